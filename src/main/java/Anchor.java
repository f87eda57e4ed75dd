// A place a mode draws at: its style and its state.
public final class Anchor {
	public byte style;
	public int state;
}
