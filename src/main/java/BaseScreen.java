// A screen of the game: its library section and parts; ActionController opens, builds, shows and closes it step by step.
public class BaseScreen extends InputHandler {
	public int id;
	// Library section of its content.
	public int section;
	// How ActionController waits on it while it opens and closes.
	public int type;
	// Bit 4: effect 1 when it becomes active; bit 1: effect 3; otherwise effect 2.
	public byte flags;
	// 0 closed, 1 loading, 2 loaded, 3 built, 4 shown, 5 active, 6 closing.
	public int state;
	public FrameInfo content;
	// The objects of its section, once it has been read.
	public Reader resources;
	// Its node under the root: passes the ticks and events it gets on to the screen.
	public EventForwarder forwarder;
	// Areas of its layout that screens put their own nodes in.
	public LayoutNode headerLayout;
	public LayoutNode bodyLayout;
	public TextBox caption;
	// Soft-key labels, left and right.
	public TextBox primaryLabel;
	public TextBox secondaryLabel;
	// Timeline of its animations; it runs while the screen is shown.
	public TimerGroup track = new TimerGroup();
	// Parts that some types of screen have and wait for.
	public ViewNode overlay;
	public EventForwarder effect;
	public FrameInfo extra;
	public FrameInfo script;
	public FrameInfo model;
	public Unit topPanel;
	public Unit bottomPanel;
	public HudController hud;
	public Timer timer;
	// The game screen's menus over the city: the build menu, the info menu, and the one shown (until it has closed).
	public ContextHolder buildMenu;
	public ListView infoMenu;
	public ActiveUnit menu;

	public BaseScreen(int id, int section, int type, byte flags) {
		this.id = id;
		this.section = section;
		this.type = type;
		this.flags = flags;
	}

	// Asks the library for its section. The game screen also makes the parts it waits for (ActionController): its
	// model, the city's tiles; its two panels, the HUD over the city and the rating bars; the HUD; and the view of
	// its countdown. Their pictures are in its own section.
	public void open() {
		this.content = GameCore.loadFrame(this.section);
		// Each loadFrame here is a separate handle. close() lets go of them with releaseFrames,
		// apart from content.
		if (this.type == 4) {
			this.model = Game.currentSession().grid.resource;
			this.topPanel = new Unit(0, (byte) 0);
			this.bottomPanel = new Unit(0, (byte) 0);
			this.hud = new HudController(this);
			this.hud.view.resources = GameCore.loadFrame(this.section);
			this.timer = new Timer();
			this.timer.view = new ViewNode();
			this.timer.view.frame = GameCore.loadFrame(this.section);
			// the menus' texts and pictures, the news, and the scenario's goals block
			this.extra = GameCore.loadFrame(0x802F803B);
			this.script = GameCore.loadFrame(0x1A8035);
		}
	}

	// Reads its layout from its section (object 0, whose first two children are the header and body areas; 1 the
	// caption; 2 and 3 the soft-key labels) and puts it under its node.
	public void build() {
		Reader resources = this.resources;
		// Object 0's first child must be the header area and its next sibling the body area, or
		// these casts fail.
		LayoutNode layout = (LayoutNode) Codec.getObject(0, resources);
		layout.setParent(this.forwarder);
		this.headerLayout = (LayoutNode) layout.firstChild;
		this.bodyLayout = (LayoutNode) this.headerLayout.next;
		this.caption = (TextBox) Codec.getObject(1, resources);
		this.primaryLabel = (TextBox) Codec.getObject(2, resources);
		this.secondaryLabel = (TextBox) Codec.getObject(3, resources);
		// the game screen shows the city in its body and its HUD over it; the rating bars are for the info menu
		if (this.type == 4) {
			new WorldScreen(this);
			// The top panel goes under the layout before hud.build uses the panels.
			this.topPanel.setParent(layout);
			this.hud.build(this.topPanel, this.bottomPanel);
			this.buildMenu = new ContextHolder(this);
			this.infoMenu = new ListView(this);
		}
		// the main menu (object 4 its list) leaves out Continue when no city is saved, and More Games unless the
		// JAD offers them
		if (this.id == 1) {
			MenuItem list = (MenuItem) Codec.getObject(4, resources);
			GameState owner = Globals.gameState.screen.owner;
			int kept = 0;
			// Entries are compacted in place, in order, and dropped entries leave the tree. With 5
			// entries and the 2nd dropped, 0, 2, 3, 4 move to 0..3 and itemCount becomes 4.
			for (int i = 0; i < list.itemCount; i++) {
				ControlItem entry = (ControlItem) list.items[i];
				// && binds tighter than ||. Slot 0's depth is 0 when it was never saved
				// (CityUtils.openStore).
				if (entry.value == -104 && owner.bufferA.batches[0].depth == 0 || entry.value == -107 && owner.timer.count == 0) {
					entry.setParent(null);
				} else {
					list.items[kept++] = entry;
				}
			}
			list.itemCount = kept;
			// Spacing is laid out again for the shorter list.
			Engine.setSpacing(list, 0, 2);
		}
		// no keys until it is active
		this.forwarder.active = false;
	}

