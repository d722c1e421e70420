/*
 * Holds pale tints of three fixed colours. compute() must run before the getters, since each
 * returns null until then.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The pale tints of the modified, added and removed colours.
 */
public final class ModificationStats {

    static final RgbColor MODIFIED = new RgbColor( 33, 99, 213 );
    static final RgbColor ADDED = new RgbColor( 3, 153, 3 );
    static final RgbColor REMOVED = new RgbColor( 213, 3, 3 );

    private RgbColor modifiedColor;
    private RgbColor addedColor;
    private RgbColor removedColor;

    public void compute() {
        modifiedColor = tint( MODIFIED );
        addedColor = tint( ADDED );
        removedColor = tint( REMOVED );
    }

    @NotNull
    public RgbColor modifiedColor() {
        return modifiedColor;
    }

    @NotNull
    public RgbColor addedColor() {
        return addedColor;
    }

    @NotNull
    public RgbColor removedColor() {
        return removedColor;
    }

    /**
     * Moves each channel five sixths of the way to white.
     */
    private static RgbColor tint( RgbColor color ) {
        int rgb = color.rgb();
        // Each channel keeps a sixth of its distance from 255, truncated. For MODIFIED (33, 99,
        // 213) the distances are 222, 156 and 42, which gives 255-37, 255-26 and 255-7, that is
        // (218, 229, 248).
        return new RgbColor( 255 - ( 255 - ( rgb >> 16 ) ) / 6, 255 - ( 255 - ( ( rgb >> 8 ) & 0xff ) ) / 6, 255 - ( 255 - ( rgb & 0xff ) ) / 6 );
    }
}
