/*
 * Notice shown after a successful download. It offers an upgrade, or else a restart or exit, plus
 * a changelog link when a changelog URL exists. For an upgrade it runs UpdateInstaller in a modal
 * worker; otherwise it asks the application to restart. scheduleReminder hides the notice and
 * shows it again once after a delay, but only while it is still the handler's currentNotification.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class UpgradeReadyNotification extends Notification
{
    /**
     * False while a reminder is pending. The delayed callback sets it back to true before showing
     * again, so a second pending callback for the same notice does nothing.
     */
    private boolean firstShow = true;

    final FetchCompletionTask task;

    UpgradeReadyNotification ( final FetchCompletionTask owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.task = owner;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        final String name = ProductInfo.getName ();

        if ( task.upgradeNeeded )
        {
            styledText.append ( "Your " + name + " installation needs to be upgraded now." );
        }
        else
        {
            styledText.append ( name + " needs to be restarted now for the changes to take effect." );
        }

        styledText.appendLines ( 2 );

        // All three labels send the same "restart" action. onAction branches on upgradeNeeded,
        // not on the label.
        if ( task.upgradeNeeded )
        {
            styledText.appendLink ( "Upgrade " + name, "restart" );
        }
        else
        {
            // Without restart support the same action is labelled Exit instead.
            if ( task.owner.application.canRestart () )
            {
                styledText.appendLink ( "Restart " + name, "restart" );
            }
            else
            {
                styledText.appendLink ( "Exit " + name, "restart" );
            }
        }

        if ( task.owner.changelogUrl != null )
        {
            // The non-breaking spaces keep the separator next to the links on either side.
            styledText.append ( "\u00A0|\u00A0" );
            styledText.appendLink ( "Show Changelog", "show-change-log" );
        }
    }

    @Override
    public void onAction ( @NotNull final String action )
    {
        if ( action.equals ( "restart" ) )
        {
            if ( task.upgradeNeeded )
            {
                // The task context, window, build and bundle name are taken on the calling thread,
                // before the worker lambda runs.
                final TaskContext taskContext = task.owner.host.getTaskContext ();
                final AppWindow owner = ThreadCheck.getWindowTracker ().getActiveWindow ();
                final int build = task.build;
                final String bundleName = task.bundleName;
                ModalWorker.run ( ( protocol, cancel ) ->
                {
                    final UpdateInstaller installer = new UpdateInstaller ( taskContext );

                    try
                    {
                        installer.install ( Installation.getDirectory (), build, bundleName, protocol );

                        return null;
                    }
                    catch ( final UpdateCancelledException e )
                    {
                        UpdateSupport.getLogger ().info ( e.getMessage () );

                        return null;
                    }
                    catch ( final UpdateException e )
                    {
                        UpdateSupport.getLogger ().error ( e.getMessage (), e );

                        // The returned callback shows an info dialog for a recoverable failure and
                        // an error dialog otherwise, each with the exception's message and
                        // details.
                        return callback ->
                        {
                            if ( e.isRecoverable () )
                            {
                                Dialogs.showInfo ( "scNotificationUpdateCheckHandlerUpdateInfo", UpdateInstaller.DIALOG_TITLE, e.getMessage (), e.getDetails (), true, callback );
                            }
                            else
                            {
                                Dialogs.showError ( "scNotificationUpdateCheckHandlerUpdateFailure", UpdateInstaller.DIALOG_TITLE, e.getMessage (), e.getDetails (), true, callback );
                            }
                        };
                    }
                }, taskContext, Titles.getUpgradeTitle (), false, true, owner );
            }
            else
            {
                task.owner.application.restart ();
            }
        }
        else if ( ( task.owner.changelogUrl != null ) && action.equals ( "show-change-log" ) )
        {
            BrowserLauncher.openUrl ( task.owner.changelogUrl );
        }
    }

    @Override
    public void scheduleReminder ()
    {
        dismiss ( false );

        firstShow = false;

        // 60,000 in test mode, otherwise 3,600,000, sixty times as long.
        final int timeout = NodeFormatter.isTestMode () ? 60_000 : 60 * 60_000;
        ThreadCheck.invokeDelayed ( timeout, () ->
        {
            if ( firstShow )
            {
                return;
            }
            // If a later download has replaced currentNotification, the old notice is not shown
            // again.
            if ( this != task.owner.currentNotification )
            {
                return;
            }

            firstShow = true;
            show ();
        } );
    }
}
