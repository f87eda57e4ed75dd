// Node of the supply grid: a cell with its coordinates, its link in the flood queue and its way back to a source.
public final class TreeNode {
    public TreeNode next;
    public TreeNode prev;
    public int x;
    public int y;
    public int value;
    // 1: supply can pass the cell (road, zone edge, building)
    public int state;
    public TreeNode link;
    public TreeNode parent;
    public int cellX;
    public int cellY;
    // steps from the nearest source plus one; 0 not reached
    public int distance;

    /**
     * Starts with state 0 and distance 0: not passable and not reached.
     */
    public TreeNode() {
        super();
    }
}
