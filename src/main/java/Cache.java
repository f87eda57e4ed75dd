/**
 * Holds one FlagSet, named achievements, created with the cache.
 */
public final class Cache {
    public FlagSet achievements = new FlagSet();
}
