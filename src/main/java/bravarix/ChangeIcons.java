package bravarix;

import org.jetbrains.annotations.NotNull;

public enum ChangeIcons {
    ADDITION( new Color2( 60, 170, 60 ) ),
    REMOVAL( new Color2( 210, 60, 60 ) ),
    MODIFICATION( new Color2( 60, 110, 210 ) ),
    RENAME( new Color2( 160, 100, 210 ) );

    private final Icon icon;

    ChangeIcons( @NotNull Color2 color ) {
        icon = new Icon( color );
    }

    @NotNull
    public Icon icon() {
        return icon;
    }
}
