/**
 * Holds maxCount (100) Occupant slots, all null at start, plus limit 75, a cursor and defaultCount
 * 100.
 */
public final class Registry {
    public int maxCount = 100;
    public Occupant[] entries = null;
    public int limit = 75;
    public int cursor;
    public int defaultCount = 100;

    public Registry() {
        this.entries = new Occupant[this.maxCount];
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = null;
        }
    }
}
