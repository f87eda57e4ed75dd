/**
 * Tracks a pair of positions plus the last pair set, with -1 meaning none; subclasses receive
 * rectangle updates through advance and retreat and decide what reset and clearState mean.
 */
public abstract class Motion {

    public int primary;
    public int secondary;
    public int lastPrimary;
    public int lastSecondary;

    public Motion() {
        this.primary = -1;
        this.secondary = -1;
        this.lastPrimary = -1;
        this.lastSecondary = -1;
    }

    /**
     * The current and last values both take the new pair, so they start out equal.
     */
    public void setPositions(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.lastPrimary = this.primary;
        this.lastSecondary = this.secondary;
    }

    public void reset() {
        this.primary = -1;
        this.secondary = -1;
        this.lastPrimary = -1;
        this.lastSecondary = -1;
    }

    public void clearState() {
        this.primary = -1;
        this.secondary = -1;
        this.lastPrimary = -1;
        this.lastSecondary = -1;
    }

    public abstract void advance(int x1, int y1, int x2, int y2);

    public abstract void retreat(int x1, int y1, int x2, int y2);
}
