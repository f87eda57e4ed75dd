// Event bound to a screen; some kinds also pick up a channel or the current city state.
public final class LayerState extends InputHandler {
    public ActorState cityState;
    public int counter;
    public int delay;
    public LayoutNode frontView;
    public boolean visible;
    public short kind;
    public LayoutNode topView;
    public int index;
    public QuestStep unitData;
    public LayoutNode backView;
    public BaseScreen screen;

    /**
     * Every kind stores the screen and starts with counter 0 and delay 3, and flags is never read.
     * Kind 1 also takes the vehicles' unit data and sets index to -1. Kind 5 picks up a city
     * state.
     */
    public LayerState(BaseScreen screen, int kind, byte flags) {
        super();
        this.kind = (short) kind;
        switch (kind) {
        case 1:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            this.unitData = CityUtils.getVehicles().audio.unitData;
            this.index = -1;
            break;
        case 3:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        case 4:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        case 5:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            // Kind 5 takes the current state when it is available. Failing that, it takes the
            // people state only if the session is finished, and otherwise cityState stays null.
            if (Codec.isAvailable(Codec.currentState())) {
                this.cityState = Codec.currentState();
                break;
            }
            if (Codec.isFinishedState(CityUtils.gameState.screen.owner.grid)) {
                this.cityState = CityUtils.getPeople();
            }
            break;
        case 6:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        case 7:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        case 8:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        case 9:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        default:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            break;
        }
    }

    /**
     * Kind 2 comes from this constructor, which stores the given index. Passing kind 2 to the
     * other constructor would take its default branch and leave index at 0 and kind at 2.
     */
    public LayerState(BaseScreen screen, int index) {
        super();
        this.kind = (short) 2;
        this.screen = screen;
        this.counter = 0;
        this.delay = 3;
        this.index = index;
    }
}
