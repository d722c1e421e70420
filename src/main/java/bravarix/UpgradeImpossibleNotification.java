/*
 * Error notice shown when a download finished but checkUpgradePossible refused the upgrade. The
 * text is a fixed lead-in naming the product, then the failure message, then the formatted
 * details, all read from the owning FetchCompletionTask.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class UpgradeImpossibleNotification extends Notification
{
    final FetchCompletionTask owner;

    UpgradeImpossibleNotification ( final FetchCompletionTask owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.owner = owner;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        final String appName = ProductInfo.getName ();

        styledText.append ( "Your " + appName + " installation needs to be upgraded, but this is not possible due to following reason:" );
        styledText.append ( "\n\n" );
        // owner.upgradeFailure is non-null here, because FetchCompletionTask creates this notice
        // only in its failure branch.
        styledText.append ( owner.upgradeFailure.getMessage () );

        final String details = TextMetrics.format ( owner.upgradeFailure.getDetails () );
        // The formatted details may be null. It is added, after a space, only when present.
        if ( details != null )
        {
            styledText.append ( " " );
            styledText.append ( details );
        }
    }
}
