/**
 * Holds a slot panel's parts: text boxes, layout nodes, timer groups and an array of twelve slot
 * sprites.
 */
public final class SlotPanel extends EventForwarder {

	public TextBox header;
	public LayoutNode background;
	public FrameInfo icon;
	public TextBox label;
	public Actor2 content;
	public TimerGroup scrollBar;
	public Effect frame;
	public LayoutNode leftButton;
	public LayoutNode rightButton;
	public Sprite[] slots = null;
	public TimerGroup border;

	public SlotPanel(){
		slots = new Sprite[12];
	}
}
