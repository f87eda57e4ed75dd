// A countdown of the game screen: the view that shows it, the timings it runs through and its state (1 running).
public final class Timer {
    public ViewNode view;
    /**
     * Starts at 0 until set; 1 means running.
     */
    public int state;
    public int[] timings;
}
