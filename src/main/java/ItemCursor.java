/**
 * Holds a NodeList cursor that starts either empty or built over a snapshot's items.
 */
public final class ItemCursor {
    public NodeList cursor;

    public ItemCursor() {
        this.cursor = new NodeList();
    }

    public ItemCursor(Snapshot snapshot) {
        this.cursor = new NodeList(snapshot.items);
    }
}
