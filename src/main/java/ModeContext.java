// Where a mode shows: the view it styles and the layer it puts over the city.
public final class ModeContext {
	/**
	 * Both anchors are created with the context, so a new one needs no setup.
	 */
	public Anchor view = new Anchor();
	public Anchor layer = new Anchor();
}
