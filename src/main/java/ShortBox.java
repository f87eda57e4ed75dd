public final class ShortBox extends SizedEntry {
    public ShortBox(byte type, int left, int top, int right, int bottom) {
        super(2, type, left, top, right, bottom);
    }
}
