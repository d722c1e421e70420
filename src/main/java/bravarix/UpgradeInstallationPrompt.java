package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Confirmation asking to install a downloaded build. version.value gives the version text shown
 * next to the build, e.g. "5.0 (build 123)", and owner is the parent window.
 */
class UpgradeInstallationPrompt extends DialogRequest
{
    final ValueHolder version;
    final Integer build;
    final AppWindow owner;
    final UpdateInstaller installer;

    UpgradeInstallationPrompt ( final UpdateInstaller installer, final ValueHolder version, final Integer build, final AppWindow owner )
    {
        this.installer = installer;
        this.version = version;
        this.build = build;
        this.owner = owner;
    }

    @Override
    @NotNull
    protected DialogModel createDialog ()
    {
        return new ConfirmationDialogModel ( "scUpdateInstallationUpgrade", "Upgrade " + ProductInfo.getName (), "Do you want to upgrade " + ProductInfo.getName () + " now?", "The new version " + version.value + " (build " + build + ") has been downloaded which needs to be installed.", "Upgrade Now", false, owner );
    }
}
