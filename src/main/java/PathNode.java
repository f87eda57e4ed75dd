/**
 * Record for one search node: its kind and visibility, distance and cost values, the Creature it
 * came from, and a finished flag.
 */
public final class PathNode {
    public byte kind;
    public boolean visible;
    public int distance;
    public int cost;
    public Creature previous;
    public boolean finished;

    public PathNode(byte kind, boolean visible) {
        this.kind = kind;
        this.visible = visible;
    }
}
