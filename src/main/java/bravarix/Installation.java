package bravarix;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

final class Installation
{
    /**
     * The setting update.installDir, else the folder of the running jar.
     */
    @NotNull
    static File getDirectory ()
    {
        final String dir = System.getProperty ( "update.installDir" );
        return dir != null ? new File ( dir ) : getProgramFile ().getParentFile ();
    }

    /**
     * Where the bundle of a build is downloaded to, with a file "version" naming its version.
     */
    @NotNull
    static File getDownloadFolder ( final int build )
    {
        return new File ( System.getProperty ( "java.io.tmpdir" ), "bravarix-updates/" + build );
    }

    /**
     * The jar, or the classes folder, the program runs from.
     */
    @NotNull
    static File getProgramFile ()
    {
        try
        {
            return new File ( Installation.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI () );
        }
        catch ( final URISyntaxException e )
        {
            throw new IllegalStateException ( e );
        }
    }
}
