// The soft-key bar: the entries of its mode (0 for menus, 1 for screen 42), built again when the mode changes.
public final class SoftKeyBar extends LayoutNode {
	public int mode = -1;
	// Its entries must be built again (GameUtil.addEntry).
	public boolean pending;
	// Section of the entry in each slot.
	public FrameInfo[] frames = new FrameInfo[4];
	// Object of the entry in each slot (-1 once it is in the bar) and the key it stands for.
	public int[] indices = new int[4];
	public int[] keys = new int[4];

	/**
	 * Setting the same mode again keeps the bar as it is.
	 */
	public void setMode(int mode) {
		if (mode != this.mode) {
			this.mode = mode;
			// setParent(null) must detach the first child, or this loop never ends.
			while (this.firstChild != null) {
				this.firstChild.setParent(null);
			}
			// Frames are released only after the children are gone; pending has the entries built
			// again.
			GameCore.releaseFrames(this.frames, this.frames.length);
			this.pending = true;
		}
	}

	// Puts in the entries whose sections have been read; off the clock once none is left to wait for.
	public void onResize(int time, int delta) {
		boolean waiting = false;
		for (int i = 0; i < this.frames.length; i++) {
			// Empty slots and slots already in the bar (-1) are skipped.
			if (this.frames[i] != null && this.indices[i] >= 0) {
				if (Globals.isAvailable(this.frames[i])) {
					ControlItem entry = (ControlItem) Codec.getObject(this.indices[i], this.frames[i].reader);
					entry.group = (byte) this.keys[i];
					entry.setParent(this);
					this.indices[i] = -1;
				} else {
					waiting = true;
				}
			}
		}
		// Only when every slot is placed or empty; slots still waiting are tried again on the next
		// call.
		if (!waiting) {
			CityUtils.unregister(this);
		}
	}
}
