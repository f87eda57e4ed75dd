// Actor state; which fields are set depends on the kind passed to the constructor.
// Kind 0 is the scenario context of a city: the level under way (current) and the state the next run starts from
// (next); kind 2 is a level: its index (level, -1 none), library section (frame, reader) and counters.
public final class ActorState {
    public ActorState current;
    public int type;
    public Reader reader;
    public boolean[] flags;
    public ActorState linked;
    public int value;
    public byte[] slots;
    public byte index;
    public FrameInfo resource;
    public int[] counters;
    public short kind;
    public boolean enabled;
    public ActorState next;
    // the level's section is loaded / turns played since the goal was set
    public boolean loaded;
    public int progress;
    // a goal's state (0-4), whether it waits to be released, the buildings of a group goal, and what the goal
    // asks for: count building kinds in cells
    public byte state;
    public boolean locked;
    public IntBuffer members;
    public ActorState target;
    public int count;
    public byte[] cells;

    /**
     * Kind 0 builds a city context holding two separate kind 2 levels. Kind 1 sets only index 2
     * and type -1. Any other kind is a level with no index yet.
     */
    public ActorState(int kind) {
        super();
        this.kind = (short) kind;
        if (kind != 0) {
            if (kind != 1) {
                this.slots = null;
                this.counters = new int[10];
                this.index = -1;
                this.slots = new byte[3];
                for (int index = 0; index < 3; index++) {
                    // -1 marks an empty slot, so all three slots start empty.
                    this.slots[index] = (byte) -1;
                }
                for (int index = 0; index < 10; index++) {
                    this.counters[index] = 0;
                }
            } else {
                this.index = 2;
                this.type = -1;
            }
        } else {
            this.slots = null;
            this.flags = null;
            this.type = -1;
            this.enabled = true;
            this.slots = new byte[9];
            this.flags = new boolean[9];
            // current and next are distinct objects, so a change to one level leaves the other as
            // it was.
            this.current = new ActorState(2);
            this.next = new ActorState(2);
            this.counters = new int[10];
        }
    }
}
