/**
 * Base for a menu screen that holds per-item drawables and icons, shared sprites, and tweeners
 * that move its cursor. The constructor sizes the menu-slot arrays by size and the item arrays by
 * count. attach must supply the FrameInfo before loadResources reads from its reader, and activate
 * needs focus set and offsets loaded. release detaches nodes, stops the pool's animations and
 * clears every slot, then drops the FrameInfo so isAttached turns false.
 */
public abstract class GameScreen2 extends EventForwarder {
	public Sprite bodyRes;

	public Sprite iconRes;

	public Sprite labelRes;

	public FrameWidget anim;
	public LayoutNode body;

	public Tweener pool;

	public MenuItem[] menuItems = null;
	public Drawable[] frontItems = null;
	public Drawable[] backItems = null;
	public Sprite[] frontIcons = null;
	public Sprite[] backIcons = null;
	public ComponentDef overlay;

	/**
	 * Keyframe table loaded as resource 73, into which activate writes two keyframes.
	 */
	public short[] offsets;
	public Tweener tempPool;
	public Tweener outPool;
	public MenuItem focus;
	public int savedSelection;

	public ActiveUnit host;
	public FrameInfo browser;
	public int[] savedSelections = null;
	public TimerGroup buffer;

	public abstract int getSize();

	public abstract void layoutItem(ControlItem param, boolean rs);

	public GameScreen2(ActiveUnit parent, int size, int count) {
		this.savedSelections = null;
		this.host = parent;
		this.menuItems = new MenuItem[size];

		this.frontItems = new Drawable[count];
		this.backItems = new Drawable[count];
		this.frontIcons = new Sprite[count];
		this.backIcons = new Sprite[count];

		this.savedSelections = new int[size];

		this.buffer = new TimerGroup();
		this.pool = new Tweener();
	}

	public void attach(FrameInfo view) {
		this.browser = view;
	}

	public abstract void drawItem(int pos, int viewIndex, ControlItem item, boolean focus);

	public abstract void onItemChanged(int index, int direction);

	public boolean isAttached() {
		return (this.browser != null) && CityUtils.isAvailable(browser);
	}

	/**
	 * Throws if called before attach, since browser is dereferenced. Resource 36 becomes the
	 * pool's key data, which release clears again.
	 */
	public void loadResources() {

		Reader reader = browser.reader;
		this.bodyRes = (Sprite) Codec.loadResource(60, reader);
		this.iconRes = (Sprite) Codec.loadResource(61, reader);
		this.labelRes = (Sprite) Codec.loadResource(62, reader);

		this.anim = (FrameWidget) Codec.loadResource(37, reader);
		short xu[] = (short[]) Codec.loadResource(36, reader);
		this.pool.keyData = xu;
		this.offsets = (short[]) Codec.loadResource(73, reader);
		this.tempPool = (Tweener) Codec.loadResource(72, reader);
		this.outPool = (Tweener) Codec.loadResource(74, reader);
	}

	public void release() {
		if (this.body != null) {
			this.body.setParent(null);
			this.body = null;
		}
		this.focus = null;
		this.bodyRes = null;
		this.iconRes = null;
		this.labelRes = null;
		if (this.anim != null) {
			this.anim.setParent(null);
			this.anim = null;
		}
		// The pool is detached from its timer group and the group's animations are stopped before
		// the pool is unlinked and its key data cleared.
		Codec.detachTweener(this.pool, this.buffer);

		CityUtils.stopAnimations(this.buffer);
		CityUtils.linkListNode(null, this.pool.channel, this.pool);
		this.pool.keyData = null;
		// Only the entries are cleared; each array keeps the length the constructor gave it.
		for (int uri = 0; uri < this.menuItems.length; uri++)
			this.menuItems[uri] = null;
		for (int uri = 0; uri < this.frontItems.length; uri++)
			this.frontItems[uri] = null;

		for (int uri = 0; uri < this.backItems.length; uri++)
			this.backItems[uri] = null;

		for (int uri = 0; uri < this.frontIcons.length; uri++)
			this.frontIcons[uri] = null;

		for (int uri = 0; uri < this.backIcons.length; uri++)
			this.backIcons[uri] = null;

		if (this.overlay != null) {
			this.overlay.setParent(null);
			Codec.releaseComponent(this.overlay);
		}
		this.browser = null;
	}

	/**
	 * Throws after release, which sets body to null.
	 */
	public final boolean isReady() {
		return this.body.isReady();
	}

	public final boolean dispatchEvent(Actor2 t, int screenId, int subtype) {
		boolean ds = false;
		ds = super.dispatchEvent(t, screenId, subtype);
		return ds;
	}

	public void activate(boolean bln) {
		CityUtils.setEnabled(true, this);

		// the cursor's move, as ActiveUnit runs it: the focus's first node, held where this menu left it (both
		// menus share the move's keys, 73, and the other menu may have moved last)
		Actor2 strip = CityUtils.nodeAt(0, this.focus);
		// Both keyframes get this same point, at times 0 and 80. This needs focus set and offsets
		// filled by loadResources.
		int[] at = { strip.x, strip.y };
		CityUtils.setKeyframe(0, 0, at, this.offsets);
		CityUtils.setKeyframe(1, 80, at, this.offsets);
		CityUtils.linkListNode(strip, this.tempPool.channel, this.tempPool);
		CityUtils.writeStat(6, (byte) (1), ((MenuItem) CityUtils.gameState.timer).owner.camera);
	}
}
