package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * A small plain icon: a square of one colour.
 */
public final class Icon {

    private final RgbColor color;

    public Icon( @NotNull RgbColor color ) {
        this.color = color;
    }

    public void paint( @NotNull GC gc, int x, int y, int size ) {
        Color background = gc.getBackground();
        // The caller's background is put back afterwards, so its later fills keep their colour;
        // the corners are rounded with radius 3.
        gc.setBackground( Resources.toSwt( color ) );
        gc.fillRoundRectangle( x, y, size, size, 3, 3 );
        gc.setBackground( background );
    }
}
