package bravarix;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the graph: of a ref's label, of the borders, and of lane (colour index) i.
 */
public interface GraphColors {
    Color[] LANES = {new Color(0x1f, 0x77, 0xb4), new Color(0xd6, 0x27, 0x28), new Color(0x2c, 0xa0, 0x2c), new Color(0xff, 0x7f, 0x0e),
        new Color(0x94, 0x67, 0xbd), new Color(0x8c, 0x56, 0x4b), new Color(0xe3, 0x77, 0xc2), new Color(0x17, 0xbe, 0xcf)};

    @NotNull
    Color getRefColor(@NotNull RefVisitable ref);

    @NotNull
    Color getBorderColor();

    @NotNull
    default Color getLaneColor(int index) {
        return LANES[index % LANES.length];
    }
}
