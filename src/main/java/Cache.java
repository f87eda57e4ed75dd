public final class Cache {
    public FlagSet store = new FlagSet();
}
