public class GameCore extends Globals {

	// Releases the first count sections of the array and clears their places.
	public static void releaseFrames(FrameInfo[] frames, int count) {
		// Entries past count are left alone, and null places are skipped. Each place is cleared
		// after release, so a second call never releases the same section twice. count must not
		// exceed frames.length.
		for (int i = 0; i < count; i++) {
			if (frames[i] != null) {
				release(frames[i]);
				frames[i] = null;
			}
		}
	}

	// A node has moved by dx, dy (an animation of its box): its children, drawn from its place, move along with
	// it, and their areas are drawn again.
	public static void offsetChildren(short dx, short dy, LayoutNode node) {
		for (Actor2 c = node.firstChild; c != null; c = c.next) {
			markDirty(c);
		}
	}

	// The box an animation gives (property 14): its values, added to the node's own when relative.
	public static short[] readBounds(Tweener track) {
		// The animation's values hold at least eight entries: 0..3 are the animated box and 4..7
		// the node's own box from writeBounds.
		short[] bounds = new short[4];
		int[] v = track.values;
		for (int i = 0; i < 4; i++) {
			// When lastState is nonzero the box is relative: for example v[0] 10 plus v[4] 20
			// gives an x of 30. The cast to short keeps only the low 16 bits.
			bounds[i] = (short) (track.lastState != 0 ? v[i] + v[i + 4] : v[i]);
		}
		return bounds;
	}

	// Gives an animation a node's own box.
	public static void writeBounds(short x, short y, short width, short height, Tweener track) {
		int[] v = track.values;
		// Only the base half (4..7) is written. Entries 0..3 stay as the animation set them.
		v[4] = x;
		v[5] = y;
		v[6] = width;
		v[7] = height;
	}

	// Puts a listener on the root's clock: it gets the game's ticks.
	public static void register(Listener listener) {
		java.util.Vector children = gameState.screen.clock.children;
		// The contains check keeps a listener from being added twice, so it gets each tick once. A
		// second register call has no effect.
		if (!children.contains(listener)) {
			children.addElement(listener);
		}
	}

	// 0: the screen's section has been read and its objects can be used; 1: it is closing and gets no more ticks.
	public static void notifyScreen(int event, BaseScreen screen) {
		// Any event other than 0 is treated as closing, not only 1.
		if (event == 0) {
			screen.resources = screen.content.reader;
		} else {
			CityUtils.unregister(screen.forwarder);
		}
	}

	// The screen gets the ticks of the root's clock, and its track runs on from where it was.
	public static void startScreen(BaseScreen screen) {
		register(screen.forwarder);
		// A screen without a track only gets the forwarder's ticks.
		if (screen.track != null) {
			register(screen.track);
		}
	}

	public static boolean usesTrack(BaseScreen screen) {
		return screen.track != null;
	}

	// Its track has run before: it goes on rather than starting over.
	public static boolean isResumable(BaseScreen screen) {
		return screen.track != null && screen.track.elapsed > 0;
	}

	// Runs the track from its start.
	public static void playTrack(TimerGroup track) {
		// elapsed is reset before registering, so isResumable and isTrackStarted report false
		// until the next tick. Replaying a running track restarts it without adding it twice.
		track.elapsed = 0;
		register(track);
	}

	// The track has had a tick since it was started.
	public static boolean isTrackStarted(TimerGroup track) {
		return track.elapsed > 0;
	}

	// Lets go of the table's sections of the current screens (they are read again for the next one).
	public static void resetGroup(StateTable table) {
		releaseFrames(table.frames, table.frames.length);
	}

	// Lets the library table load on between screens (true) or hold back while one is shown (false).
	public static void setGroupActive(boolean active, StateTable table) {
		table.enabled = active;
	}

	// The forwarder is shown and takes events.
	public static boolean isActive(EventForwarder forwarder) {
		return forwarder.isActive() && forwarder.isVisible();
	}

	// The build menu's marker on an item (the widget's label sprite): frame 0 locked, 1 new, 2 and 3 the same when
	// the item has the focus; -1 or hidden shows none.
	public static void drawLabel(ControlItem item, int frame, boolean focused, boolean hidden, PanelWidget widget) {
		Effect marker = (Effect) CityUtils.nodeAt(2, item);
		marker.sprite = widget.labelRes;
		// A negative frame leaves the marker's previous frame in place; only its visibility
		// changes.
		if (frame >= 0) {
			setFrame(frame, marker);
		}
		marker.setVisible(frame >= 0 && !hidden);
	}

