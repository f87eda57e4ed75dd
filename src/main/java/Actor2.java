// Node of the screen tree: a box in its parent's space, drawn, ticked and sent events; siblings are chained by next.
public class Actor2 extends InputHandler {
	public short x;
	public short y;
	public short width;
	public short height;
	public LayoutNode parentNode;
	public Actor2 next;
	public boolean visible = true;
	public boolean active = true;
	// Its area must be drawn again.
	public boolean dirty;

	// Draws the node; x, y are relative to the context's origin.
	public void layout(RenderState g) {
	}

	// Moves the node under another parent (last child), or out of the tree with null.
	public void setParent(LayoutNode parent) {
		LayoutNode old = this.parentNode;
		// Setting the same parent again does nothing and doesn't move the node to the end.
		if (old == parent) {
			return;
		}
		if (old != null) {
			// The node is marked while still under its old parent and marked again under the new
			// one, so both places are drawn again.
			Codec.markDirty(this);
			if (old.firstChild == this) {
				old.firstChild = this.next;
			} else {
				Actor2 c = old.firstChild;
				// This relies on parentNode and the sibling chain agreeing. A node missing from
				// its parent's chain would run off the end.
				while (c.next != this) {
					c = c.next;
				}
				c.next = this.next;
			}
			// Cleared so the node doesn't carry its old siblings along to the new parent.
			this.next = null;
		}
		this.parentNode = parent;
		if (parent != null) {
			if (parent.firstChild == null) {
				parent.firstChild = this;
			} else {
				Actor2 c = parent.firstChild;
				// Appending walks the whole chain, so it takes time in proportion to the number of
				// children. The last child comes last in every walk of the chain.
				while (c.next != null) {
					c = c.next;
				}
				c.next = this;
			}
			Codec.markDirty(this);
		}
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			Codec.markDirty(this);
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isActive() {
		return this.active;
	}

	// Offers the event to this node, then to its parents until one handles it.
	public boolean dispatchEvent(Actor2 target, int screenId, int subtype) {
		if (handleEvent(target, screenId, subtype)) {
			return true;
		}
		// Bubbles up to the root. A node with no parent that didn't handle the event returns
		// false.
		return this.parentNode != null && this.parentNode.dispatchEvent(target, screenId, subtype);
	}

	// The node that gets the keys when this one has the focus.
	public Actor2 getFocusTarget() {
		return this;
	}

	// Activates the node, as a press of fire on it does.
	public void run() {
		// Event -111 with itself as target. BaseScreen handles -111 as an entry being chosen.
		Codec.postEvent(this, -111, 1, this);
	}

	public void release() {
		setParent(null);
	}

	public void readFrom(Reader input) {
		GameUtil.readBase(input, this);
	}

	// setParent under the other names that its callers use.
	public final void attach(LayoutNode parent) { setParent(parent); }
	/**
	 * All final and all just setParent, so changing setParent changes every one of them.
	 */
	public final void attachTo(LayoutNode parent) { setParent(parent); }
	public final void setContainer(LayoutNode parent) { setParent(parent); }
	public final void setLayout(LayoutNode parent) { setParent(parent); }
	public final void setNode(LayoutNode parent) { setParent(parent); }
	public final void layout(LayoutNode parent) { setParent(parent); }
}
