/**
 * Holds a count of specials and a phase that starts at 3, plus recent entries and pending advisor
 * notices.
 */
public final class SpriteState {
    public int specialCount;
    public byte phase;
    public IntBuffer recent = new IntBuffer(5, 0);
    // advisor notices waiting to be told (Globals.trigger)
    public IntBuffer buffer = new IntBuffer();

    public SpriteState() {
        super();
        this.phase = 3;
    }
}