	// Shows it, with the soft-key bar over it.
	public void show() {
		// The one soft-key bar is moved from the previous screen to this one, as its node's last
		// child.
		Globals.gameState.screen.owner.softKeys.setParent(this.forwarder);
		this.forwarder.setVisible(true);
	}

	// Takes the keys.
	public void activate() {
		this.forwarder.active = true;
	}

	public void hide() {
		this.forwarder.active = false;
		this.forwarder.setVisible(false);
	}

	// Lets go of its section and parts; its node is already out of the tree. The game screen's city view and HUD
	// stop, and its parts let go of their sections.
	public void close() {
		// Hidden first, so it takes no keys while it lets go.
		hide();
		if (this.type == 4) {
			if (this.menu != null) {
				this.menu.release(true);
				Globals.gameState.screen.owner.camera.clear();
			}
			CityUtils.unregister(Game.currentSession().engine);
			CityUtils.unregister(this.hud.tipHandler);
			// 8 is the number of frames in the array.
			GameCore.releaseFrames(new FrameInfo[] { this.topPanel.image, this.topPanel.sprite, this.bottomPanel.image,
					this.bottomPanel.sprite, this.hud.view.resources, this.timer.view.frame, this.extra, this.script }, 8);
		}
		// Everything built is dropped. The screen must be opened and built again before it is
		// shown.
		Codec.release(this.content);
		this.content = null;
		this.resources = null;
		this.headerLayout = null;
		this.bodyLayout = null;
		this.caption = null;
		this.primaryLabel = null;
		this.secondaryLabel = null;
	}

	// The game screen: its soft keys open the build menu (left, Select) and the info menu (right, Menu); an open
	// menu takes the keys (the left soft key chooses, as fire does; the right one closes it) until it has closed
	// (event 11); a build item chosen puts its tool on the city's cursor. Other keys go to the city view in its body.
	// An entry of a list that is chosen (-111) sends its command (its value) to the screens' controller.
	public boolean handleEvent(Actor2 target, int screenId, int subtype) {
		// -119 and -121 are both key events. Only -119 opens a menu, closes one or goes back, but
		// both are taken.
		boolean key = screenId == -119 || screenId == -121;
		// With no menu open, both soft keys are always taken. A menu opens only once extra and
		// script are available.
		if (this.type == 4 && this.menu == null && key && (subtype == -6 || subtype == -7)) {
			if (screenId == -119 && GameCore.isAvailable(this.extra) && GameCore.isAvailable(this.script)) {
				openMenu(subtype == -6 ? this.buildMenu.engine : this.infoMenu.adapter);
			}
			return true;
		}
		if (this.type == 4 && this.menu != null) {
			// Event 11: the menu has finished closing. Keys go back to the city once menu is null.
			if (screenId == 11) {
				this.menu.release(false);
				Globals.gameState.screen.owner.camera.clear();
				this.menu = null;
				return true;
			}
			if (key && subtype == -7) {
				// Only a menu in phase 2 closes. While it is still opening (1) or closing (5), the
				// key is taken and ignored.
				if (screenId == -119 && this.menu.phase == 2) {
					closeMenu();
				}
				return true;
			}
			if (key) {
				// The left soft key reaches the menu as 5, the same as fire.
				this.menu.processKey(screenId == -121, subtype == -6 ? 5 : subtype);
				return true;
			}
			// Only the build menu's entries pick a tool. Entries of the info menu fall through and
			// send their value below.
			if (screenId == -111 && target instanceof ControlItem && this.menu == this.buildMenu.engine) {
				chooseTool(this.menu.current.offsetX, CityUtils.getCurrentTarget(this.menu));
				closeMenu();
				return true;
			}
		}
		// the left soft key of the other screens (Select) chooses the entry, as fire does
		if (key && subtype == -6) {
			// Re-posted with subtype 5 so the target gets it as a press of fire.
			return Globals.postEvent(target, screenId, 5, target);
		}
		// the right soft key of the other screens goes back to the main menu (Back), the main menu's quits (Quit)
		if (screenId == -119 && subtype == -7) {
			// The main menu (id 1) sends -109, every other screen -86.
			return Globals.sendEvent(this.id == 1 ? -109 : -86, Globals.gameState.screen.owner.cache);
		}
		// Entries with value 0 send nothing.
		if (screenId == -111 && target instanceof ControlItem && ((ControlItem) target).value != 0) {
			return Globals.sendEvent(((ControlItem) target).value, Globals.gameState.screen.owner.cache);
		}
		if (this.type == 4) {
			return Game.currentSession().engine.handleEvent(target, screenId, subtype);
		}
		return super.handleEvent(target, screenId, subtype);
	}

