package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * How a run of styled text is shown: a colour given directly or by a theme key, and bold.
 */
public final class Style {

    public static final Style PLAIN = new Style( ( String )null );
    public static final Style BOLD = new Style( null, null, true );

    @Nullable private final String colorKey;
    @Nullable private final RgbColor color;
    private final boolean bold;

    public Style( @Nullable String colorKey ) {
        this( colorKey, null, false );
    }

    public Style( @Nullable RgbColor color ) {
        this( null, color, false );
    }

    private Style( @Nullable String colorKey, @Nullable RgbColor color, boolean bold ) {
        this.colorKey = colorKey;
        this.color = color;
        this.bold = bold;
    }

    @Nullable
    public String colorKey() {
        return colorKey;
    }

    @Nullable
    public RgbColor color() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }
}
