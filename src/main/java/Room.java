// Where traffic enters the map: the first open row on the west and east edges and the first open column on the
// north and south edges (-1 none found), and the map stats that keep the spawn points.
public final class Room {
    public int westRow;
    public int eastRow;
    public int northColumn;
    public int southColumn;
    public GameContext3 layer;

    /**
     * All four start at -1: no open row or column found yet on that edge.
     */
    public Room() {
        this.westRow = -1;
        this.eastRow = -1;
        this.northColumn = -1;
        this.southColumn = -1;
    }
}
