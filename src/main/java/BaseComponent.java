/**
 * Holds a component's slot, an Effect store of its own, and its cursor, span and anchor
 * coordinates.
 */
public abstract class BaseComponent {

    public Slot slot;
    public Effect store;
    public int cursorX;
    public int cursorY;
    public int spanX;
    public int spanY;
    public int anchorX;
    public int anchorY;

    public BaseComponent(Slot slot) {
        this.slot = slot;
        this.store = new Effect();
    }
}
