public abstract class BaseComponent {

    public Slot owner;
    public Effect store;
    public int cursorX;
    public int cursorY;
    public int spanX;
    public int spanY;
    public int anchorX;
    public int anchorY;


    public BaseComponent(Slot slot) {
        this.owner = slot;
        this.store = new Effect();
    }
}
