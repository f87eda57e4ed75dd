/**
 * GameState3 built with 7, with priority 1, anchor -1 and an owner frame.
 */
public final class Panel extends GameState3 {
    public int priority = 1;
    public int anchor = -1;
    public FrameInfo owner;

    public Panel() {
        super(7);
    }
}
