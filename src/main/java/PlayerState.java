// Per-player state: grid, queues, buttons and a value table.
public final class PlayerState {
    public SimUnit unit;
    public Grid grid;
    public TypeTable types;
    public boolean active;
    public Ticker3 ticker;
    public ObjectPool mainQueue;
    public ObjectPool[] queues = new ObjectPool[2];
    public short[] values = new short[9];
    public Registry registry;
    public ButtonState buttons;
    public Snapshot snapshot;
    public short[] pair;

    public PlayerState(SimUnit unit) {
        super();
        this.unit = unit;
        this.grid = ((MenuItem) CityUtils.gameState.screen).world.session.grid;
        this.snapshot = new Snapshot();
        this.registry = new Registry();
        this.types = new TypeTable();
        this.mainQueue = new ObjectPool(50, 10);
        this.pair = CityUtils.copyPair(Codec.makePair((short) -1, (short) -1));
        this.buttons = new ButtonState();
        this.ticker = new Ticker3();
        this.active = true;
        for (int index = 0; index < this.values.length; index++) {
            this.values[index] = 0;
        }
        for (int index = 0; index < 2; index++) {
            this.queues[index] = new ObjectPool(5, 5);
        }
    }
}
