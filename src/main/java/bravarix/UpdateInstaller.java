/*
 * Installs a downloaded bundle. checkUpgradePossible tests the preconditions, and install reads
 * the version the download recorded and asks the user. It then hands off to unpack, which runs tar
 * into the installation folder and reports through the protocol consumer. A declined prompt throws
 * UpdateCancelledException; other failures throw UpdateException with a key and details.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Installs a downloaded bundle (a .tar.gz) by unpacking it into the installation folder with tar.
 */
final class UpdateInstaller
{
    static final String DIALOG_TITLE = "Upgrade";

    private final TaskContext context;

    UpdateInstaller ( @NotNull final TaskContext context )
    {
        this.context = context;
    }

    /**
     * Only a program started from its jar, in a writable folder, may be upgraded; the first
     * failing test throws.
     */
    static void checkUpgradePossible ( @NotNull final File dir, @NotNull final String buildType ) throws UpdateException
    {
        if ( !buildType.equals ( "jar" ) )
        {
            throw new UpdateException ( "Only a program started from its jar can be upgraded.", "build-type", "This program runs from its " + buildType + ".", null, false, false );
        }
        if ( !dir.isDirectory () || !dir.canWrite () )
        {
            throw new UpdateException ( "The installation folder " + dir + " can't be written.", "not-writable", "Upgrade as a user who may write to it.", null, true, false );
        }
    }

    /**
     * Asks both prompts, then installs; a declined prompt throws UpdateCancelledException.
     */
    void install ( @NotNull final File dir, final int build, @NotNull final String bundleName, @NotNull final Consumer<String> protocol ) throws UpdateException
    {
        final File folder = Installation.getDownloadFolder ( build );
        final String version;
        try
        {
            // UpdateChecker.fetch writes this file after the bundle is complete, so its absence
            // means the download did not finish.
            version = Files.readString ( new File ( folder, "version" ).toPath () );
        }
        catch ( final IOException e )
        {
            throw new UpdateException ( "The download of build " + build + " is incomplete.", "download-incomplete", String.valueOf ( e.getMessage () ), e, true, false );
        }
        // This is the first of the two prompts; the version read above is passed in wrapped in a
        // ValueHolder.
        if ( !new UpgradeInstallationPrompt ( this, new ValueHolder ( version ), build, context.window ).ask () )
        {
            throw new UpdateCancelledException ();
        }
        unpack ( dir, new File ( folder, bundleName ), protocol, true );
    }

    /**
     * Unpacks the bundle into dir; when confirm, only after ExecuteInstallationPrompt is accepted.
     */
    static void unpack ( @NotNull final File dir, @NotNull final File bundle, @NotNull final Consumer<String> protocol, final boolean confirm ) throws UpdateException
    {
        // The command is an argument list run without a shell, so spaces in the paths need no
        // quoting.
        final List<String> command = List.of ( "tar", "-xzf", bundle.getPath (), "-C", dir.getPath () );
        // With confirm, the user is shown the exact command before it runs.
        if ( confirm && !new ExecuteInstallationPrompt ( String.join ( " ", command ) ).ask () )
        {
            throw new UpdateCancelledException ();
        }

        // The command is reported before it runs, so the protocol shows it even when tar fails.
        protocol.accept ( String.join ( " ", command ) );
        final String output;
        final int exitCode;
        try
        {
            // Stderr is merged into stdout so that one read drains the process and captures tar's
            // errors too; reading everything before waitFor keeps a full pipe from blocking tar.
            final Process process = new ProcessBuilder ( command ).redirectErrorStream ( true ).start ();
            output = new String ( process.getInputStream ().readAllBytes (), StandardCharsets.UTF_8 ).trim ();
            exitCode = process.waitFor ();
        }
        catch ( final IOException | InterruptedException e )
        {
            // An interrupt is reported the same way as a failure to start tar.
            throw new UpdateException ( "Could not run tar.", "install-failed", String.valueOf ( e.getMessage () ), e, false, false );
        }
        if ( !output.isEmpty () )
        {
            protocol.accept ( output );
        }
        // A nonzero exit fails with tar's output as the details.
        if ( exitCode != 0 )
        {
            throw new UpdateException ( "Installing " + bundle.getName () + " into " + dir + " failed.", "install-failed", output, null, false, false );
        }
        protocol.accept ( "Installed " + bundle.getName () + " into " + dir + "; it takes effect at the next start." );
    }
}
