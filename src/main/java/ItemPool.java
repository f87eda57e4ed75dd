// The loose items of the map (Simulation.items), chained after the root, which is no item.
public final class ItemPool {
    public Stain root;

    public ItemPool() {
        // The root holds -1 values and is no item, so walks start at its successor.
        this.root = new Stain((byte) -1, -1, -1);
    }
}
