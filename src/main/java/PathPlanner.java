/**
 * Builds a distance field in a CellGrid over the tile window x 84..167, y 42..125. prepare sizes
 * the grid, resets every cell, and passes certain tiles to GameUtil.openCell along with the
 * outline and center cross of each level unit. It then seeds cells from the player's two creature
 * pools and an optional snapshot through GameLogic.spreadFill, and flood spreads distances and
 * parent links from the cells queued in openHeap.
 */
public final class PathPlanner {
    public GridLayout level;
    private PlayerState levelData;
    private Budget world;
    public CellGrid grid;
    public GridMap openHeap;
    public GridMap closedHeap;
    public ObjectPool gridCosts;
    public DistanceComparator comparator;
    public ObjectPool[] queues = new ObjectPool[2];
    public int[] directionOffsets = new int[8];
    public Lane[] tilesets = new Lane[2];
    public NodeList[] edgeLists = new NodeList[2];
    public boolean blocked;

    /**
     * Caches level slots and queues 1 and 2, the player's two creature pools and the player state,
     * so later calls read these fields and not the live level.
     */
    public PathPlanner(GridLayout level, Budget world) {
        this.level = level;
        this.levelData = GameUtil.getPlayerState();
        this.world = world;
        this.grid = new CellGrid();
        this.openHeap = new GridMap(this.grid);
        this.closedHeap = new GridMap(this.grid);
        this.gridCosts = new ObjectPool(20, 20);
        this.comparator = new DistanceComparator();
        // Four (dx, dy) pairs that flood reads two at a time: (0,-1), (1,0), (0,1), (-1,0), the
        // four orthogonal neighbours.
        this.directionOffsets[0] = 0;
        this.directionOffsets[1] = -1;
        this.directionOffsets[2] = 1;
        this.directionOffsets[3] = 0;
        this.directionOffsets[4] = 0;
        this.directionOffsets[5] = 1;
        this.directionOffsets[6] = -1;
        this.directionOffsets[7] = 0;
        int slot = 0;
        // index walks level entries 1 and 2 while slot walks 0 and 1, so entry 0 of the level
        // arrays is not cached here.
        for (int index = 1; index <= 2; index++) {
            int nextSlot = slot + 1;
            this.tilesets[slot] = level.slots[index];
            this.edgeLists[slot] = level.queues[index];
            slot = nextSlot;
        }
        PlayerState player = GameUtil.getPlayerState();
        for (int side = 0; side <= 1; side++) {
            this.queues[side] = player.queues[(byte) side];
        }
    }

