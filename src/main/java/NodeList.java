// Cursor over a Lane: cursor is the next node to visit, current the node last returned.
public final class NodeList {
    public Lane lane;
    public UnitNode cursor;
    public UnitNode current;

    public NodeList() {
    }

    /**
     * A null lane throws here; current stays null until a node is returned.
     */
    public NodeList(Lane lane) {
        this.lane = lane;
        this.cursor = lane.head;
    }
}
