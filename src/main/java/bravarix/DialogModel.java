package bravarix;

interface DialogModel
{
    /**
     * Shows the dialog until it is answered; true when it was confirmed.
     */
    boolean open ();
}
