/*
 * Cancellation of an update, marked recoverable, with no changelog and no cause;
 * UpgradeReadyNotification only logs it.
 */
package bravarix;

public class UpdateCancelledException extends UpdateException
{
    public UpdateCancelledException ()
    {
        super ( ProductInfo.getName () + " update cancelled", "update-cancelled", "You have cancelled the update of " + ProductInfo.getName () + ".", null, true, false );
    }
}
