// Event that accumulates elapsed time and advances once 3000 is reached.
public final class TimerScreen extends InputHandler {
    public EventForwarder forwarder;
    public int elapsed;
    public int current;
    public int count;
    public boolean finished;
    public int[] scores = null;

    /**
     * The forwarder gets this handler, so the events it forwards come back here.
     */
    public TimerScreen() {
        super();
        this.forwarder = new EventForwarder();
        this.forwarder.handler = this;
        this.scores = new int[13];
    }

    /**
     * Adds each delta to elapsed. From 3000 on, every event restarts the sequence, because elapsed
     * is not reset here.
     */
    public void onEvent(int time, int delta) {
        this.elapsed += delta;
        if (this.elapsed >= 3000) {
            CityUtils.restartSequence(this);
        }
    }

    public int[] values = null;
    public int target;
}
