/**
 * Holds primary and secondary arrays of TimerGroup and Tweener, two slots each, beside shared
 * root, overlay and context fields.
 */
public final class LayoutConfig {
	public FrameInfo context;
	public LayoutNode root;
	public TimerGroup[] primary;
	public LayoutNode overlay;
	public TimerGroup[] secondary;
	public Tweener[] primaryCells = null;
	public Tweener[] secondaryCells;
	
	/**
	 * Each array field ends as a fresh array of two null entries.
	 */
	private LayoutConfig(byte mode) {
		this.primary = null;
		this.secondaryCells = null;
		this.secondary = null;
		this.primaryCells = new Tweener[2];
		this.primary = new TimerGroup[2];
		this.secondaryCells = new Tweener[2];
		this.secondary = new TimerGroup[2];
	}

	public LayoutConfig() {
		this((byte) 0);
	}
}
