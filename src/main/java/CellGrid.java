/**
 * Builds one TreeNode per cell of an 84 by 84 map whose coordinates start at x 84 and y 42, and
 * finds a cell's node by turning its coordinates into an array index through
 * GameLogic.linearIndex.
 */
public final class CellGrid {

    public TreeNode[] cells;
    public int count;
    public int width;
    public int height;
    public int step;
    public int originX;
    public int originY;
    public int index;

    public CellGrid() {
        int cursor;
        TreeNode node;
        int limitX;
        int limitY;
        // 7056 is 84 times 84, one node per cell.
        TreeNode[] nodes = new TreeNode[7056];
        for (int i = 0; i < 7056; ++i) {
            nodes[i] = new TreeNode();
        }
        this.cells = nodes;

        cursor = 0;
        this.step = 1;
        this.originX = 84;
        this.originY = 42;
        this.width = 84;
        this.height = 84;

        // give every node its grid coordinates, column by column
        int x = this.originX;
        limitX = x + this.width;
        int y = this.originY;
        limitY = y + this.height;
        while (x < limitX) {
            int y2 = y;
            while (y2 < limitY) {
                // The cursor runs x-major: nodes 0 to 83 get x 84 with y 42 to 125, and node 84
                // gets x 85, y 42.
                node = this.cells[cursor++];
                node.link = null;
                node.x = x;
                node.y = y2++;
                node.state = 0;
            }
            ++x;
        }
    }

    // The node of a map cell of the city.
    public TreeNode nodeAt(int x, int y) {
        // The origin subtracted here is count and index, not originX and originY; the offsets are
        // divided by step before GameLogic.linearIndex turns them into an index into cells.
        return this.cells[GameLogic.linearIndex((x - this.count) / this.step, (y - this.index) / this.step, this)];
    }
}
