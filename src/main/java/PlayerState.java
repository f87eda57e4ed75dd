// Per-player state: grid, queues, buttons and a value table.
public final class PlayerState {
    public Budget unit;
    public Grid grid;
    public TypeTable stats;
    // The same table under the name its district readers use.
    public TypeTable districts;
    public boolean active;
    public Ticker2 ticker;
    public ObjectPool mainQueue;
    public ObjectPool[] queues = new ObjectPool[2];
    public short[] values = new short[9];
    public Registry registry;
    public KeyState keys;
    public Snapshot snapshot;
    public short[] focus;
    // the tutorial under way: its step and its milestones (flags)
    public RenderState2 run;
    // the city's health status: an epidemic lowers the residential demand
    public StatusModifier health = new StatusModifier();

    /**
     * Keeps the grid of the session current at construction.
     */
    public PlayerState(Budget unit) {
        super();
        this.unit = unit;
        this.grid = CityUtils.gameState.screen.owner.grid.grid;
        this.snapshot = new Snapshot();
        this.registry = new Registry();
        // stats and districts are one table, so a change made through either name shows in both.
        this.stats = this.districts = new TypeTable();
        this.mainQueue = new ObjectPool(50, 10);
        this.focus = CityUtils.copyPair(Codec.makePair((short) -1, (short) -1));
        this.keys = new KeyState();
        this.run = new RenderState2(1);
        this.ticker = new Ticker2();
        this.active = true;
        for (int index = 0; index < this.values.length; index++) {
            this.values[index] = 0;
        }
        for (int index = 0; index < 2; index++) {
            // Two small queues beside the main one, each created fresh.
            this.queues[index] = new ObjectPool(5, 5);
        }
    }
}