	// The city's menu and map data.
	public static GameContext3 currentContext() {
		return gameState.screen.owner.grid.map.stats;
	}

	// The building kind of item `col` in row `row` of the build table (rows 3..11 are the menu's categories 0..8).
	public static byte kindAt(int row, int col, ShortList table) {
		// data[row] is the offset where the row's list starts. For example, row 3 with data[3] 40
		// and col 2 reads data[42].
		return (byte) table.data[table.data[row] + col];
	}

	// The price of a building kind.
	public static int priceOf(byte kind, ShortList table) {
		// Field 0 of a building's record is its price.
		return table.data[GameUtil.recordOf(kind, table)];
	}

	// The text that field `field` of a building's record names (3: its name), from the menu texts; upper-cased on
	// request, and with its price after it on request.
	public static ShortList buildLabel(byte kind, int field, boolean upper, boolean priced, ShortList table) {
		FrameInfo texts = loadFrame(-2144370629);
		ShortList text = new ShortList((ShortList) getObject(table.data[GameUtil.recordOf(kind, table) + field], texts.reader));
		// The section is released only after the text has been taken from it.
		release(texts);
		if (upper) {
			// The loop needs a terminating zero. Only a..z change (minus 32); other characters are
			// kept.
			for (int i = 0; text.data[i] != 0; i++) {
				if (text.data[i] >= 'a' && text.data[i] <= 'z') {
					text.data[i] -= 'a' - 'A';
				}
			}
		}
		if (priced) {
			text.append(toShortString(" ").data);
			text.append(intToString(priceOf(kind, table), true).data);
		}
		return text;
	}

	// Whether a scenario lets the player unlock the menu item: its list holds layer << 16 | category << 8 | item.
	public static boolean isUnlocked(byte layer, byte category, int item, IntBuffer unlocks) {
		// Each field must fit in 8 bits, or they overlap. For example, layer 1, category 3, item 5
		// gives 0x010305 (66309). An empty list unlocks nothing.
		int code = layer << 16 | category << 8 | item;
		for (int i = 0; i < unlocks.size; i++) {
			if (unlocks.values[i] == code) {
				return true;
			}
		}
		return false;
	}

	// The overlay's picture, for another item: the last item's title and badge are hidden until they are set.
	public static void setImage(Sprite picture, ComponentDef overlay) {
		overlay.root.sprite = picture;
		// A new picture starts at its frame 0.
		setFrame(0, overlay.root);
		Codec.setNodeVisible(false, overlay.headLayer);
		Codec.setNodeVisible(false, overlay.badge);
	}

	// Shows the overlay as it now is (its parts keep their own visibility).
	public static void present(ComponentDef overlay) {
		overlay.visible = true;
		markDirty(overlay);
	}

	// Puts an overlay's parts under it: for a build-menu overlay its picture, title, price, badge and icons; an info
	// overlay only holds the page content it is given.
	public static void initOverlay(ComponentDef overlay) {
		// An info overlay has no root; the other parts are then not touched. Otherwise all parts
		// must be non-null.
		if (overlay.root == null) {
			return;
		}
		overlay.root.setParent(overlay);
		overlay.headLayer.setParent(overlay);
		overlay.label.setParent(overlay);
		overlay.badge.setParent(overlay);
		// limbs is indexed with bones' count, so it must be at least as long.
		for (int i = 0; i < overlay.bones.length; i++) {
			overlay.bones[i].setParent(overlay);
			overlay.limbs[i].setParent(overlay);
		}
	}

	// The screen a node is in: its nearest parent that forwards events (a screen, a panel).
	public static EventForwarder parentOf(Actor2 node) {
		LayoutNode parent = node.parentNode;
		// The node itself is never returned, even if it forwards events. Every node must have such
		// an ancestor, or the walk reaches a null parent and throws.
		while (!(parent instanceof EventForwarder)) {
			parent = parent.parentNode;
		}
		return (EventForwarder) parent;
	}

	// The panel's list has a new selection: it is kept for the part (level) the panel is choosing.
	public static void select(int[] slots, Unit unit) {
		// slots must be longer than the highest level; the owner's offsetX is what gets stored.
		slots[unit.level] = unit.owner.offsetX;
	}
}
