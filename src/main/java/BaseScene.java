public abstract class BaseScene extends EventForwarder {

	public BaseScene() {
		super();
		listeners = new SlotPanel();
	}	

	public void onResize(int key, int msec) {
        super.onResize(key, msec);
        // pass the event on to the listeners
        this.listeners.onResize(key, msec);
    }

	public abstract LayoutNode createView();

	public final void addListener(LayoutNode o) {
        super.addListener(o);
		listeners.addListener(o);
	}

	public SlotPanel listeners;
}
