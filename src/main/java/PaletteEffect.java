/**
 * Fills its rectangle with a three-component colour held in palette, and lets tween channel 8
 * animate that colour.
 */
public final class PaletteEffect extends Actor2 {

    public short[] palette;

    public PaletteEffect() {
        this.palette = new short[3];
    }

    public final void layout(RenderState state) {
        Codec.fillRect(x, y, width, height, this.palette[0], this.palette[1], this.palette[2], state);
    }

    /**
     * With bl false, channel 8 records the current colour in values 4 to 6 as a base; with bl true
     * it computes a new colour, relative to that base when lastState is nonzero and absolute
     * otherwise.
     */
    public final void onPaint(int n, boolean bl, Tweener tween) {
        switch (n) {
            case 8: {
                if (bl) {
                    int[] values = tween.values;
                    short[] np = new short[3];
                    if (tween.lastState != 0) {
                        // Each component wraps to 0..255 through the byte cast and mask: 200 + 100
                        // gives 300, which becomes 44.
                        np[0] = (short) ((byte) (values[0] + values[4]) & 255);
                        np[1] = (short) ((byte) (values[1] + values[5]) & 255);
                        np[2] = (short) ((byte) (values[2] + values[6]) & 255);
                    } else {
                        np[0] = (short) ((byte) values[0] & 255);
                        np[1] = (short) ((byte) values[1] & 255);
                        np[2] = (short) ((byte) values[2] & 255);
                    }
                    // Codec.applyPalette runs only when the colour has actually changed.
                    boolean compare = this.palette[0] == np[0] && this.palette[1] == np[1] && this.palette[2] == np[2];
                    if (!compare) {
                        this.palette[0] = np[0];
                        this.palette[1] = np[1];
                        this.palette[2] = np[2];
                        Codec.applyPalette(this);
                    }
                    return;
                }
                int[] values = tween.values;
                values[4] = this.palette[0];
                values[5] = this.palette[1];
                values[6] = this.palette[2];
                return;
            }
        }
        super.onPaint(n, bl, tween);
    }
}
