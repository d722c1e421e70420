/*
 * Decides whether an update check is due from the time of the last check, which is stored in the
 * user preferences for this package.
 */
package bravarix;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers when the update server was last asked.
 */
final class CheckScheduler
{
    private static final String LAST_CHECK = "update.lastCheck";

    static boolean isDue ( @NotNull final CheckSchedule schedule, @NotNull final Date now )
    {
        // With no stored time the default 0 makes a check due, and 0 days makes any start due;
        // with 7 days and a check 3 days ago, it is not due.
        return now.getTime () - Preferences.userNodeForPackage ( CheckScheduler.class ).getLong ( LAST_CHECK, 0 ) >= TimeUnit.DAYS.toMillis ( schedule.days );
    }

    static void checked ( @NotNull final Date now )
    {
        Preferences.userNodeForPackage ( CheckScheduler.class ).putLong ( LAST_CHECK, now.getTime () );
    }
}
