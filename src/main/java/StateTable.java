// Table whose contents depend on the kind passed to the constructor.
public final class StateTable {
    public Renderer renderer;
    public short limit;
    public short count;
    public int[] values;
    public int selected;
    public short kind;
    public boolean enabled;
    public short[] ids;
    public FrameInfo nextFrame;
    public FrameInfo frame;
    public FrameInfo currentFrame;
    public GameState3 library;
    public FrameInfo[] frameSlots;
    public FrameWidget[] widgets;
    public FrameInfo[] frames;
    // The library (kind 2): the profile in use; set while a screen opens.
    public short activeId;
    public boolean suspended;
    // Screen sections (kind 6): the profile they were loaded for.
    public short loadedId;
    // Game time at which the boot's wait (step 2) ends.
    public int countdown;

    /**
     * Each kind sets only its own fields. Kinds 3 and 7 and unknown kinds set nothing beyond kind.
     */
    public StateTable(int kind) {
        super();
        this.kind = (short) kind;
        switch (kind) {
        // Kind 0 gets ten values and no selection (-1). It adds the specials 9, 8, 7, 5, 4 and 2
        // in that order.
        case 0:
            this.values = null;
            this.selected = -1;
            this.values = new int[10];
            CityUtils.addSpecial(9, this);
            CityUtils.addSpecial(8, this);
            CityUtils.addSpecial(7, this);
            CityUtils.addSpecial(5, this);
            CityUtils.addSpecial(4, this);
            CityUtils.addSpecial(2, this);
            break;
        case 1:
            this.widgets = new FrameWidget[2];
            break;
        // Kind 2 is the library. It holds 13 values, count 11, a kind-6 state named "gamelib", and
        // 70 section slots, matching FrameInfo's default limit of 70.
        case 2:
            this.frameSlots = null;
            this.values = new int[13];
            this.count = (short) 11;
            this.library = new GameState3(new ShortList((char) 0)
                    .append(CityUtils.toShortString("gamelib").data));
            this.frameSlots = new FrameInfo[70];
            break;
        case 3:
            break;
        case 4:
            // Kind 4 starts with selection 2.
            this.selected = 2;
            break;
        // Kind 5 copies six fixed ids into its own array and sets limit 11 and count 2.
        case 5:
            this.ids = null;
            this.limit = (short) 11;
            this.count = (short) 2;
            short[] source;
            (source = new short[6])[0] = 9;
            source[1] = 11;
            source[2] = 12;
            source[3] = 14;
            source[4] = 19;
            source[5] = 29;
            this.ids = new short[6];
            for (int index = 0; index < 6; index++) {
                this.ids[index] = source[index];
            }
            break;
        // Kind 6 holds screen sections, with 8 section slots and 4 frames.
        case 6:
            this.frameSlots = null;
            this.frames = null;
            this.frameSlots = new FrameInfo[8];
            this.frames = new FrameInfo[4];
            break;
        case 7:
            break;
        default:
            break;
        }
    }
}
