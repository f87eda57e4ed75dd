// Event bound to a screen; some kinds also pick up a channel or the current city state.
public final class LayerState extends BaseEvent {
    public CityState cityState;
    public int counter;
    public int delay;
    public LayerView frontView;
    public boolean visible;
    public short kind;
    public LayerView topView;
    public int index;
    public ChannelInfo channel;
    public LayerView backView;
    public BaseScreen screen;

    public LayerState(BaseScreen screen, int kind, byte flags) {
        super();
        this.kind = (short) kind;
        switch (kind) {
        case 1:
            this.screen = screen;
            this.counter = 0;
            this.delay = 3;
            this.channel = CityUtils.getVehicles().routes.channel;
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
            if (Codec.isAvailable(Codec.currentState())) {
                this.cityState = Codec.currentState();
                break;
            }
            if (Codec.isFinishedState(((MenuItem) CityUtils.gameState.screen).world.session)) {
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

    public LayerState(BaseScreen screen, int index) {
        super();
        this.kind = (short) 2;
        this.screen = screen;
        this.counter = 0;
        this.delay = 3;
        this.index = index;
    }
}
