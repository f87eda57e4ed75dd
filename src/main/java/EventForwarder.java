// Node that passes the ticks it gets from its timer group and the events sent to it on to its handler.
public class EventForwarder extends LayoutNode {
	/**
	 * Starting as its own handler, handleEvent passes events straight to the base class, which
	 * avoids recursion.
	 */
	public InputHandler handler = this;

	// Its focus is in the node it holds.
	public EventForwarder() {
		this.index = 0;
	}

	public void onResize(int time, int delta) {
		this.handler.onEvent(time, delta);
	}

	public boolean handleEvent(Actor2 target, int screenId, int subtype) {
		// A handler that takes the event ends it; otherwise the base class gets it.
		if (this.handler != this && this.handler.handleEvent(target, screenId, subtype)) {
			return true;
		}
		return super.handleEvent(target, screenId, subtype);
	}

	// The screen comes back: all of it is drawn again.
	public void refresh() {
		Codec.markDirty(this);
	}

	// Puts a node under this one.
	public void addListener(LayoutNode node) {
		node.setParent(this);
	}
}
