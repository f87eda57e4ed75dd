import java.util.Vector;

public final class ScreenState {
    public simcitydeluxe game;
    public GameState3 currentSound;
    public GameState3 panelB;
    public MenuItem screen;
    // The root under the other names that its readers use: set with screen, never replaced.
    public MenuItem root;
    public MenuItem host;
    public MenuItem current;
    public MenuItem timer;
    public int board;
    public UnusedPlaceholder renderer;
    public StateTable menu;
    /**
     * Starts empty with capacity 0 and grows by 32 elements at a time.
     */
    public Vector events = new Vector(0, 32);
}
