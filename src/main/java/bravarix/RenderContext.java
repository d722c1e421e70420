package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the styles of rendered text into colours; a theme key shows grey.
 */
public final class RenderContext {

    private static final Color2 keyed = new Color2( 128, 128, 128 );

    /**
     * Null keeps the default foreground.
     */
    @Nullable
    public Color2 foreground( @NotNull Style style ) {
        return style.color() != null ? style.color() : style.colorKey() != null ? keyed : null;
    }

}
