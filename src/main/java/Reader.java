// A library section: its bytes (source), its objects by index from code on (values), its users (count); kind 1 once
// it is read.
public final class Reader {
    public Reader[] children;
    public GameState3 owner;
    public int count;
    public int size;
    public byte kind;
    public short code;
    public int x;
    public int y;
    public int width;
    public int height;
    public Object[] values;
    public Object[] extra;
    public StreamReader source;

    /**
     * Reads max packed shorts in order from this section; 0 gives an empty array.
     */
    public final short[] readShorts(int max) {
        short[] out = new short[max];
        for (int i = 0; i < max; i++) {
            out[i] = Game.readPackedShort(this);
        }
        return out;
    }

    public Reader() {
        // Kind 0: not yet read.
        this.kind = 0;
    }

}
