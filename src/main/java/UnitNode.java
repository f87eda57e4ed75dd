// Node of a Lane: one item and its two neighbours.
public final class UnitNode {
    public Object item;
    public UnitNode next;
    public UnitNode prev;

    /**
     * next and prev start null until linked.
     */
    public UnitNode(Object item) {
        this.item = item;
    }
}
