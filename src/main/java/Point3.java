/**
 * Short x and y with a byte z, all set by the constructor.
 */
public final class Point3 {
    public short y;
    public short x;
    public byte z;

    public Point3(short x, short y, byte z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