    public final void prepare(byte dir, boolean pre, Snapshot snapshot) {
        CellGrid target = this.grid;
        int coarse = 0;
        if (GameUtil.statValue((byte) 0, this.levelData.stats) >= 100000) {
            coarse = 1;
        }
        // a coarser grid once the stat reaches 100000
        if (coarse != 0) {
            // With step 2, count and index subtract the window origin (84, 42) before dividing, so
            // tile (84, 42) maps to cell (0, 0) and tile (167, 125) to cell (41, 41), within the
            // 42 by 42 bounds.
            target.step = 2;
            target.originX = 0;
            target.originY = 0;
            target.count = 84;
            target.index = 42;
            target.width = 42;
            target.height = 42;
        } else {
            // With step 1 nothing is subtracted, so cell coordinates equal tile coordinates and
            // the bounds are x 84..167, y 42..125.
            target.step = 1;
            target.originX = 84;
            target.originY = 42;
            target.count = 0;
            target.index = 0;
            target.width = 84;
            target.height = 84;
        }
        // Resets every cell of the window; in coarse mode four tiles share a cell, so a cell can
        // be reset up to four times with the same values.
        for (int x = 84; x < 168; x++) {
            for (int y = 42; y < 126; y++) {
                CellGrid cellGrid = this.grid;
                int cellX = (x - cellGrid.count) / cellGrid.step;
                int cellY = (y - cellGrid.index) / cellGrid.step;
                TreeNode node = cellGrid.cells[GameLogic.linearIndex(cellX, cellY, cellGrid)];
                node.parent = null;
                node.cellX = cellX;
                node.cellY = cellY;
                node.distance = 0;
            }
        }
        for (int x = 84; x < 168; x++) {
            for (int y = 42; y < 126; y++) {
                int blocked = 0;
                // Masking with 65280 keeps only the high byte, so the two codes match whatever the
                // low byte is.
                int tile = GameUtil.tileAt(x, y, this.world) & 65280;
                if (tile == 34304 || tile == 42496) {
                    blocked = 1;
                }
                if (blocked != 0) {
                    GameUtil.openCell(x, y, this.grid);
                }
            }
        }
        // Walks level queues 0 to 2, setting each list's cursor back to its lane head before
        // iterating it.
        for (int kind = 0; kind < 3; kind++) {
            NodeList list = this.level.queues[(byte) kind];
            list.current = null;
            list.cursor = list.lane.head;
            while (GameLogic.hasNext(list)) {
                MovingUnit unit = (MovingUnit) GameUtil.next(list);
                // Units are stored by their bottom-right corner; with maxX 10 and width 3, left is
                // 8, right 10 and the center column 9.
                int left = (unit.maxX - unit.width) + 1;
                int right = unit.maxX;
                int top = (unit.maxY - unit.height) + 1;
                int bottom = unit.maxY;
                int centerX = (left + right) / 2;
                int centerY = (top + bottom) / 2;
                // blocks the outline and the center cross of each unit
                for (int x = left; x <= right; x++) {
                    for (int y = top; y <= bottom; y++) {
                        if (x == left || x == right || y == top || y == bottom || x == centerX || y == centerY) {
                            GameUtil.openCell(x, y, this.grid);
                        }
                    }
                }
            }
        }
        // Seeding and flood run only for dir 1 or 2, which becomes side 0 or 1; any other dir
        // leaves just the marks made above.
        if (dir > 0 && dir <= 2) {
            byte side = (byte) (dir - 1);
            for (int index = 0; index < 2; index++) {
                ObjectPool pool = this.queues[index];
                // Every creature of both pools goes to spreadFill with the same side, but spread
                // is true only for the pool matching side and only when pre is set.
                boolean spread = pre && index == side;
                for (int item = 0; item < pool.count; item++) {
                    GameLogic.spreadFill(side, (Creature) GameLogic.getItemAt(item, pool), spread, this);
                }
            }
            if (snapshot != null) {
                ItemCursor iterator = new ItemCursor(snapshot);
                Creature creature;
                while (GameLogic.hasNext(iterator.cursor)) {
                    Occupant occupant = (Occupant) GameUtil.next(iterator.cursor);
                    // Snapshot occupants are seeded, always with spread true, only when they are
                    // creatures, not excluded, and getCountOf for this side is negative.
                    if (occupant.isCreature() && !GameLogic.isExcluded(creature = (Creature) occupant) && GameLogic.getCountOf(side, creature) < 0) {
                        GameLogic.spreadFill(side, creature, true, this);
                    }
                }
            }
            flood();
        }
    }

    // Spreads the supply from the seeded cells over the passable cells, one step further each round.
    private void flood() {
        CellGrid cells = this.grid;
        GridMap open = this.openHeap;
        while (open.head != null) {
            TreeNode node = open.head;
            // The head node is unlinked and its link cleared before its neighbours are queued.
            open.head = node.link;
            node.link = null;
            open.size--;
            for (int d = 0; d < 8; d += 2) {
                int cx = node.cellX + this.directionOffsets[d];
                int cy = node.cellY + this.directionOffsets[d + 1];
                // Neighbours outside originX..originX+width-1 or originY..originY+height-1 are
                // skipped before the cell lookup.
                if (cx < cells.originX || cx >= cells.originX + cells.width || cy < cells.originY || cy >= cells.originY + cells.height) {
                    continue;
                }
                TreeNode next = cells.cells[GameLogic.linearIndex(cx, cy, cells)];
                // Only neighbours still at distance -1 are claimed, so a cell is queued at most
                // once here; a neighbour of a cell at distance 3 gets 4 and points back to it
                // through parent.
                if (next.distance == -1) {
                    next.distance = node.distance + 1;
                    next.parent = node;
                    GameLogic.enqueue(next, open);
                }
            }
        }
        // The loop ends only with head null, so the tail is cleared to leave the queue empty.
        open.tail = null;
    }
}
