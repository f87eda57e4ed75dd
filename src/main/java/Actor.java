/**
 * Holds nine weight slots, current and previous direction bytes starting at -1, a score and flags
 * with ready starting true; onEvent does nothing.
 */
public final class Actor extends InputHandler {
    public int[] weights;
    public byte direction;
    public byte lastDirection;
    public int score;
    public boolean ready;
    public boolean flash;
    public boolean alive;
    public boolean paused;

    public Actor() {
        this.weights = null;
        this.weights = new int[9];
        this.direction = (byte) -1;
        this.lastDirection = (byte) -1;
        this.ready = true;
    }

    public final void onEvent(int i, int i2) {
    }
}
