/*
 * One icon per kind of file change, each built once from its own colour; the constants have the
 * same names as ChangeType.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public enum ChangeIcons {
    ADDITION( new RgbColor( 60, 170, 60 ) ),
    REMOVAL( new RgbColor( 210, 60, 60 ) ),
    MODIFICATION( new RgbColor( 60, 110, 210 ) ),
    RENAME( new RgbColor( 160, 100, 210 ) );

    private final Icon icon;

    ChangeIcons( @NotNull RgbColor color ) {
        icon = new Icon( color );
    }

    @NotNull
    public Icon icon() {
        return icon;
    }
}
