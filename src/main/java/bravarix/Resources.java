package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the colours of Styles into SWT colours; every theme key shows as grey.
 */
public final class Resources {

    private static final Color GREY = new Color( 128, 128, 128 );

    @NotNull
    public static Color toSwt( @NotNull Color2 color ) {
        int rgb = color.rgb();
        return new Color( rgb >> 16, ( rgb >> 8 ) & 0xff, rgb & 0xff );
    }

    @Nullable
    public Color color( @NotNull Style style, @Nullable Color fallback ) {
        if( style.color() != null ) {
            return toSwt( style.color() );
        }
        return style.colorKey() != null ? GREY : fallback;
    }
}
