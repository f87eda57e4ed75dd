import java.util.Vector;

public final class ScreenState {
    public simcitydeluxe game;
    public GameState3 panelA;
    public GameState3 panelB;
    public MenuItem timer;
    public int mode;
    public UnusedPlaceholder renderer;
    public StateTable menu;
    public Vector events = new Vector(0, 32);
}
