// One ambient vehicle of the city traffic (WorldState.layers): its kind, the component that draws it and its move.
public class Slot {
    public byte kind;
    public BaseComponent owner;
    public int spriteIndex;
    public Position link;
    public boolean moving;
    public boolean needsReset;
    public boolean needsRedraw;
    public int speed;

    /**
     * Only kind is set here; owner and link stay null until assigned.
     */
    public Slot(byte kind) {
        this.kind = kind;
        // the traffic pictures: object 140 of the city's tile section
        this.spriteIndex = 140;
    }
}
