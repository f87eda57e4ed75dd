// Actor state; which fields are set depends on the kind passed to the constructor.
public final class ActorState {
    public ActorState child;
    public int type;
    public Reader reader;
    public boolean[] flags;
    public ActorState linked;
    public int value;
    public byte[] slots;
    public byte level;
    public FrameInfo frame;
    public int[] counters;
    public short kind;
    public boolean enabled;

    public ActorState(int kind) {
        super();
        this.kind = (short) kind;
        if (kind != 0) {
            if (kind != 1) {
                this.slots = null;
                this.counters = new int[10];
                this.level = (byte) -1;
                this.slots = new byte[3];
                for (int index = 0; index < 3; index++) {
                    this.slots[index] = (byte) -1;
                }
                for (int index = 0; index < 10; index++) {
                    this.counters[index] = 0;
                }
            } else {
                this.level = (byte) 2;
                this.type = -1;
            }
        } else {
            this.slots = null;
            this.flags = null;
            this.type = -1;
            this.enabled = true;
            this.slots = new byte[9];
            this.flags = new boolean[9];
            this.child = new ActorState(2);
        }
    }
}
