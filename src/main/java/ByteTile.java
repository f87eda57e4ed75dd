/**
 * Adds a count, a second kind byte, a mark flag and a heading to a Slot.
 */
public final class ByteTile extends Slot {
    public int count;
    public byte kind2;
    public boolean marked;
    // 0 north, 1 south, 2 west, 3 east
    public byte heading;

    public ByteTile(byte code) {
        super(code);
        this.kind2 = 0;
    }
}
