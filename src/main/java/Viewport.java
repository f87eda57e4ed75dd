// A scan of the map cells around a centre, nearest first (Codec.beginScan, Game.step): centre x, y, radius width,
// cells visited height, and the current cell left, top.
public final class Viewport {
    /**
     * All fields start at 0 until a scan sets them.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public int left;
    public int top;
}
