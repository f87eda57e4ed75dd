/**
 * Holds an object pool, elapsedSeconds starting at 1, two flags and three counters.
 */
public final class InlineObject {
    public ObjectPool pool = new ObjectPool();
    public byte elapsedSeconds = 1;
    public boolean visible;
    public boolean active;
    public int total;
    public int count;
    public int limit;
}
