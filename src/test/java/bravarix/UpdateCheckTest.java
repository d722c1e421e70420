/*
 * Drives the update-check flow through a real SWT notification area. One test runs end to end
 * against a local HTTP server started from stubs/UpdateServer.java, and two call
 * UpdateCheckHandler directly to see which notices appear, vanish or come back. Every check reads
 * the title labels of the boxes in area, so each test pumps the SWT event loop with waitFor until
 * the expected titles show. The Preferences node of Notification's package is cleared before and
 * after each test, so nothing one test stores there reaches the next.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class UpdateCheckTest
{
    /**
     * This is the user-level node for Notification's package, shared by all tests; both hooks
     * clear it.
     */
    private static final Preferences preferences = Preferences.userNodeForPackage ( Notification.class );
    /**
     * Set either from the window fixture or lazily by handler(); close disposes whichever display
     * was used.
     */
    private Display display;
    private Composite area;

    @BeforeEach
    void clearPreferences () throws Exception
    {
        preferences.clear ();
    }

    @AfterEach
    void close () throws Exception
    {
        if ( display != null )
        {
            display.dispose ();
        }
        preferences.clear ();
    }

    @Test
    void newBuildIsOfferedDownloadedAndUnpackedFromTheStandIn ( @TempDir final Path dir ) throws Exception
    {
        // Packs a payload folder holding NEWS.txt into b2.tar.gz with the system tar; after the
        // download the test expects that file unpacked into the install folder.
        Files.createDirectories ( dir.resolve ( "payload" ) );
        Files.writeString ( dir.resolve ( "payload/NEWS.txt" ), "build 2" );
        assertEquals ( 0, new ProcessBuilder ( "tar", "-czf", dir.resolve ( "b2.tar.gz" ).toString (), "-C", dir.resolve ( "payload" ).toString (), "." ).start ().waitFor () );
        // Two releases of 1.0, builds 1 and 2; the notes of build 2 carry a link that must reach
        // the notification body unchanged.
        Files.writeString ( dir.resolve ( "releases" ), "release | 1.0 | 1 | b1.tar.gz | first\nrelease | 1.0 | 2 | b2.tar.gz | Fixes <a href=\"https://example.org\">this</a>\n" );
        Files.createDirectories ( dir.resolve ( "install" ) );

        // Port 0 lets the OS pick a free port; the server prints its address as its first line of
        // output, which is read next.
        final Process server = new ProcessBuilder ( Path.of ( System.getProperty ( "java.home" ), "bin", "java" ).toString (), "stubs/UpdateServer.java", "0", dir.resolve ( "releases" ).toString () ).start ();
        final String started = new BufferedReader ( new InputStreamReader ( server.getInputStream () ) ).readLine ();
        // The regex cuts the http URL out of that line; all three properties are restored when the
        // try block ends.
        try ( final AutoCloseable settings = WindowFixture.properties ( "update.url", started.replaceAll ( ".*(http://\\S+).*", "$1" ), "update.installDir", dir.resolve ( "install" ).toString (), "update.checkDays", "0" );
              final WindowFixture window = new WindowFixture ( dir.resolve ( "repo" ) ) )
        {
            window.commit ( "A", 1, "first" );
            display = window.display;
            area = window.open ( null ).notificationArea;
            waitFor ( () -> titles ().contains ( "Version 1.0 (build 2) is available" ) );
            // The third child of the first notice box is its body Link, while child 0 is the title
            // Label that titles() reads.
            final Link body = ( Link ) ( ( Composite ) area.getChildren ()[0] ).getChildren ()[2];
            assertTrue ( body.getText ().contains ( "<a href=\"#download-now\">Download Now</a>" ), body.getText () );
            assertTrue ( body.getText ().contains ( "<a href=\"https://example.org\">this</a>" ), body.getText () );

            // A Selection event whose text is the link's href acts as a click on Download Now.
            final Event click = new Event ();
            click.text = "#download-now";
            body.notifyListeners ( SWT.Selection, click );
            waitFor ( () -> titles ().contains ( "Successfully downloaded version 1.0 (build 2)." ) );
            // The bundle's NEWS.txt must now sit in the install folder, so the archive was both
            // fetched and unpacked.
            assertEquals ( "build 2", Files.readString ( dir.resolve ( "install/NEWS.txt" ) ) );
        }
        finally
        {
            // The server process is killed even when an assertion fails, so it does not outlive
            // the test.
            server.destroy ();
        }
    }

    @Test
    void fetchProblemsDismissTheNoticeAndWarnOnlyWhenTheUserCanAct ()
    {
        final UpdateCheckHandler handler = handler ();
        handler.startDownload ( "5.1", 7 );
        waitFor ( () -> titles ().equals ( List.of ( "Started downloading version 5.1." ) ) );
        // LOCAL_BUILD_IDENTICAL removes the started-download notice and shows nothing, while
        // FETCH_FAILED below shows its message as a title.
        handler.onFetchFailed ( FetchProblem.LOCAL_BUILD_IDENTICAL, "m", "d" );
        waitFor ( () -> titles ().isEmpty () );

        handler.onFetchFailed ( FetchProblem.FETCH_FAILED, "Could not download version 5.1.", "refused" );
        waitFor ( () -> titles ().equals ( List.of ( "Could not download version 5.1." ) ) );
    }

    @Test
    void upgradeReadyReminderShowsAgainOnlyWhileItIsTheLatest () throws Exception
    {
        final UpdateCheckHandler first = handler ();
        final UpdateCheckHandler second = handler ();
        try ( final AutoCloseable settings = WindowFixture.properties ( "testMode", "true" ) )
        {
            // Two handlers report ready updates, 5.0 build 8 and 5.1 build 9, which gives two
            // notices in the shared area.
            first.applyDownloadedUpdate ( "5.0", "b.tar.gz", 8, false );
            second.applyDownloadedUpdate ( "5.1", "c.tar.gz", 9, false );
            waitFor ( () -> titles ().size () == 2 );
            // Scheduling the reminders hides both notices; second then drops its current
            // notification, so after the wait only first's notice is expected back.
            first.currentNotification.scheduleReminder ();
            second.currentNotification.scheduleReminder ();
            second.currentNotification = null;
            assertEquals ( List.of (), titles () );

            // The 61 seconds are waited out through waitFor so SWT events, including any timer
            // behind the reminder, keep being dispatched; a plain sleep would run none of them.
            final long end = System.currentTimeMillis () + 61_000;
            waitFor ( () -> System.currentTimeMillis () > end );
            assertEquals ( List.of ( "Successfully downloaded version 5.0 (build 8)." ), titles () );
        }
    }

    /** A handler of version 5.0 that shows its notifications in a window of its own. */
    private UpdateCheckHandler handler ()
    {
        // The first call makes a display and a 600x400 shell whose composite serves as the
        // notification area; later calls reuse it, so both handlers of a test post into the same
        // area.
        if ( display == null )
        {
            display = new Display ();
            final Shell shell = new Shell ( display );
            shell.setSize ( 600, 400 );
            area = new Composite ( shell, SWT.NONE );
        }
        // Each handler gets its own NotificationManager over the shared area and reports version
        // 5.0.
        return new UpdateCheckHandler ( new NotificationManager ( area ), new com.syntevo.sc.application.Application (), null, null, new UpdateHost ( new TaskContext ( new AppWindow ( area.getShell () ) ) ), null, new VersionInfo ( "5.0" ) );
    }

    private List<String> titles ()
    {
        // Treats every child of area as a box whose first child is the title Label; a child of
        // another shape throws ClassCastException.
        return Arrays.stream ( area.getChildren () ).map ( box -> ( ( Label ) ( ( Composite ) box ).getChildren ()[0] ).getText () ).collect ( Collectors.toList () );
    }

    private void waitFor ( final BooleanSupplier condition )
    {
        // Gives up after 65 seconds, which leaves room for the 61-second wait above; each pass
        // dispatches one pending event or, when none is pending, sleeps 5 ms.
        final long end = System.currentTimeMillis () + 65_000;
        while ( !condition.getAsBoolean () )
        {
            assertTrue ( System.currentTimeMillis () < end, "gave up waiting; shown: " + titles () );
            if ( !display.readAndDispatch () )
            {
                LockSupport.parkNanos ( 5_000_000 );
            }
        }
    }
}
