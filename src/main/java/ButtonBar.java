/**
 * Builds a bar from a header effect and three renderers made from loaded sprites, places it on a
 * row, and stretches the center renderer to show a value from 0 to 255. The calls must come in
 * order: the constructor makes the icon array, show creates the header, handleEvent loads sprites
 * and creates the renderers, layout attaches and places them, and hide detaches and drops them
 * all.
 */
public final class ButtonBar extends GameScreen {

	public Effect header;
	private Renderer leftButton;
	public Renderer centerButton;
	public Sprite[] icons = null;
	private Renderer rightButton;

	/**
	 * Needs show to have run first, because the header it creates gets its sprite and frame here.
	 * The center renderer starts with the first of the three icons.
	 */
	public final void handleEvent(Reader reader, int y) {
		Sprite r = (Sprite) Codec.loadResource(309, reader);
		this.header.sprite = r;
		CityUtils.setFrame(this.header.frame, this.header);
		CityUtils.setFrame(y - 3, this.header);
		Sprite em = (Sprite) Codec.loadResource(310, reader);
		for (int uri = 0; uri < 3; uri++)
			this.icons[uri] = (Sprite) Codec.loadResource(311 + uri, reader);
		this.leftButton = new Renderer(em);
		this.centerButton = new Renderer(this.icons[0]);
		r = (Sprite) Codec.loadResource(316, reader);
		this.rightButton = new Renderer(r);
	}

	/**
	 * Row index x becomes x-3 below 7 and x-7 from 7 on. So x=5 and x=9 both give 2, which places
	 * the header and bars at y 8+2*22=52 and the right renderer at y 48.
	 */
	public final void layout(LayoutNode parent, int x) {
		if (x < 7)
			x = x - 3;
		else
			x = x - 7;
		this.leftButton.setParent(parent);
		this.centerButton.setParent(parent);
		this.header.setParent(parent);
		short is = (short) (8 + (x * 22));
		CityUtils.setPosAndSize((short) 242, (short) 13, this.leftButton);
		CityUtils.setPosAndSize((short) 0, (short) 13, this.centerButton);
		Codec.setPosition((short) 18, is, this.header);
		Codec.setPosition((short) 60, is, this.leftButton);
		Codec.setPosition((short) 60, is, this.centerButton);
		this.rightButton.setParent(parent);
		CityUtils.setPosAndSize((short) 300, (short) 22, this.rightButton);
		Codec.setPosition((short) 10, (short) ((x * 22) + 4), this.rightButton);
		Codec.markDirty(this.rightButton);
		Codec.setBarValue(0, this);
	}

	public final void show() {
		this.header = new Effect();

	}

	public final void hide() {

		for (int uri = 0; uri < 3; uri++)
			this.icons[uri] = null;
		if (this.leftButton != null) {
			this.leftButton.setParent(null);
			this.leftButton = null;
		}
		if (this.centerButton != null) {
			this.centerButton.setParent(null);
			this.centerButton = null;
		}
		if (this.header != null) {
			this.header.setParent(null);
			this.header = null;
		}
		if (this.rightButton != null) {
			this.rightButton.setParent(null);
			this.rightButton = null;
		}
	}

	/**
	 * Maps value 0..255 to a width of 0..242, the width layout gives the left renderer, with a
	 * floor of 8. For example, 128 gives 128*242/255=121, 5 gives 4 and is raised to 8, and -1
	 * gives width 0.
	 */
	public final void handleKey(int value) {
		int x = 0;
		if (value != -1) {
			x = value * 242 / 255;
			if (x < 8)
				x = 8;
		}
		CityUtils.setSize((short) x, this.centerButton.height, this.centerButton);
		Codec.setBarValue(value, this);
	}

	public ButtonBar() {
		super();

		this.icons = new Sprite[3];
	}

}
