import java.util.Vector;

public final class ScreenState {
    public simcitydeluxe game;
    public GameState3 currentSound;
    public GameState3 panelB;
    public MenuItem screen;
    public int board;
    public UnusedPlaceholder renderer;
    public StateTable menu;
    public Vector events = new Vector(0, 32);
}
