// State holder whose contents depend on the kind passed to the constructor.
public class GameState3 {
    public short kind;
    public MediaSlot current;
    public boolean active;
    public int[] values;
    public PairNode pairs;
    public GameState3 child;
    public StateTable table;
    public StreamReader stream;
    public GameState3 parent;
    public int position;
    public short volume;
    public boolean enabled;
    public boolean muted;
    public ItemBatch[] batches;
    public ActionController controller;
    public MediaSlot[] slots;
    public ShortList path;
    public short maxVolume;
    public MediaSlot[] queue;
    public ActorState cityState;

    /**
     * Only the fields of the chosen kind are set and the rest keep Java defaults. Kinds 1 and 5
     * set nothing beyond kind.
     */
    public GameState3(int kind) {
        super();
        this.kind = (short) kind;
        switch (kind) {
        case 1:
            break;
        case 2: {
            this.batches = new ItemBatch[2];
            // Both batch names share one prefix, the text "a", and differ in the number appended
            // to it, 1 or 2. Each batch is stamped with the current time.
            ShortList prefix = new ShortList(new ShortList((char) 0).append(
                    CityUtils.toShortString("a").data));
            this.batches[0] = new ItemBatch(prefix.copyAndAppend(CityUtils.intToString(1, false)), Codec.currentTime());
            this.batches[1] = new ItemBatch(prefix.copyAndAppend(CityUtils.intToString(2, false)), Codec.currentTime());
            break;
        }
        case 5:
            break;
        // Kind 7 builds its own kind-7 table, takes the first sound slot as current and sets the
        // flag at the current index.
        case 7:
            this.table = new StateTable(7);
            this.current = Codec.getSounds().slots[0];
            this.active = true;
            Codec.setFlag(true, CityUtils.getIndex());
            break;
        case 8:
            // Kind 8 sizes queue and values to the shared slot count, so there is one entry per
            // slot.
            this.queue = new MediaSlot[CityUtils.slotCount];
            this.values = new int[CityUtils.slotCount];
            break;
        case 9:
            this.pairs = new PairNode();
            break;
        case 10:
            this.position = 0;
            this.cityState = new ActorState(1);
            break;
        // Kind 11 registers itself as the current sound before its slots exist. It makes a kind-8
        // child and starts at the full volume of 255 with a single kind-3 slot.
        case 11: {
            this.slots = null;
            this.maxVolume = (short) 255;
            this.child = new GameState3(8);
            this.volume = this.maxVolume;
            CityUtils.gameState.currentSound = this;
            MediaSlot[] created = new MediaSlot[1];
            for (int index = 0; index <= 0; index++) {
                created[0] = new MediaSlot(3);
            }
            this.slots = created;
            break;
        }
        default:
            // Any other kind enables the state and sets options on the screen: 7, 13 and 31 to 5,
            // and 9, 10 and 14 to 6.
            this.enabled = true;
            CityUtils.setOption(7, 5, CityUtils.gameState.screen);
            CityUtils.setOption(13, 5, CityUtils.gameState.screen);
            CityUtils.setOption(9, 6, CityUtils.gameState.screen);
            CityUtils.setOption(10, 6, CityUtils.gameState.screen);
            CityUtils.setOption(14, 6, CityUtils.gameState.screen);
            CityUtils.setOption(31, 5, CityUtils.gameState.screen);
            break;
        }
    }

    /**
     * Builds a named state of kind 6. It copies the name as its path, then has Codec initialise
     * it.
     */
    public GameState3(ShortList name) {
        super();
        this.kind = (short) 6;
        this.values = null;
        this.path = new ShortList(name);
        Codec.initState(this);
    }
}
