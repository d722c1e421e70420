/*
 * Builds a confirmation dialog that names the command about to run and offers an Execute button.
 * Its parent is whichever window the tracker reports as active when createDialog is called.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ExecuteInstallationPrompt extends DialogRequest
{
    final String command;

    ExecuteInstallationPrompt ( final String command )
    {
        this.command = command;
    }

    @Override
    @NotNull
    protected DialogModel createDialog ()
    {
        return new ConfirmationDialogModel ( "scUpdateInstallationGoingToExecute", "Updater", "Going to execute '" + command + "'.", "See log for full details.", "Execute", false, ThreadCheck.getWindowTracker ().getActiveWindow () );
    }
}
