// Doubly linked list of zones or occupants; head is the first node, null when empty.
public final class Lane {
    /**
     * Nodes link both ways, and a walk follows next from head until it reaches null.
     */
    public UnitNode head;
    public int size;
}
