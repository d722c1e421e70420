/*
 * Runs the startup update check. start reads the settings, builds the handler and host and, when
 * the schedule allows, runs check on a background thread. check fetches a properties answer,
 * records the check time and hands the answer to tell on the UI thread, which picks a handler
 * notification by its answer key. A download, started by the handler's action or at once for a
 * required update, passes guards and then fetches in the background. After that it either unpacks
 * the bundle or leaves it for an upgrade.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the update server (setting update.url) at start whether there is something for this version
 * and build, and tells the UpdateCheckHandler what it answered. Download Now fetches the bundle.
 */
public final class UpdateChecker
{
    private static final Logger log = UpdateSupport.getLogger ();

    private final UpdateCheckListener handler;
    private final UpdateHost host;
    private final VersionInfo versionInfo;
    private final String base;
    /**
     * Set when a download starts and cleared in its finally block; compareAndSet lets only one
     * download run, even when two are requested.
     */
    private final AtomicBoolean downloading = new AtomicBoolean ();

    UpdateChecker ( @NotNull final UpdateCheckListener handler, @NotNull final UpdateHost host, @NotNull final VersionInfo versionInfo, @NotNull final String base )
    {
        this.handler = handler;
        this.host = host;
        this.versionInfo = versionInfo;
        this.base = base;
    }

    /**
     * Checks in the background when the schedule (setting update.checkDays) says it is due.
     */
    public static void start ( @NotNull final NotificationManager manager )
    {
        // Must be called on the UI thread; this also records the display that invokeLater later
        // posts to.
        ThreadCheck.checkThread ();
        final String url = System.getProperty ( "update.url" );
        // Without update.url, no check is set up at all.
        if ( url == null )
        {
            return;
        }

        // Every server address is formed by appending to this base, so it needs the trailing
        // slash.
        final String base = TrailingSlash.withTrailingSlash ( url );
        // A negative day count yields no schedule, and the handler then receives null for it.
        final int days = Integer.getInteger ( "update.checkDays", 1 );
        final UpdateHost host = new UpdateHost ( new TaskContext ( new AppWindow ( manager.area.getShell () ) ) );
        final VersionInfo versionInfo = new VersionInfo ( System.getProperty ( "update.version", "1.0" ) );
        final UpdateCheckHandler handler = new UpdateCheckHandler ( manager, new com.syntevo.sc.application.Application (), base + "changelog", base + "fetched?build=", host, days >= 0 ? new CheckSchedule ( days ) : null, versionInfo );
        if ( handler.isEnabled () && handler.isCheckDue ( "update", new Date () ) )
        {
            // The check runs on a daemon thread, so it does not keep the program alive at exit.
            host.getTaskContext ().runInBackground ( new UpdateChecker ( handler, host, versionInfo, base )::check );
        }
    }

    void check ()
    {
        final Properties answer = new Properties ();
        // The query carries the running version and build; the defaults 1.0 and 1 give
        // check?version=1.0&build=1 after the base.
        try ( InputStream in = HttpConnections.open ( new URL ( base + "check?version=" + versionInfo.getCurrentVersion () + "&build=" + UpdateSupport.getBuild () ), host.getTimeout (), host.getRequestProperties ( "text/plain" ) ) )
        {
            // The body is read as a properties file of key=value lines.
            answer.load ( in );
        }
        catch ( final IOException e )
        {
            // A failed fetch is reported from this background thread, and the check time is not
            // recorded.
            handler.onFetchFailed ( FetchProblem.FETCH_FAILED, "Could not check for updates.", String.valueOf ( e.getMessage () ) );
            return;
        }

        // Recorded only after a complete answer, so the schedule counts only successful checks.
        CheckScheduler.checked ( new Date () );
        log.info ( "Update check answered " + answer.getProperty ( "answer" ) );
        ThreadCheck.invokeLater ( () -> tell ( answer ) );
    }

    private void tell ( @NotNull final Properties answer )
    {
        final String id = answer.getProperty ( "id", "" );
        final String title = answer.getProperty ( "title", "" );
        final String text = answer.getProperty ( "text", "" );
        final String url = answer.getProperty ( "url" );
        // A missing answer key counts as none and, like any unknown value, tells the handler
        // nothing.
        switch ( answer.getProperty ( "answer", "none" ) )
        {
            case "new":
                // The download action is handed to the handler, and nothing is fetched until the
                // handler runs it.
                handler.notifyNewVersion ( UpdateSupport.getBuild (), title, text, url, () -> download ( answer, false ), new MoreItem () );
                break;
            case "required":
                // A required update is downloaded without asking first.
                download ( answer, true );
                break;
            case "major":
                handler.notifyMajorUpgrade ( versionInfo.getCurrentVersion (), title, text, answer.getProperty ( "details", "" ), url, new MoreItem () );
                break;
            case "info":
                handler.notifyInfo ( id, title, text, url, new MoreItem () );
                break;
            case "survey":
                handler.notifySurvey ( new Survey ( id, title, text, answer.getProperty ( "vote", "Vote" ), base + "vote?survey=" + id ), new MoreItem () );
                break;
            default:
                break;
        }
    }