	// Opens a menu over the city: its parts come from this screen's section; its moves (ActiveUnit.onTick) are the
	// cells of the root's TileGrid in its menu mode, made for it, the item row's (7) with the section's tracks (288)
	// that slide the row; it opens with its cursor's move (GameScreen2.activate), then shows its page.
	void openMenu(ActiveUnit unit) {
		GameScreen2 panel = unit.turnState;
		// The content must be attached before loadResources reads from it.
		panel.attach(this.content);
		panel.loadResources();
		panel.setParent(this.forwarder);
		panel.body.setParent(panel);
		panel.anim.setParent(panel.body);
		panel.overlay.setParent(panel.body);
		// The overlay is placed at 30, 66 and given a width of 286. It keeps its own height.
		Globals.setBounds((short) 30, (short) 66, (short) 286, panel.overlay.height, panel.overlay);
		panel.body.setVisible(true);
		TileGrid moves = Globals.gameState.screen.owner.camera;
		moves.setMode(1);
		// Cell 5 (move 7, the item row) runs the section's tracks, object 288. The others get
		// empty timer groups. selected runs -4..2 across cells 0..6.
		for (int i = 0; i < moves.cells.length; i++) {
			SimUnit move = moves.cells[i] = new SimUnit(i == 5 ? (TimerGroup) Codec.getObject(288, this.content.reader)
					: new TimerGroup(), 80);
			move.selected = i - 4;
			move.range.items[move.range.count++] = unit;
		}
		this.menu = unit;
		// Phase 1 is set before activation, and onEvent(0, 0) starts the opening.
		unit.phase = 1;
		panel.activate(true);
		CityUtils.refreshHud(panel);
		unit.onEvent(0, 0);
	}

	// Closes the open menu: its overlay's move, then its cursor's (ActiveUnit.onTick), then event 11.
	void closeMenu() {
		// Phase 5 first, so keys no longer close it again. Then the overlay's move (8) is started.
		this.menu.phase = 5;
		Codec.flush(this.menu.turnState);
		CityUtils.setSlotValue(8, (byte) 1, Globals.gameState.screen.owner.camera);
	}

	// A build item's tool goes on the city's cursor, and a drag under way is called off (WorldScreen.useTool): a
	// zone (category 0: R, C, I by three, each in three densities) zones with the zone drag (MoveController), the
	// bulldozer (category 8) clears, the road (category 2's first item) is laid; the other items are buildings of
	// the build table, to put down.
	void chooseTool(int category, int item) {
		Navigator cursor = Codec.getCursor();
		GameSession session = Game.currentSession();
		MoveController zoning = session.map.economy.state;
		// Any drag is called off. New Bounds are all 0, which isDragStarted reads as no drag.
		zoning.clearState();
		session.map.stats.vehicles.path = new Bounds();
		session.map.stats.vehicles.view = new Bounds();
		if (category == 0) {
			zoning.groupIndex = (byte) (item / 3);
			zoning.direction = (byte) (item % 3);
			cursor.flag = (byte) (8 + item / 3);
		} else if (category == 8) {
			cursor.flag = 3;
		} else if (category == 2 && item == 0) {
			cursor.flag = 4;
		} else {
			// Category 2's item 0 is the road, so its buildings start at item 1.
			session.tool.values[0] = GameCore.kindAt(category + 3, category == 2 ? item - 1 : item, GameUtil.currentList());
			cursor.flag = 2;
			// the building stands up and left of the cursor's cell (Codec.canPlace): the cursor goes where it fits, so
			// that its steps, which keep it fitting, can move it
			int span = cursor.getSpan() - 1;
			// Only the lower bounds are raised. A building 3 cells wide has span 2, so the cursor
			// x is at least 86 and the building's cells 84..86 stay inside the city.
			Codec.move(Math.max(cursor.x, 84 + span), Math.max(cursor.y, 42 + span), cursor);
		}
	}
}
