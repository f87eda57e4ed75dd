// Node table over a cell grid.
public final class GridMap {
    public CellGrid grid;
    public TreeNode head;
    public TreeNode tail;
    public int size;
    /**
     * One node slot per cell, 7056 in all. The constructor nulls every entry, which Java already
     * does for a new array.
     */
    public TreeNode[] nodes = new TreeNode[7056];

    public GridMap(CellGrid grid) {
        super();
        this.grid = grid;
        for (int index = 0; index < this.nodes.length; index++) {
            this.nodes[index] = null;
        }
    }
}
