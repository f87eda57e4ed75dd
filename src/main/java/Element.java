/**
 * Base UI element whose four bounds start at -1 and priority at 5, with its type given to the
 * constructor.
 */
public abstract class Element {
	public short left = -1;
	public short top = -1;
	public short right = -1;
	public short bottom = -1;
	public byte priority = 5;
	public byte type;
	public boolean hidden;
	public int tag;
	public InputHandler handler;
	public boolean selected;
	public boolean enabled;
	public Tweener transition;

	public Element(byte type) {
		this.type = type;
	}
}
