public final class SlotPanel extends EventForwarder {

	public TextBox header;
	public LayoutNode background;
	public FrameInfo icon;
	public TextBox label;
	public Actor2 content;
	public TimerGroup scrollBar;
	public Decoration frame;
	public LayoutNode leftButton;
	public LayoutNode rightButton;
	public Graphic[] slots = null;
	public TimerGroup border;

	public SlotPanel(){
		slots = new Graphic[12];
	}
}
