/**
 * Draws the highlight for a map cell reached through a Navigator: an optional fill over its
 * footprint, a four-edge outline whose frames depend on the cell's state and the mode, an extra
 * animated outline, and in mode 1 markers toward neighbouring tiles. Every frame goes through
 * CityUtils.drawFrame on renderTarget or a neighbour sprite, and the layer is drawn last.
 */
public final class TileRenderer {

    public Navigator cell;
    public Sprite renderTarget;
    /**
     * Marker sprites for the four sides: 0 at the maxY edge, 1 at minY, 2 at maxX, 3 at minX.
     */
    public Sprite[] neighbors;
    public int hoverIndex;
    public int animTimer;
    public int blinkTimer;
    public int tint;
    public short targetX;
    public short targetY;
    public short targetW;
    public short targetH;
    public short drawnX;
    public short drawnY;
    public short drawnW;
    public short drawnH;

    public TileRenderer(Sprite target) {
        this.neighbors = new Sprite[4];
        this.cell = Codec.createNavigator();
        this.renderTarget = target;
        this.targetX = 0;
        this.targetY = 0;
        this.targetW = 0;
        this.targetH = 0;
        this.drawnX = 0;
        this.drawnY = 0;
        this.drawnW = 0;
        this.drawnH = 0;
    }

