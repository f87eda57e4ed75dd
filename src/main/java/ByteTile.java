public final class ByteTile extends Slot {
    public int count;
    public byte kind2;
    public boolean marked;

    public ByteTile(byte code) {
        super(code);
        this.kind2 = 0;
    }
}
