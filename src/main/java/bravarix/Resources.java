package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the colours of Styles into SWT colours; every theme key shows as grey.
 */
public final class Resources {

    private static final Color GREY = new Color( 128, 128, 128 );

    @NotNull
    public static Color toSwt( @NotNull RgbColor color ) {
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

    /**
     * Shows the styled text in the widget, each run in its colour and weight.
     */
    public void show( @NotNull StyledText text, @NotNull org.eclipse.swt.custom.StyledText widget ) {
        widget.setText( text.toString() );
        for( StyledText.Run run : text.getRuns() ) {
            widget.setStyleRange( new StyleRange( run.start, run.length, color( run.style, null ), null, run.style.isBold() ? SWT.BOLD : SWT.NORMAL ) );
        }
    }
}