    public final void drawHighlight(RenderState state, int baseX, int baseY, byte mode) {
        Navigator cell = this.cell;
        if (Codec.isHidden(cell)) {
            return;
        }
        // fc 23 means no fill; bc is the base of a run of four edge frames, bc to bc + 3.
        int fc = 23;
        byte bc = 0;
        // Cells passing isRange8to10 get a fill and border set, compact ones 20 and 4 and others
        // 21 and 12, with 4 added to the border while hoverIndex is nonzero; the fill is only
        // chosen in mode 0.
        if (!CityUtils.isFourRows(this) && CityUtils.isRange8to10(cell)) {
            if (Codec.isCompact(cell)) {
                if (mode == 0) {
                    fc = 20;
                }
                bc = 4;
            } else {
                if (mode == 0) {
                    fc = 21;
                }
                bc = 12;
            }
            if (this.hoverIndex != 0) {
                bc = (byte) (bc + 4);
            }
        }
        int cellX = cell.getX();
        int cellY = cell.getY();
        // isometric screen position of the cell relative to the view origin
        baseX = cellX * 14 - cellY * 14 - baseX - 98;
        baseY = cellX * 7 + cellY * 7 - baseY - 286;
        Sprite sprite = this.renderTarget;
        // A negative span or depth becomes a range ending at 0: span -2 gives minX -3 and maxX 0.
        int span = cell.getSpan() - 1;
        int minX = 0;
        int maxX = span;
        if (span < 0) {
            minX = span;
            maxX = 0;
        }

        span = Codec.getDepth(cell) - 1;
        int minY = 0;
        int maxY = span;
        if (span < 0) {
            minY = span;
            maxY = 0;
        }
        if (!CityUtils.isFourRows(this) && fc != 23) {
            for (int cx = minX; cx <= maxX; ++cx) {
                for (int cy = minY; cy <= maxY; ++cy) {
                    CityUtils.drawFrame(fc, state, (short) (baseX + CityUtils.offsetDelta(cx, cy)), (short) (baseY + Codec.offsetDeltaY(cx, cy)), (short) 0, (short) 0, false, false, sprite);
                }
            }
        }
        if (Codec.isActive(cell) && !CityUtils.isFourRows(this) && !Codec.isComplete(cell)) {
            // An active, unfinished cell cycles through eight border sets as hoverIndex rises:
            // hoverIndex 5 gives 22 + 2 * 4 = 30, and hoverIndex 16 wraps back to 22.
            bc = (byte) (22 + this.hoverIndex / 2 % 8 * 4);
        }
        int x = minX;
        int topY = maxY;
        int y = minY;
        int bottomX = maxX;
        sprite = this.renderTarget;
        int x2 = minX;
        // Mode 0 draws bc along the row at maxY and bc + 1 along the column at maxX; mode 1 draws
        // bc + 2 along the row at minY and bc + 3 along the column at minX.
        while (x2 <= maxX) {
            if (mode == 0) {
                CityUtils.drawFrame(bc, state, (short) (baseX + CityUtils.offsetDelta(x2, topY)), (short) (baseY + Codec.offsetDeltaY(x2, topY)), (short) 0, (short) 0, false, false, sprite);
            } else {
                CityUtils.drawFrame(bc + 2, state, (short) (baseX + CityUtils.offsetDelta(x2, y)), (short) (baseY + Codec.offsetDeltaY(x2, y)), (short) 0, (short) 0, false, false, sprite);
            }
            ++x2;
        }
        for (int y2 = y; y2 <= topY; ++y2) {
            if (mode == 0) {
                CityUtils.drawFrame(bc + 1, state, (short) (baseX + CityUtils.offsetDelta(bottomX, y2)), (short) (baseY + Codec.offsetDeltaY(bottomX, y2)), (short) 0, (short) 0, false, false, sprite);
            } else {
                CityUtils.drawFrame(bc + 3, state, (short) (baseX + CityUtils.offsetDelta(x, y2)), (short) (baseY + Codec.offsetDeltaY(x, y2)), (short) 0, (short) 0, false, false, sprite);
            }
        }
        if (Codec.isActive(cell) && !CityUtils.isFourRows(this) && !Codec.isComplete(cell) && this.hoverIndex > 8) {
            // Here the set is 22 + hoverIndex * 4 without the wrap, so hoverIndex 9 picks 58; mode
            // 0 draws along the lines at maxX on both axes, mode 1 along the lines at 0.
            bc = (byte) (22 + this.hoverIndex * 4);
            for (int cx = minX; cx <= maxX; ++cx) {
                if (mode == 0) {
                    CityUtils.drawFrame(bc, state, (short) (baseX + CityUtils.offsetDelta(cx, maxX)), (short) (baseY + Codec.offsetDeltaY(cx, maxX)), (short) 0, (short) 0, false, false, this.renderTarget);
                    CityUtils.drawFrame(bc + 1, state, (short) (baseX + CityUtils.offsetDelta(maxX, cx)), (short) (baseY + Codec.offsetDeltaY(maxX, cx)), (short) 0, (short) 0, false, false, this.renderTarget);
                    continue;
                }
                CityUtils.drawFrame(bc + 3, state, (short) (baseX + CityUtils.offsetDelta(0, cx)), (short) (baseY + Codec.offsetDeltaY(0, cx)), (short) 0, (short) 0, false, false, this.renderTarget);
                CityUtils.drawFrame(bc + 2, state, (short) (baseX + CityUtils.offsetDelta(cx, 0)), (short) (baseY + Codec.offsetDeltaY(cx, 0)), (short) 0, (short) 0, false, false, this.renderTarget);
            }
        }
        if (mode == 1 && CityUtils.hasNeighbors(this)) {
            int n = cell.getSpan();
            // Half the difference between the offsets at n and at 1 moves a marker to the middle
            // of its edge.
            int desplazX = (CityUtils.offsetDelta(n, 0) - CityUtils.offsetDelta(1, 0)) / 2;
            int desplazY = (Codec.offsetDeltaY(n, 0) - Codec.offsetDeltaY(1, 0)) / 2;
            int HIVE_BASE_FRAME = this.tint;
            // A marker is drawn only when the footprint reaches less than 9 cells that way and
            // Codec.hasTileAt finds a tile just past the edge.
            if (-minY < 9 && Codec.hasTileAt(cellX, cellY - maxY - 1)) {
                CityUtils.drawFrame(HIVE_BASE_FRAME, state, (short) (baseX + CityUtils.offsetDelta(0, maxY) + desplazX), (short) (baseY + Codec.offsetDeltaY(0, maxY) + desplazY), (short) 0, (short) 0, false, false, this.neighbors[0]);
            }
            if (maxY < 9 && Codec.hasTileAt(cellX, cellY - minY + 1)) {
                CityUtils.drawFrame(HIVE_BASE_FRAME, state, (short) (baseX + CityUtils.offsetDelta(0, minY) + desplazX), (short) (baseY + Codec.offsetDeltaY(0, minY) + desplazY), (short) 0, (short) 0, false, false, this.neighbors[1]);
            }
            n = Codec.getDepth(cell);
            desplazX = (CityUtils.offsetDelta(0, n) - CityUtils.offsetDelta(0, 1)) / 2;
            desplazY = (Codec.offsetDeltaY(0, n) - Codec.offsetDeltaY(0, 1)) / 2;
            if (-minX < 9 && Codec.hasTileAt(cellX - maxX - 1, cellY)) {
                CityUtils.drawFrame(HIVE_BASE_FRAME, state, (short) (baseX + CityUtils.offsetDelta(maxX, 0) + desplazX), (short) (baseY + Codec.offsetDeltaY(maxX, 0) + desplazY), (short) 0, (short) 0, false, false, this.neighbors[2]);
            }
            if (maxX < 9 && Codec.hasTileAt(cellX - minX + 1, cellY)) {
                CityUtils.drawFrame(HIVE_BASE_FRAME, state, (short) (baseX + CityUtils.offsetDelta(minX, 0) + desplazX), (short) (baseY + Codec.offsetDeltaY(minX, 0) + desplazY), (short) 0, (short) 0, false, false, this.neighbors[3]);
            }
        }
        CityUtils.drawLayer(state);
    }
}
