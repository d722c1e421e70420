/*
 * Keeps a colour as three ints and packs them through rgb(), which equality and hashing both use,
 * so two colours are equal exactly when their packed values match.
 */
package bravarix;

/**
 * An RGB colour that needs no display.
 */
public final class RgbColor {

    public static final RgbColor NEUTRAL = new RgbColor( 0, 0, 0 );

    private final int red;
    private final int green;
    private final int blue;

    public RgbColor( int red, int green, int blue ) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * The colour as 0xRRGGBB.
     */
    public int rgb() {
        // Red takes bits 16 to 23, green 8 to 15 and blue 0 to 7 while each is within 0..255; (1,
        // 2, 3) gives 0x010203.
        return ( red << 16 ) | ( green << 8 ) | blue;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof RgbColor && ( ( RgbColor )obj ).rgb() == rgb();
    }

    @Override
    public int hashCode() {
        return rgb();
    }
}
