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

    public Sprite backSprite;
    public Sprite frontSprite;
    public Sprite leftSprite;
    public Sprite rightSprite;
    public Sprite topSprite;
    public Sprite bottomSprite;
    public Sprite centerSprite;

    public Motion idleMotion;
    public Motion walkMotion;
    public Motion runMotion;
    public Motion jumpMotion;
    public Motion fallMotion;
    public Motion hitMotion;

    public LevelData() {
        super();
        this.sprites = null;
        this.nodes = null;
        this.slots = null;
        this.sprites = new Sprite[127];
        this.nodes = new LayoutNode[300];
        this.slots = new ActorSlot[300];
        this.actions = new ActionController();
        this.idleMotion = new Motion();
        this.runMotion = new Motion();
        this.walkMotion = new Motion();
        this.jumpMotion = new Motion();
        this.fallMotion = new Motion();
        this.hitMotion = new Motion();
    }
}
