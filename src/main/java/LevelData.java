// Holds the sprites, layout nodes, actor slots and motions of a level.
public final class LevelData {

    public FrameInfo frame;
    public Sprite[] sprites;

    public int slotCount;
    public LayoutNode[] nodes;
    public LayoutNode rootNode;

    public ActorSlot[] slots;
    public FrameInfo overlayFrame;
    public Sprite background;

    public IntBuffer values;

    public ActionController actions;

    public Sprite frameSprite;
    public Sprite auraSprite;
    public Sprite headSprite;
    public Sprite sparkSprite;
    public Sprite rubbleSprite;
    public Sprite markerSprite;
    public Sprite scaffoldSprite;

    public Tweener offsetXAnim;
    public Tweener offsetYAnim;
    public Tweener frameAnim;
    public Tweener headAnim;
    public Tweener sparkAnim;
    public Tweener hitMotion;

    public LevelData() {
        super();
        this.sprites = null;
        this.nodes = null;
        this.slots = null;
        // Fixed capacities: 127 sprites, 300 layout nodes and 300 actor slots.
        this.sprites = new Sprite[127];
        this.nodes = new LayoutNode[300];
        this.slots = new ActorSlot[300];
        this.actions = new ActionController();
        this.offsetXAnim = new Tweener();
        this.frameAnim = new Tweener();
        this.offsetYAnim = new Tweener();
        this.headAnim = new Tweener();
        this.sparkAnim = new Tweener();
        this.hitMotion = new Tweener();
        this.rootNode = new LayoutNode();
        // a rising building sways a pixel to each side, its outline steps through 10 pieces over the rise, heads
        // and sparks cycle through their frames; offsetYAnim gets its curve from the building being drawn
        int[] keys = new int[2];
        // offsetXAnim runs between -1 and 1 over a duration of 500.
        keys[0] = -1;
        keys[1] = 1;
        setup(this.offsetXAnim, keys, 500);
        setup(this.offsetYAnim, new int[2], 4000);
        // The keys array is reused with start 0: frameAnim gets 0..9, then headAnim gets 0..3 and
        // sparkAnim 0..5.
        keys[0] = 0;
        keys[1] = 9;
        setup(this.frameAnim, keys, 4000);
        keys[1] = 3;
        setup(this.headAnim, keys, 600);
        keys[1] = 5;
        setup(this.sparkAnim, keys, 600);
    }

    /**
     * Each track gets its own 12-short key buffer and a fresh listener. hitMotion is not set up
     * this way.
     */
    private static void setup(Tweener track, int[] keys, int duration) {
        track.keyData = new short[12];
        CityUtils.setupCurve(2, duration, keys, track.keyData);
        track.target = new Listener();
    }
}
