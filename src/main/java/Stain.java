// A loose item on the map at tile (x, y): a patch of trees (kinds 0-3) or the remains of a building (kind 4);
// items are chained through next.
public final class Stain {
    public byte kind;
    /**
     * Kept as ints here, but saved as single bytes.
     */
    public int x;
    public int y;
    public Stain next;

    public Stain(byte kind, int x, int y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }
}
