/**
 * Holds one screen's UI state: fixed arrays of effects, layout nodes and renderers, two labels,
 * and eleven unit controllers built up front. Displayed funds and last index start at -1, and
 * paused starts true.
 */
public final class GameState2 {
    public Effect[] lights = null;
    public int shownFunds;
    public TextBox statusLabel;
    public TextBox fundsLabel;
    public int lastIndex;
    public Effect modeIcon;
    public Effect overlayIcon;
    public Effect[] slots = null;
    public LayoutNode[] tiles = null;
    public Effect[] sites = null;
    public LayoutNode focus;
    public Effect[] backups = null;
    public TileLayer ruleset;
    public boolean paused;
    public FrameInfo resources;
    public GameScreen[] units = null;
    public Renderer[] groups = null;
    public LayoutNode cursor;

    public GameState2() {
        this.shownFunds = -1;
        this.paused = true;
        this.lastIndex = -1;
        this.lights = new Effect[3];
        this.tiles = new LayoutNode[3];
        this.sites = new Effect[3];
        this.units = new GameScreen[11];
        this.groups = new Renderer[3];
        this.backups = new Effect[8];
        this.slots = new Effect[3];
        
        // The switch splits indices into two groups: 0 to 2 get a PanelController and 3 to 10 a
        // ButtonBar, so units never holds null after construction.
        for (int i = 0; i < 11; i++) {
            int id = i;
            int name = -1;

            switch (id) {
                case 0:
                case 1:
                case 2:
                    name = 0;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    name = 1;
                    break;
                default:
                    break;
            }
            boolean type = name == 0;

            if (type) {
                this.units[id] = new PanelController();
            } else {
                this.units[id] = new ButtonBar();
            }
        }
    }
}
