/*
 * Shared styles; OMITTED is given by a theme key rather than a direct colour.
 */
package bravarix;

public final class Styles {

    public static final Style OMITTED = new Style( "line.omitted.foreground" );

}
