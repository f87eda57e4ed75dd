// The occupants of a zone or of the whole map, as a list.
public final class Snapshot {
    /**
     * The lane is made with the snapshot, so items is never null at start.
     */
    public Lane items = new Lane();
}
