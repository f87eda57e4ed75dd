import java.util.Random;

// The city's tile map, 252x168 cells of 16-bit tiles, and the terrain generator that fills it from a seed. The
// high byte is the tile class (0x00 land, 0x01 water, 0x2A zone, 0x86 road, 0xA6 road across a zone), the low byte
// its variant. A zoning drag previews zone tiles over the map; the tiles under them are kept in saved (-1 none) until
// the drag takes them back (countCleared) or keeps them.
public final class Budget {
    public int columns;
    public int rows;
    public short[] cells;
    public int[] saved;
    public int seed;
    public Random random;
    // the map needs drawing again / the tiles changed since the city was saved
    public boolean dirty;
    public boolean changed;
    public Map layout;

    public Budget() {
        this.columns = 252;
        this.rows = 168;
        // 252 * 168 = 42336 cells, the cell at x, y is at y * 252 + x.
        this.cells = new short[252 * 168];
        this.saved = new int[252 * 168];
        for (int i = 0; i < this.saved.length; i++) {
            // -1 marks a cell with no preview over it.
            this.saved[i] = -1;
        }
        this.layout = new Map();
        this.layout.world = this;
    }

    // Land everywhere and two highways in; without a level map a river winds from the north edge to the south edge.
    public final void init(int seed, boolean level) {
        this.random = new Random(seed);
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = 0;
            this.saved[i] = -1;
        }
        if (!level) {
            // With inclusive ranges, the river starts at column 60..190 and is 2..4 cells wide. It
            // drifts -1..1 a row, so it can leave the map, which the bounds check below allows
            // for.
            int x = 60 + Game.randomShort((short) 0, (short) 130, this.random);
            int width = Game.randomShort((short) 2, (short) 4, this.random);
            for (int y = 0; y < this.rows; y++) {
                for (int w = 0; w < width; w++) {
                    if (x + w >= 0 && x + w < this.columns) {
                        this.cells[y * this.columns + x + w] = 0x0100;
                    }
                }
                x += Game.randomShort((short) -1, (short) 1, this.random);
            }
        }
        // the two-lane highways that bring traffic in: from the west edge and from the north edge to the city
        int row = 42 + Game.randomShort((short) 0, (short) 82, this.random);
        int column = 84 + Game.randomShort((short) 0, (short) 82, this.random);
        for (int lane = 0; lane < 2; lane++) {
            for (int x = 0; x < 84; x++) {
                this.cells[(row + lane) * this.columns + x] = (short) 0x8600;
            }
            for (int y = 0; y < 42; y++) {
                this.cells[y * this.columns + column + lane] = (short) 0x8601;
            }
        }
        this.dirty = true;
        // A newly made map counts as unchanged.
        this.changed = false;
    }

    // The area shows something over its tiles.
    public final void invalidate(int x, int y, int width, int height) {
        // The area is ignored. The whole map is flagged.
        this.dirty = true;
    }

    // The area shows its own tiles again.
    public final void restore(int x, int y, int width, int height) {
        this.dirty = true;
    }

    // Previews zone tiles 0x2A00 | code on the free land (no building on it) of the city cells in the rectangle; the
    // number of cells zoned.
    public final int countPlaced(int code, int x1, int y1, int x2, int y2) {
        int count = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                int i = y * this.columns + x;
                // The corners may come in either order. The city test (x 84..167, y 42..125) comes
                // first, so cells off the map are never indexed. Cells already previewed are
                // skipped, so a tile under a preview is never lost.
                if (x >= 84 && x < 168 && y >= 42 && y < 126 && this.saved[i] == -1 && (this.cells[i] & 0xFF00) == 0
                        && Globals.occupantAt(x, y, Globals.getWorld()) == null) {
                    // Masked to 0..65535 so a saved tile never equals the -1 mark.
                    this.saved[i] = this.cells[i] & 0xFFFF;
                    this.cells[i] = (short) (0x2A00 | code);
                    count++;
                }
            }
        }
        this.dirty = true;
        return count;
    }

    // Takes the previews in the rectangle back; the number of cells restored.
    public final int countCleared(int x1, int y1, int x2, int y2) {
        int count = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                int i = y * this.columns + x;
                // Bounds are checked here because any rectangle may be passed.
                if (x >= 0 && x < this.columns && y >= 0 && y < this.rows && this.saved[i] != -1) {
                    // The cast to short gives back the original bits.
                    this.cells[i] = (short) this.saved[i];
                    this.saved[i] = -1;
                    count++;
                }
            }
        }
        this.dirty = true;
        return count;
    }
}
