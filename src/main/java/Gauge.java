// Bar gauge: a framed grid of cells with a fill bar per column and an optional
// line connecting the per-column marks
public final class Gauge extends Actor2 {
    /**
     * Number of columns; the four arrays below are sized by it and layout loops over it.
     */
    private int slotCount;
    /**
     * Number of frame rows, each 10 pixels tall starting at y 2, so with 4 rows the bottom glyphs
     * sit at y 42.
     */
    private int rowCount;
    /**
     * X of each column's bar, set to 4 + 4 * i, giving 4, 8 and so on up to 48 for 12 columns.
     */
    private short[] positions;
    public byte selected;
    /**
     * When true, layout joins the per-column marks into a stepped line across the gauge.
     */
    public boolean showBorders;
    /**
     * Glyph sheet passed to every Engine.drawFrame call in layout.
     */
    public Sprite sheet;
    /**
     * Per-column y at which the bar fill starts.
     */
    public short[] levels;
    /**
     * Per-column fill size, passed to fillRect after the fixed 5; zero or negative values draw no
     * bar.
     */
    public short[] amounts;
    /**
     * Per-column y of the connecting line drawn when showBorders is set.
     */
    public short[] marks;
    public int frame;
    public FrameInfo owner;

    public Gauge() {
        this.slotCount = 12;
        this.rowCount = 4;
        this.positions = null;
        this.selected = -1;
        this.levels = null;
        this.amounts = null;
        this.marks = null;
        // All four arrays take slotCount's length, which layout relies on when it indexes them by
        // column.
        this.positions = new short[this.slotCount];
        this.levels = new short[this.slotCount];
        this.amounts = new short[this.slotCount];
        this.marks = new short[this.slotCount];
        for (int i = 0; i < this.slotCount; i++) {
            this.positions[i] = (short) (4 + (i << 2));
            this.levels[i] = 0;
            this.amounts[i] = 0;
            this.marks[i] = 0;
        }
    }

    /**
     * Shifts the render origin by the gauge's x and y, draws frame glyphs, bars and the line in
     * gauge-local pixels, then shifts the origin back.
     */
    public final void layout(RenderState lcl) {
        short dx = this.x;
        short dy = this.y;
        // limit and boxY act as the x and y origin that drawing adds to local positions, as
        // TextBox.layout also shows.
        lcl.limit += dx;
        lcl.boxY += dy;
        Sprite sprite = this.sheet;
        int n = this.slotCount;
        int m = this.rowCount;
        short x = 0;
        short y = 0;

        // Glyph 0 (corner frame) first, then m row-frames, then glyph 6 (bottom) to form
        // the outer panel.
        Engine.drawFrame(0, lcl, x, y, (short) 0, (short) 0, false, false, sprite);
        y = (short) (y + 2);
        for (int i = 0; i < m; i++) {
            Engine.drawFrame(4, lcl, x, y, (short) 0, (short) 0, false, false, sprite);
            y = (short) (y + 10);
        }
        Engine.drawFrame(6, lcl, x, y, (short) 0, (short) 0, false, false, sprite);

        // For each gauge slot: left rail, right rail, then m data rows.
        short x2 = 4;
        // Columns step 4 pixels from x 4, so after 12 columns x2 is 52, where the trailing rail
        // lands, and the right cap goes at 53.
        for (int i2 = 0; i2 < n; i2++) {
            Engine.drawFrame(1, lcl, x2, (short) 0, (short) 0, (short) 0, false, false, sprite);
            Engine.drawFrame(2, lcl, (short) (x2 + 1), (short) 0, (short) 0, (short) 0, false, false, sprite);
            short y2 = 2;
            for (int i3 = 0; i3 < m; i3++) {
                Engine.drawFrame(10, lcl, x2, y2, (short) 0, (short) 0, false, false, sprite);
                Engine.drawFrame(11, lcl, (short) (x2 + 1), y2, (short) 0, (short) 0, false, false, sprite);
                y2 = (short) (y2 + 10);
            }
            Engine.drawFrame(7, lcl, x2, y2, (short) 0, (short) 0, false, false, sprite);
            Engine.drawFrame(8, lcl, (short) (x2 + 1), y2, (short) 0, (short) 0, false, false, sprite);
            x2 = (short) (x2 + 4);
        }

        // Trailing rail (glyph 1) of last slot
        Engine.drawFrame(1, lcl, x2, (short) 0, (short) 0, (short) 0, false, false, sprite);
        short y3 = 2;
        for (int i4 = 0; i4 < m; i4++) {
            Engine.drawFrame(10, lcl, x2, y3, (short) 0, (short) 0, false, false, sprite);
            y3 = (short) (y3 + 10);
        }
        Engine.drawFrame(7, lcl, x2, y3, (short) 0, (short) 0, false, false, sprite);

        // Right closing cap (glyph 3) + stack
        short x4 = (short) (x2 + 1);
        Engine.drawFrame(3, lcl, x4, (short) 0, (short) 0, (short) 0, false, false, sprite);
        short y4 = 2;
        for (int i5 = 0; i5 < m; i5++) {
            Engine.drawFrame(5, lcl, x4, y4, (short) 0, (short) 0, false, false, sprite);
            y4 = (short) (y4 + 10);
        }
        Engine.drawFrame(9, lcl, x4, y4, (short) 0, (short) 0, false, false, sprite);

        // For each slot draw the filled bar + optional border marks.
        short[] pos = this.positions;
        for (int i6 = 0; i6 < n; i6++) {
            short w;
            // A bar is drawn only for a positive amount.
            if ((w = this.amounts[i6]) > 0) {
                Codec.fillRect(pos[i6], this.levels[i6], (short) 5, w, 255, 255, 255, lcl);
            }
            if (this.showBorders) {
                short s4 = pos[i6];
                short s5;
                short s6 = s5 = this.marks[i6];
                // Only the first column draws a lead-in segment from x 4 to its own bar x at its
                // mark height.
                if (i6 == 0) {
                    Codec.fillRect((short) 4, s5, (short) (s4 - 4), (short) 1, 230, 142, 32, lcl);
                }
                short s7;
                // The last column's segment runs to x 53, the right cap column for the default 12
                // columns; every other column runs to the next bar's x.
                if (i6 == n - 1) {
                    s7 = 53;
                } else {
                    s7 = pos[i6 + 1];
                    short s8;
                    // Orders the two marks so the vertical link starts at the smaller y, e.g.
                    // marks 20 then 12 draw from 12 with height 8.
                    if ((s8 = this.marks[i6 + 1]) < s5) {
                        short sh = s8;
                        s8 = s6;
                        s6 = sh;
                    }
                    Codec.fillRect(s7, s6, (short) 1, (short) (s8 - s6), 230, 142, 32, lcl);
                }
                // Horizontal segment at this column's mark, from its bar x to the next column's x,
                // where it meets the vertical link.
                Codec.fillRect(s4, s5, (short) (s7 - s4), (short) 1, 230, 142, 32, lcl);
            }
        }
        // Undoes the origin shift made at the start so later drawing with the same RenderState is
        // not offset by this gauge.
        lcl.limit = (short) (lcl.limit + (short) (-dx));
        lcl.boxY = (short) (lcl.boxY + (short) (-dy));
    }
}
