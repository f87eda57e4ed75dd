// A save slot: the name of its record store and when it was saved (the newer slot is kept at start).
public final class ItemBatch {
    public ShortList label;
    public long depth;
    // The city saved with it (record 2), which goes with it to the store it is kept in.
    public byte[] city;

    /**
     * Only the label and time are set here; city stays null until it is assigned.
     */
    public ItemBatch(ShortList label, long depth) {
        this.label = label;
        this.depth = depth;
    }
}
