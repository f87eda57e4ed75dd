/**
 * Holds state whose shape depends on kind: kind 1 gets eight-slot flag, counter and value arrays
 * with both lengths 9 and step 1, and kind 2 gets offset 0 and a timeout of 234.
 */
public final class RenderState2 {

    public short kind;
    public int step;
    public boolean[] flags;
    public int[] values;
    public int slotCount;
    public int timeout;
    public int offset;
    public byte lengthA;
    public byte lengthB;
    public int[] counters;

    /**
     * Leaves every field at zero or null, kind included.
     */
    public RenderState2() {
    }

    public RenderState2(int kind) {
        this();
        this.kind = (short) kind;
        switch (kind) {
            case 1: {
                this.flags = null;
                this.counters = null;
                this.values = null;
                this.flags = new boolean[8];
                this.counters = new int[8];
                this.values = new int[8];
                this.lengthA = 9;
                this.lengthB = 9;
                this.step = 1;
                break;
            }
            case 2: {
                this.offset = 0;
                this.timeout = 234;
                break;
            }
        }
    }
}
