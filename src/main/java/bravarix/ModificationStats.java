package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The pale tints of the modified, added and removed colours.
 */
public final class ModificationStats {

    static final Color2 MODIFIED = new Color2( 33, 99, 213 );
    static final Color2 ADDED = new Color2( 3, 153, 3 );
    static final Color2 REMOVED = new Color2( 213, 3, 3 );

    private Color2 modifiedColor;
    private Color2 addedColor;
    private Color2 removedColor;

    public void compute() {
        modifiedColor = tint( MODIFIED );
        addedColor = tint( ADDED );
        removedColor = tint( REMOVED );
    }

    @NotNull
    public Color2 modifiedColor() {
        return modifiedColor;
    }

    @NotNull
    public Color2 addedColor() {
        return addedColor;
    }

    @NotNull
    public Color2 removedColor() {
        return removedColor;
    }

    /**
     * Moves each channel five sixths of the way to white.
     */
    private static Color2 tint( Color2 color ) {
        int rgb = color.rgb();
        return new Color2( 255 - ( 255 - ( rgb >> 16 ) ) / 6, 255 - ( 255 - ( ( rgb >> 8 ) & 0xff ) ) / 6, 255 - ( 255 - ( rgb & 0xff ) ) / 6 );
    }
}
