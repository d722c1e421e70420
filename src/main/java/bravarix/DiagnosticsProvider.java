/*
 * Supplies a text of diagnostics to whoever asks for it.
 */
package bravarix;

public interface DiagnosticsProvider
{
    String getDiagnostics ();
}
