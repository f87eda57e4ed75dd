public final class GameContext {

    public UnitController audio;
    public RenderState2 settings;
    public Stats input;
    public ScoreCounter camera;
    public SpriteState physics;
    public BotController renderer;
    public WorldState network;
    public boolean paused;



    public GameContext() {
        this.audio = new UnitController();
        this.input = new Stats();
        this.camera = new ScoreCounter();
        this.physics = new SpriteState();
        this.renderer = new BotController();
        this.network = new WorldState();
    }
}
