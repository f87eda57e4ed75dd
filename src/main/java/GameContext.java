// The live state of a city (GameSession.ui): ambient actors, the goal under way, the treasury, the ticker's memory,
// disasters, traffic, the game clock and two options; and the HUD parts the session lays out when the city starts.
public final class GameContext {

    public UnitController audio;
    public RenderState2 active;
    public Stats input;
    public ScoreCounter score;
    public SpriteState physics;
    public BotController bots;
    public WorldState network;
    public boolean paused;
    public DeltaTicker clock;
    // news from the city's events rather than at random / HUD meters shown
    public boolean useEvents;
    public boolean showControls;
    public Toolbox toolbox;
    public LayoutNode header;
    public LayoutNode footer;
    public Toolbox container;
    public Toolbox selector;
    public Room room;
    // the screen that shows the city, and the action it is asked to take next
    public BaseScreen engine;
    public Entry action;

    /**
     * Every part except active, engine and paused starts fresh. Here active and engine stay null
     * and paused false.
     */
    public GameContext() {
        this.audio = new UnitController();
        this.input = new Stats();
        this.score = new ScoreCounter();
        this.physics = new SpriteState();
        this.bots = new BotController();
        this.network = new WorldState();
        this.clock = new DeltaTicker();
        this.useEvents = true;
        this.showControls = true;
        this.toolbox = new Toolbox();
        this.header = new LayoutNode();
        this.footer = new LayoutNode();
        this.container = new Toolbox();
        this.selector = new Toolbox();
        this.room = new Room();
        this.action = new Entry();
        // the step the city's goals and traffic follow (UnitController.updateOrders runs kinds 3 and 4)
        this.audio.unitData = new QuestStep(3);
        // The step targets this context's own WorldState, so goals and traffic work on the same
        // network this context holds.
        this.audio.unitData.target = this.network;
        this.audio.unitData.lastTarget = new Choice();
    }
}
