/**
 * Sets up a layout node whose parts depend on a style code: every style goes through
 * CityUtils.initPanel, and style 2, a build-menu item, also gets text boxes for its price and
 * effects for three parts.
 */
public final class ComponentDef extends LayoutNode {

    public MenuItem owner;
    public Renderer sprite;
    public IntBuffer shape;
    public LayoutNode child;
    public Effect root;
    public Effect[] bones;
    public Effect[] limbs;
    public Renderer[] frames;
    public TextBox headLayer;
    // A build-menu item's price (style 2).
    public TextBox label;
    public TextBox tailLayer;
    // The count shown by a build-menu item's price.
    public TextBox badge;
    public ShortList pose;
    public Renderer overlay;
    public LayoutNode parent;
    public int mode;
    public SlotPair slot;
    public SlotPair altSlot;
    public short type;
    public short flags;

    /**
     * The style is kept in type; n is the panel argument for every style except 3 and 4.
     */
    public ComponentDef(int n, int style) {
        this.type = (short) style;
        switch (style) {
            case 0: {
                CityUtils.initPanel(n, this);
                return;
            }
            case 2: {
                CityUtils.initPanel(n, this);
                this.bones = null;
                this.limbs = null;
                this.frames = null;
                this.root = new Effect();
                this.headLayer = new TextBox();
                this.badge = new TextBox();
                this.label = new TextBox();
                this.bones = new Effect[3];
                this.limbs = new Effect[3];
                // The three frame slots stay null; only bones and limbs get an Effect per slot.
                this.frames = new Renderer[3];
                int i = 0;
                while (i < 3) {
                    this.bones[i] = new Effect();
                    this.limbs[i] = new Effect();
                    ++i;
                }
                return;
            }
            case 3: {
                // Styles 3 and 4 ignore n and use the fixed panel arguments 16 and 14.
                CityUtils.initPanel(16, this);
                return;
            }
            case 4: {
                CityUtils.initPanel(14, this);
                return;
            }
        }
        // Style 1 and any code not listed land here and also get a head text box.
        CityUtils.initPanel(n, this);
        this.headLayer = new TextBox();
    }
}
