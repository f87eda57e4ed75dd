// An industrial zone (team 2) of the given density (type), placed with GridLayout.placeTile.
public final class ShortBox extends SizedEntry {
    /**
     * Bounds are passed in left, top, right, bottom order.
     */
    public ShortBox(byte type, int left, int top, int right, int bottom) {
        super(2, type, left, top, right, bottom);
    }
}
