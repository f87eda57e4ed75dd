/**
 * Input handler for a SlotPanel; the constructor registers it as the panel's handler, with index
 * starting at -1.
 */
public final class Widget extends InputHandler {
    public int index;
    public ScreenAdapter layout;
    public SlotPanel target;

    public Widget(SlotPanel slotPanel) {
        this.index = -1;
        this.layout = new ScreenAdapter(this);
        this.target = slotPanel;
        this.target.handler = this;
    }

}
