/**
 * Pair of short coordinates; the no-argument form starts at (-1, 0).
 */
public final class Point2 {
    public short x;
    public short y;

    public Point2(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public Point2() {
        this.x = (short) -1;
        this.y = (short) 0;
    }
}