    private void download ( @NotNull final Properties answer, final boolean required )
    {
        final String version = answer.getProperty ( "version", "" );
        final String bundle = answer.getProperty ( "bundle", "" );
        // A missing build counts as 0, which the guards below reject as older unless the running
        // build is 0 too; a non-numeric value throws NumberFormatException here.
        final int build = Integer.parseInt ( answer.getProperty ( "build", "0" ) );
        final File dir = Installation.getDirectory ();
        // The guards run in order on the calling thread and stop at the first failure, each with
        // its own FetchProblem; the flag is taken last, so a rejected request never holds it.
        if ( build == UpdateSupport.getBuild () )
        {
            handler.onFetchFailed ( FetchProblem.LOCAL_BUILD_IDENTICAL, "Build " + build + " is the one running.", "" );
            return;
        }
        if ( build < UpdateSupport.getBuild () )
        {
            handler.onFetchFailed ( FetchProblem.LOCAL_BUILD_MORE_RECENT, "The running build is more recent than " + build + ".", "" );
            return;
        }
        if ( !dir.isDirectory () )
        {
            handler.onFetchFailed ( FetchProblem.INSTALLATION_BROKEN, "The installation folder " + dir + " is missing.", "Set update.installDir to the folder the program is installed in." );
            return;
        }
        if ( !downloading.compareAndSet ( false, true ) )
        {
            handler.onFetchFailed ( FetchProblem.FETCH_DELAYED, "A download is already running.", "" );
            return;
        }

        // The handler is told on the calling thread, before the background work starts.
        handler.startDownload ( version, build );
        host.getTaskContext ().runInBackground ( () ->
        {
            try
            {
                // size is -1 when the answer gives none, and it only feeds the progress reports.
                final File file = fetch ( version, build, bundle, Integer.parseInt ( answer.getProperty ( "size", "-1" ) ) );
                // A required update is only downloaded here; installing it is left to the handler.
                if ( required )
                {
                    handler.notifyVersionUpgradeRequired ( version, bundle, build );
                    return;
                }

                // A new build of the running version is unpacked at once and needs only a restart.
                final boolean upgradeNeeded = !version.equals ( versionInfo.getCurrentVersion () );
                if ( !upgradeNeeded )
                {
                    // With confirm false, tar runs without a prompt.
                    UpdateInstaller.unpack ( dir, file, log::info, false );
                }
                handler.applyDownloadedUpdate ( version, bundle, build, upgradeNeeded );
            }
            catch ( final UpdateException e )
            {
                handler.onFetchFailed ( FetchProblem.INSTALLATION_COULD_NOT_BE_UPDATED, e.getMessage (), e.getDetails () );
            }
            catch ( final IOException e )
            {
                handler.onFetchFailed ( FetchProblem.FETCH_FAILED, "Could not download version " + version + ".", String.valueOf ( e.getMessage () ) );
            }
            finally
            {
                // Cleared on every outcome, so a failed download allows a new one.
                downloading.set ( false );
            }
        } );
    }

    @NotNull
    private File fetch ( @NotNull final String version, final int build, @NotNull final String bundle, final int size ) throws IOException
    {
        // Each build downloads into its own folder, which install later finds by the same build
        // number.
        final File folder = Installation.getDownloadFolder ( build );
        Files.createDirectories ( folder.toPath () );
        final File file = new File ( folder, bundle );
        try ( InputStream in = HttpConnections.open ( new URL ( base + "bundles/" + bundle ), host.getTimeout (), host.getRequestProperties ( null ) );
              OutputStream out = Files.newOutputStream ( file.toPath () ) )
        {
            // The bundle is copied in 64 KiB chunks, with progress reported after each write.
            final byte[] buffer = new byte[65536];
            int downloaded = 0;
            for ( int count; ( count = in.read ( buffer ) ) > 0; )
            {
                out.write ( buffer, 0, count );
                downloaded += count;
                handler.onDownloadProgress ( version, downloaded, size );
            }
        }
        // The version file is written only after the bundle is complete, so install treats its
        // absence as an incomplete download.
        Files.writeString ( new File ( folder, "version" ).toPath (), version );
        return file;
    }
}
