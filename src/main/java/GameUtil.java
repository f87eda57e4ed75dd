public class GameUtil extends Globals {

	// The text's characters, up to its terminating zero.
	public static char[] textOf(ShortList text) {
		// Each 16-bit value becomes one char; no decoding is done.
		char[] chars = new char[textLength(text.data)];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) text.data[i];
		}
		return chars;
	}

	// Makes the image from PNG bytes (signature and IHDR first). A palette (RGB bytes) is written into the PNG's
	// PLTE chunk, whose room follows the IHDR, with its CRC.
	public static void decodeImage(byte[] png, byte[] palette, PngImage target) {
		if (palette != null) {
			int length = palette.length;
			// A PNG starts with an 8-byte signature, and the IHDR chunk takes 25 bytes (length,
			// type, 13 data, CRC). That puts PLTE's big-endian length at 33..36, its type at 37,
			// its data at 41 and its CRC at 41 + length. png must already hold that room.
			png[33] = (byte) (length >>> 24);
			png[34] = (byte) (length >>> 16);
			png[35] = (byte) (length >>> 8);
			png[36] = (byte) length;
			GameLogic.writeString("PLTE", png, 37);
			System.arraycopy(palette, 0, png, 41, length);
			int crc = -1;
			// The PNG CRC-32 covers the chunk type and data but not the length, with start value
			// -1, reflected polynomial 0xEDB88320 and a final inversion. For example, 16 colours
			// are 48 bytes, so the CRC goes at 89..92.
			for (int i = 37; i < 41 + length; i++) {
				crc ^= png[i] & 255;
				for (int bit = 0; bit < 8; bit++) {
					crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xEDB88320 : crc >>> 1;
				}
			}
			crc = ~crc;
			png[41 + length] = (byte) (crc >>> 24);
			png[42 + length] = (byte) (crc >>> 16);
			png[43 + length] = (byte) (crc >>> 8);
			png[44 + length] = (byte) crc;
		}
		// The whole array is decoded, with or without a palette.
		target.image = javax.microedition.lcdui.Image.createImage(png, 0, png.length);
		target.width = (short) target.image.getWidth();
		target.height = (short) target.image.getHeight();
	}

	// Draws the visible children of a node, first to last.
	public static void drawChildren(RenderState g, LayoutNode node) {
		for (Actor2 child = node.firstChild; child != null; child = child.next) {
			// A hidden child is skipped along with its own children.
			if (child.visible) {
				child.layout(g);
			}
		}
	}

	// Takes out the value at index, moving the later ones down.
	public static void removeAt(int index, IntBuffer buffer) {
		// index must be below size. The last value moves nothing, only size shrinks.
		System.arraycopy(buffer.values, index + 1, buffer.values, index, buffer.size - index - 1);
		buffer.size--;
	}

	// Chart categories that keep a history, in the order of KeyState's buffers.
	public static final byte[] historyKinds = {0, 8, 11, 12, 13};

	// The twelve-month history of a chart category; alternate is its second series.
	public static IntBuffer bufferFor(byte kind, boolean alternate, KeyState history) {
		int i = 0;
		// kind must be in historyKinds; otherwise the search runs off the array and throws.
		while (historyKinds[i] != kind) {
			i++;
		}
		return alternate ? history.rightKeys[i] : history.leftKeys[i];
	}

	// Gives the unit its library section.
	public static void setFrame(int id, Unit unit) {
		unit.image = loadFrame(id);
	}

	// Gives the unit two library sections, each the index-th of a run of sections.
	public static void setFrames(int first, int firstIndex, int second, int secondIndex, Unit unit) {
		unit.image = loadFrame(blendColor(first, firstIndex));
		unit.sprite = loadFrame(blendColor(second, secondIndex));
	}

	// A screen switch is under way: a screen is being closed or opened.
	public static boolean isBusy(ActionController controller) {
		return controller.pendingTarget != null || controller.activeTarget != null;
	}

	// Starts a switch: the current screen is closed, then the target opened, a step on each tick of the controller.
	public static void switchScreen(BaseScreen target, BaseScreen current, ActionController controller) {
		// current goes into activeTarget to be closed first; target waits in pendingTarget, and
		// currentTarget is cleared until the switch proceeds.
		controller.activeTarget = current;
		controller.currentTarget = null;
		controller.pendingTarget = target;
		GameCore.register(controller.entity);
	}

	// The screen starts from this state, with no objects of its section.
	public static void prepareScreen(int state, BaseScreen screen) {
		screen.state = state;
		// Objects of an earlier section are dropped, so nothing uses them before notifyScreen(0)
		// sets them again.
		screen.resources = null;
	}

	// Its section has been read.
	public static boolean isReady(BaseScreen screen) {
		// A screen without content is never ready.
		return screen.content != null && isAvailable(screen.content);
	}

	public static boolean hasFlag(int flag, BaseScreen screen) {
		return (screen.flags & flag) != 0;
	}

	// The library table, whose loading is let go between screens (setGroupActive).
	public static StateTable activeGroup() {
		return gameState.screen.owner.queueA;
	}

	// The effect (sound) the sound panel's table plays next: 1, 2 or 3 as a screen becomes active.
	public static void playEffect(int effect, StateTable table) {
		table.selected = effect;
	}

	// Puts object index of the section into the soft-key bar's slot, as the entry for key, once the section is read.
	public static void addEntry(FrameInfo section, int index, int key, int slot, SoftKeyBar bar) {
		// All three arrays share the slot index. register adds the bar only once however many
		// entries are added.
		bar.frames[slot] = section;
		bar.indices[slot] = index;
		bar.keys[slot] = key;
		GameCore.register(bar);
	}

	public static boolean isTrackStopped(TimerGroup track) {
		// A track never played is also stopped.
		return !gameState.screen.clock.children.contains(track);
	}

	// A scenario, whose build items are unlocked one by one.
	public static boolean isScenarioMode(GameContext3 context) {
		return context.mode == 11;
	}

	public static void initPattern(int id, int[] keys, Pattern pattern) {
		pattern.id = id;
		pattern.keys = keys;
	}

	// Lets the supply pass the cell.
	public static void openCell(int x, int y, CellGrid grid) {
		TreeNode node = grid.nodeAt(x, y);
		// Only untouched cells become passable; cells already reached keep their distance.
		if (node.distance == 0) {
			node.distance = -1;
		}
	}

	// The neighbour cells (x << 16 | y) of the cell that hold a road (kind 1).
	public static IntBuffer collectLinks(Budget map, byte kind, int x, int y) {
		IntBuffer cells = new IntBuffer(4, 4);
		for (int d = 0; d < 4; d++) {
			// Directions use the same numbering as the join bits of refreshArea.
			int cx = x + (d == 1 ? 1 : d == 3 ? -1 : 0);
			int cy = y + (d == 0 ? -1 : d == 2 ? 1 : 0);
			// Any kind other than 1 gives an empty list.
			if (kind == 1 && isRoad(cellAt(cx, cy, map))) {
				Codec.pushTo(cx << 16 | cy, cells);
			}
		}
		return cells;
	}

	// Land again at the cell.
	public static void clearCell(int x, int y, boolean changed, Budget map) {
		map.cells[y * map.columns + x] = 0;
		map.changed |= changed;
		map.dirty = true;
	}

	// Shows the cells the bulldozer covers, or stops showing them.
	public static void markArea(int x, int y, int width, int height, boolean shown, TileBrush brush) {
		brush.world.invalidate(x, y, width, height);
	}

	// Bulldozer rectangle (see GameLogic.rightEdge).
	public static int spanX(TileBrush brush) {
		return Math.abs(brush.primary - brush.lastPrimary) + 1;
	}

	public static int bottomEdge(TileBrush brush) {
		return brush.secondary > brush.lastSecondary ? brush.secondary : brush.lastSecondary;
	}

	// The tile map of the city being played.
	public static Budget activeWorld() {
		return gameState.screen.owner.grid.generator;
	}

	// What the bulldozer gets back for a building: half of what it is worth.
	public static int refundValue(Creature building) {
		// Integer division rounds down: a level of 75 gives 37.
		return Game.levelOf(building) / 2;
	}

	// The building's cell no longer belongs to its zone's buildings: the zone may build there again.
	public static void freeCell(short x, short y, GridLayout grid) {
		MovingUnit zone = unitAt(x, y, grid);
		if (zone != null) {
			zone.dirty = true;
		}
	}

	// Adds amount to one of the treasury's five expense counters.
	public static void addToCounter(int amount, byte counter, ScoreCounter treasury) {
		// counter must be 0..4.
		treasury.timers[counter] += amount;
	}

	// The debt got worse: the HUD shows it.
	public static void notifyChange() {
		repaintNeeded = true;
	}

	// The loose item (trees, remains) lying at the cell.
	public static Stain objectAt(int x, int y, GridLayout grid) {
		// root is a list head without an item of its own, so the search starts at root.next. The
		// first item at the cell is returned.
		for (Stain item = gameState.screen.owner.grid.map.items.root.next; item != null; item = item.next) {
			if (item.x == x && item.y == y) {
				return item;
			}
		}
		return null;
	}

	// Clears the loose item off the cell.
	public static void removeObject(int x, int y, boolean keepRemains, boolean redraw, GridLayout grid) {
		// Walking from the head lets the first real item be unlinked too. Only the first matching
		// item is removed; with keepRemains, remains (kind 4) are passed over.
		for (Stain item = gameState.screen.owner.grid.map.items.root; item.next != null; item = item.next) {
			if (item.next.x == x && item.next.y == y && (!keepRemains || item.next.kind != 4)) {
				item.next = item.next.next;
				// redraw only ever sets the cache's flag, never clears it.
				grid.cache.dirty |= redraw;
				return;
			}
		}
	}

	// Marks cells for drawing again; changed: the map differs from the saved one.
	public static void redrawArea(int x, int y, int size, boolean changed, Budget map) {
		map.invalidate(x, y, size, size);
		map.changed |= changed;
	}

	// The screen is drawn again.
	public static void redraw(BaseScreen screen) {
		Codec.markDirty(screen.forwarder);
	}

	// The build table of the city: object 1 of its zone section. It starts with 13 offsets: row r (0..11) lists its
	// building kinds from chars[r] to chars[r + 1]; from chars[12] on, each building kind 88..127 has a record of
	// four: its price, the frames of its two effect icons (12 or more: none) and the index of its name text.
	public static ShortList currentList() {
		return (ShortList) getObject(1, GameCore.currentContext().zones.reader);
	}

	public static int recordOf(byte kind, ShortList table) {
		// kind must be 88..127. For example, with data[12] 100, kind 90's record starts at 108:
		// price 108, icons 109 and 110, name 111.
		return table.data[12] + (kind - 88) * 4;
	}

	// Items that are buildings, whose pictures and prices come from the build table: all but the zones (category 0),
	// the tools of category 8 and the first item of category 2.
	public static boolean isTiered(byte category, int item) {
		// Category 0 and category 8 count as not buildings whatever the item.
		return category != 0 && category != 8 && !(category == 2 && item == 0);
	}

	// The building pictures of the menu texts section: three a kind (picture, icon, locked) from 800, after the
	// info menu's titles (667 on) and the modes' texts (to 726).
	public static Sprite graphicAt(FrameInfo texts, byte kind, int variant) {
		// For example, kind 90 with variant 1 is object 800 + 6 + 1 = 807.
		return (Sprite) getObject(800 + (kind - 88) * 3 + variant, texts.reader);
	}

	// A challenge city (mode 22) keeps locked buildings out of reach.
	public static boolean isRestricted(GameContext3 context) {
		return context.mode == 22;
	}

	// The marker of a menu item by its status: 1 locked (frame 0), 2 new (1); +2 with the focus; -1 none.
	public static int labelFor(byte status, boolean focused) {
		int frame = status == 1 ? 0 : status == 2 ? 1 : -1;
		// Frames run 0..3; other statuses give -1 with or without the focus.
		return frame >= 0 && focused ? frame + 2 : frame;
	}

	// The overlay's two effect icons show the building's effects (record fields 1 and 2); a frame of `frames` or
	// more is no effect.
	public static void applyStyle(ShortList table, byte kind, byte frames, ComponentDef overlay) {
		int record = recordOf(kind, table);
		for (int i = 0; i < 2; i++) {
			int frame = table.data[record + 1 + i];
			Effect icon = overlay.limbs[i];
			// Both icons take their frames from the picture's sprite.
			icon.sprite = overlay.root.sprite;
			// A missing effect keeps the icon's old frame but hides it.
			if (frame < frames) {
				setFrame(frame, icon);
			}
			icon.setVisible(frame < frames);
		}
	}

	// The overlay's icon.
	public static void setIcon(Sprite icon, ComponentDef overlay) {
		Effect picture = overlay.bones[0];
		picture.sprite = icon;
		setFrame(0, picture);
	}

	// The overlay's badge shows a count.
	public static void setCount(int count, ComponentDef overlay) {
		overlay.badge.setLabel(intToString(count, false));
		Codec.setNodeVisible(true, overlay.badge);
	}

	// The overlay's title.
	public static void setLabel(ShortList text, ComponentDef overlay) {
		overlay.headLayer.setLabel(text);
		Codec.setNodeVisible(true, overlay.headLayer);
	}

	// Places the build overlay's parts: the picture at the top left with its icon below it, the title, price and
	// badge to its right.
	public static void layoutOverlay(ComponentDef overlay) {
		Effect picture = overlay.root;
		// The right-hand column starts 4 pixels past the picture; the icons below the price sit 16
		// pixels apart.
		short right = (short) (picture.x + picture.width + 4);
		Codec.setPosition((short) 0, (short) 0, picture);
		Codec.setPosition((short) 0, (short) (picture.height + 2), overlay.bones[0]);
		Codec.setPosition(right, (short) 0, overlay.headLayer);
		Codec.setPosition(right, (short) (overlay.headLayer.height + 2), overlay.label);
		Codec.setPosition((short) (right + overlay.label.width + 4), overlay.label.y, overlay.badge);
		for (int i = 0; i < 2; i++) {
			Codec.setPosition((short) (right + i * 16), (short) (overlay.label.y + overlay.label.height + 2), overlay.limbs[i]);
		}
	}

	// A panel's usual handling of an event: its list (owner) takes it first, then the panel itself.
	public static boolean dispatchDefault(Actor2 target, int event, int value, Unit unit) {
		// When the list handles the event (true), the panel's own handling is not called.
		return unit.owner != null && unit.owner.handleEvent(target, event, value) || unit.handleBase(target, event, value);
	}

	// The list has been read in full.
	public static boolean isComplete(IntBuffer list) {
		// A buffer with no array is complete only when its size is 0.
		return list.size == (list.values == null ? 0 : list.values.length);
	}
}
