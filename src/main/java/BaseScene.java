/**
 * Abstract scene that sends every resize and every added listener both to the base forwarder and
 * to its own SlotPanel; subclasses supply the view through createView.
 */
public abstract class BaseScene extends EventForwarder {

	public BaseScene() {
		super();
		listeners = new SlotPanel();
	}	

	public void onResize(int time, int msec) {
        super.onResize(time, msec);
        // pass the event on to the listeners
        this.listeners.onResize(time, msec);
    }

	public abstract LayoutNode createView();

	public final void addListener(LayoutNode o) {
        super.addListener(o);
		listeners.addListener(o);
	}

	public SlotPanel listeners;
}
