// A rectangle of map tiles (a drag from x, y to right, bottom; all 0 when none) and a view's scroll over the map:
// scroll (16.16 pixels) eases toward target; the view's area on screen is view. The city view's scroll follows its
// cursor.
public final class Bounds {
    public int x;
    public int y;
    public int right;
    public int bottom;
    public int scrollX;
    public int scrollY;
    public int targetX;
    public int targetY;
    public Actor2 view;
    public Navigator cursor;

    /**
     * All 0: no drag (isDragStarted) and no view.
     */
    public Bounds() {
    }

    /**
     * Follows the screen's body area. Cursor and scroll start unset.
     */
    public Bounds(BaseScreen screen) {
        this.view = screen.bodyLayout;
    }
}
