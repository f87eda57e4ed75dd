public class CityUtils extends Globals {

	public static void initSize(int size, ShortList text) {
		text.data = new short[size];
	}

	// Whether the two texts hold the same characters.
	public static boolean equalArrays(ShortList a, ShortList b) {
		// Only the characters up to each text's length are compared.
		int length = textLength(a.data);
		if (length != textLength(b.data)) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a.data[i] != b.data[i]) {
				return false;
			}
		}
		return true;
	}

	// The JAD/manifest property named by the text; empty text when it is not set.
	public static ShortList getAppProperty(ShortList name) {
		String value = input.getAppProperty(new String(GameUtil.textOf(name)));
		return toShortString(value != null ? value : "");
	}

	// Opens part number part of the library file (its path and the number: "/gamelib.0") at its start.
	public static void loadResourceStream(int part, StreamReader file) {
		try {
			// The previous part is closed first. A failure to close is ignored.
			if (file.stream != null) {
				file.stream.close();
			}
		} catch (java.io.IOException e) {
		}
		file.stream = file.getClass().getResourceAsStream(new String(GameUtil.textOf(file.path)) + part);
		file.flag = (byte) part;
		// The new part is read from its start.
		file.limit = 0;
	}

	public static void setStat(byte kind, int value, TypeTable table) {
		table.entries[kind].setValue(value);
	}

	// Demand 0..255 from what there is and what is wanted: 127 when they match, higher when more is wanted.
	public static int blend(int actual, int wanted) {
		int larger = actual > wanted ? actual : wanted;
		if (larger <= 0) {
			return 127;
		}
		// actual 50, wanted 100 gives 127 + 50 * 128 / 100 = 191. actual 100, wanted 0 gives -1,
		// clamped to 0. Both at most 0 gives 127.
		int demand = 127 + (wanted - actual) * 128 / larger;
		return demand < 0 ? 0 : demand > 255 ? 255 : demand;
	}

	// Jobs that a commercial or industrial zone can offer: what its cells can hold.
	public static int getShare(MovingUnit unit) {
		return Game.capacityOf(unit);
	}

	// Reads record index of the record store with this name into the stream (mode 1 creates a missing store);
	// the stream is empty when there is no such store or record.
	public static void openRecord(ShortList name, byte mode, int index, StreamReader in) {
		try {
			javax.microedition.rms.RecordStore store =
					javax.microedition.rms.RecordStore.openRecordStore(new String(GameUtil.textOf(name)), mode == 1);
			try {
				// A missing record throws a RecordStoreException, as a missing store does, and
				// leaves the stream empty. The store is closed whatever getRecord does.
				in.buffer = store.getRecord(index);
			} finally {
				store.closeRecordStore();
			}
		} catch (javax.microedition.rms.RecordStoreException e) {
		}
		if (in.buffer == null) {
			in.buffer = new byte[0];
		}
		in.size = in.buffer.length;
	}

	// A save slot is a record store named by its label: record 1, when it was saved (a long); record 2, the city
	// (Game.openStream). Reads when the slot was saved (0 when it never was) and its city.
	public static void openStore(int mode, ItemBatch slot) {
		StreamReader in = new StreamReader(slot.label, (byte) mode, 1);
		// Java evaluates left to right, so the first int is the high half. The low half is masked
		// so it doesn't sign-extend: ints 0 and -1 give 0xFFFFFFFF, not -1.
		slot.depth = in.size == 0 ? 0 : (long) Codec.readInt(in) << 32 | Codec.readInt(in) & 0xFFFFFFFFL;
		slot.city = new StreamReader(slot.label, (byte) mode, 2).buffer;
	}

	// Pushes a boot step onto the queue; the last one pushed is done first.
	public static void addSpecial(int step, StateTable queue) {
		// values[selected] is the step being done. Push a onto 0, then b: values[1] = a, values[2]
		// = b, selected 2. popValue then gives a with selected 1. The array's size is not checked.
		queue.values[++queue.selected] = step;
	}

	// Drops the boot step that is done and returns the next one.
	public static int popValue(StateTable queue) {
		return queue.values[--queue.selected];
	}

	// Sounds the mixer holds at once (its queue has a place for each).
	public static final int slotCount = 1;

	// Is `node` the node `target` or one of its parents?
	public static boolean containsNode(Actor2 target, Actor2 node) {
		// The target itself counts.
		for (Actor2 n = target; n != null; n = n.parentNode) {
			if (n == node) {
				return true;
			}
		}
		return false;
	}

	public static Actor2 getWidgetAt(int index, MenuItem list) {
		return list.items[index];
	}

	// A root or screen menu item covers the whole screen.
	public static void coverScreen(MenuItem item) {
		setBounds((short) 0, (short) 0, (short) context.dimensions[0], (short) context.dimensions[1], item);
	}

	// Moves a list's selection one item back (-1) or on (1), wrapping round.
	public static void shiftView(int step, MenuItem list) {
		if (list.itemCount > 0) {
			// Adding itemCount keeps the sum non-negative: step -1 at item 0 gives itemCount - 1.
			Codec.setSelection((list.offsetX + step + list.itemCount) % list.itemCount, true, list);
		}
	}

	// Game time at which a countdown of `ms` ends.
	public static int startCountdown(int ms) {
		return canvas.lastTime + ms;
	}

	// Has the countdown ending at that game time run out?
	public static boolean tick(int end) {
		return canvas.lastTime >= end;
	}

	// The average of the recorded months of chart category 11 + index.
	public static int averageStat(byte index, PlayerState player) {
		IntBuffer months = GameUtil.bufferFor((byte) (11 + index), false, player.keys);
		if (months.size == 0) {
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < months.size; i++) {
			sum += months.values[i];
		}
		// Integer division: months of 3 and 4 average 3.
		return sum / months.size;
	}

	// A copy of the pair (or of any short array).
	public static short[] copyPair(short[] pair) {
		short[] copy = new short[pair.length];
		System.arraycopy(pair, 0, copy, 0, pair.length);
		return copy;
	}

	// Child number `index` of a node (null past the last).
	public static Actor2 nodeAt(int index, LayoutNode node) {
		Actor2 child = node.firstChild;
		for (int i = 0; i < index && child != null; i++) {
			child = child.next;
		}
		return child;
	}

	// Stops the animations of a timer group.
	public static void stopAnimations(TimerGroup group) {
		group.children.removeAllElements();
	}

	// Binds an animation to a node (null: lets go of it). It runs in the timer group of its channel, a move of the
	// menus (getSlot), whose time starts at 0 each time the move is started.
	public static void linkListNode(Actor2 node, int channel, Tweener track) {
		// The channel is stored even when the node is null.
		track.channel = (byte) channel;
		if (node == null) {
			track.target = null;
			return;
		}
		Engine.applyInterpolated(node, track);
		java.util.Vector tracks = getSlot(channel, gameState.screen.owner.camera).children;
		// A track is never in its group twice.
		if (!tracks.contains(track)) {
			tracks.addElement(track);
		}
	}

	// Sets key `key` of an animation: its time and its values.
	public static void setKeyframe(int key, int time, int[] values, short[] keyData) {
		// keyData[0] is the key count and [1] the values per key. [4] shifts the times right: with
		// shift 2, time 1000 is stored as 250. Times start at 8 and values at 8 + count. Extra
		// values are ignored, and missing ones leave the old ones in place.
		keyData[8 + key] = (short) (time >> keyData[4]);
		int at = 8 + keyData[0] + key * keyData[1];
		for (int i = 0; i < keyData[1] && i < values.length; i++) {
			keyData[at + i] = (short) values[i];
		}
	}

	// Takes a listener off the root's clock; its place is cleared after the clock's current pass.
	public static void unregister(Listener listener) {
		// The place is set to null rather than removed, so a pass over the clock keeps its
		// indexes. needsCompact has the places taken out later.
		TimerGroup clock = gameState.screen.clock;
		int i = clock.children.indexOf(listener);
		if (i >= 0) {
			clock.children.setElementAt(null, i);
			clock.needsCompact = true;
		}
	}

	// The key sequence was not finished within the 3 seconds: it is watched for from its start again.
	public static void restartSequence(TimerScreen timer) {
		timer.elapsed = 0;
		timer.current = 0;
	}

	// Supply of the side the planner was prepared for that reaches the cell: all of amount when the flood from a
	// source got there, none otherwise.
	public static int route(byte side, int x, int y, int amount, PathPlanner planner) {
		// side is not read. Only a cell the flood reached has distance above 0.
		return planner.grid.nodeAt(x, y).distance > 0 ? amount : 0;
	}

	// A zone's need of a supply (0 power, 1 water): a unit for each of its cells, and what its buildings use.
	public static int demand(byte supply, MovingUnit unit) {
		int need = unit.area;
		for (UnitNode node = unit.unitStats.items.head; node != null; node = node.next) {
			need += ((Creature) node.item).values[supply];
		}
		return need;
	}

	// How far around a zone's cells the rating looks for parks, services and the like: further for denser zones.
	public static int baseValue(MovingUnit unit) {
		// Density 0 looks 8 cells out, density 2 looks 16.
		return 8 + unit.facing * 4;
	}

	// Adds a tool's cost to the treasury's pending cost, paid when the tool is put down.
	public static void advanceCounter(int cost, ScoreCounter treasury) {
		treasury.lastTimer += cost;
	}

	// Keeps the stat's value of this turn.
	public static void record(byte kind, TypeTable table) {
		table.counts[kind] = table.entries[kind].getValue();
	}

	// The More Games list's title: the header's first line.
	public static void applyHeader(short[] header) {
		int end = 0;
		// The header must hold a 0, '\n' or '\r', or this runs off its end.
		while (header[end] != 0 && header[end] != '\n' && header[end] != '\r') {
			end++;
		}
		Codec.listTitle = new ShortList(new ShortList(header), 0, end);
	}

	// The item selected in the menu's current category.
	public static int getCurrentTarget(ActiveUnit unit) {
		return unit.slots[unit.current.offsetX].offsetX;
	}

	// The info menu's page: 0 goals, 1 charts, 2 taxes and bonds, 3 disasters, 4 help, 5 options (no goals page
	// outside a scenario, so the others move up one).
	public static byte infoPage(ArrowSelector selector) {
		// Outside a scenario, selection 0 is page 1, the charts.
		return (byte) (selector.current.offsetX + (canMoveAll() ? 0 : 1));
	}

	// The chart category of an item of the charts page, -1 for none.
	public static final byte[] chartCategories = {0, 11, 12, 13, 8};

	public static byte getCategory(int item) {
		// Items past the table's end, 5 on, have no category.
		return item < chartCategories.length ? chartCategories[item] : -1;
	}

	// A scenario has goals: the info menu then starts with their page.
	public static boolean canMoveAll() {
		return Rules.isLevelMode(gameState.screen.owner.grid);
	}

	// '*' (forward) or '#' pressed on a page of the info menu: the tax rate (taxes), the loan shown ('*') or taken
	// ('#'), disasters on or off, the sound or music option.
	public static void moveSelection(boolean forward, boolean released, int item, byte page, EqualizerPanel pages) {
		if (released) {
			return;
		}
		int step = forward ? 1 : -1;
		GameContext city = getVehicles();
		if (page == 2) {
			if (item == 0) {
				ScoreCounter treasury = city.score;
				int rate = treasury.bonusInterval + step;
				// The rate stays within 0..20. A step past either end is ignored.
				if (rate >= 0 && rate <= 20) {
					treasury.bonusInterval = rate;
				}
			} else if (forward) {
				// '*' cycles the loan shown through 0, 1, 2.
				pages.mode = (pages.mode + 1) % 3;
			} else if (!GameLogic.isChannelActive(pages.mode, city.score.bonusState)) {
				// '#' takes the loan shown: its amount comes in, and its repayment (a fiftieth a turn) is an
				// expense until ScoreCounter.applyBonus has it repaid
				int amount = pages.mode == 0 ? 10000 : pages.mode == 1 ? 25000 : 50000;
				city.score.bonusState.remaining[pages.mode] = amount;
				GameLogic.setScore(city.score.maxTimer + amount, city.score);
				GameUtil.addToCounter(amount / 50, (byte) 4, city.score);
			}
		} else if (page == 3) {
			city.bots.enabled = !city.bots.enabled;
		} else if (page == 5) {
			if (item == 0) {
				GameState state = gameState.screen.owner;
				state.board.active = !state.board.active;
				// playSound starts or stops the clip to match the flag just toggled.
				playSound(true, state.board);
			} else if (item == 1) {
				GameState3 sounds = Codec.getSounds();
				sounds.enabled = !sounds.enabled;
			}
		}
	}

	// Puts the menu as it stands on screen: the categories, the items of the selected one (the selected item
	// highlighted; the other categories' items hidden) and that item's overlay.
	public static void refreshHud(GameScreen2 screen) {
		ActiveUnit unit = screen.host;
		MenuItem menu = screen.focus;
		unit.current = menu;
		for (int i = 0; i < unit.slots.length; i++) {
			// The slots are taken from menuItems every time. Only the selected category's items
			// stay visible.
			unit.slots[i] = screen.menuItems[i];
			if (screen.menuItems[i] != null) {
				screen.menuItems[i].setVisible(i == menu.offsetX);
			}
		}
		for (int i = 0; i < menu.itemCount; i++) {
			screen.layoutItem((ControlItem) menu.items[i], i == menu.offsetX);
		}
		int category = menu.offsetX;
		MenuItem items = screen.menuItems[category];
		for (int i = 0; i < items.itemCount; i++) {
			screen.drawItem(category, i, (ControlItem) items.items[i], i == items.offsetX);
		}
		screen.onItemChanged(category, items.offsetX);
	}

	// The item row's move is over: the row keeps its new selection (the next move starts from it) and the menu is
	// drawn again.
	public static void clearHud(GameScreen2 screen) {
		// The row's selection is kept before redrawing, which reads it back.
		screen.savedSelections[screen.focus.offsetX] = screen.menuItems[screen.focus.offsetX].offsetX;
		refreshHud(screen);
	}

	// Shows or hides the menu's body and overlay.
	public static void setHudVisible(boolean visible, GameScreen2 screen) {
		screen.body.setVisible(visible);
		screen.overlay.setVisible(visible);
	}

	// Starts (value 1) or stops (0) one of the menus' moves, the sequences of the grid in its menu mode (1): moves 2..8
	// are its cells 0..6; 6 is the cursor, 7 the item row, 8 the overlay.
	public static void setSlotValue(int move, byte value, TileGrid moves) {
		// Move 2 is cell 0, move 8 cell 6. A non-zero value passes 0, zero passes -1.
		resetSlot(value != 0 ? 0 : -1, moves.cells[move - 2]);
	}

	// The timer group that runs a move, with its animations.
	public static TimerGroup getSlot(int move, TileGrid moves) {
		return moves.cells[move - 2].parent;
	}

	// The cursor's move (6) lasts `duration` ms.
	public static void resetSlot(int duration, TileGrid moves) {
		// Move 6 is cell 4.
		moves.cells[6 - 2].lifetime = duration;
	}

	// The sound panel's slot loops the clip at the mixer's volume (where its player has a VolumeControl;
	// MicroEmulator's have none) while a city is played (on) and the Sound option is on, and is stopped otherwise.
	// Where the phone cannot play it (MicroEmulator's createPlayer throws an IllegalArgumentException when the
	// machine has no audio device) the game goes on without it.
	public static void playSound(boolean on, Panel board) {
		MediaSlot slot = board.current;
		// playing is set before the player is tried, so a failed start is not tried again until
		// the sound is stopped.
		if (on && board.active && !slot.playing) {
			slot.playing = true;
			try {
				slot.player = javax.microedition.media.Manager.createPlayer(slot.getClass().getResourceAsStream("/sound.wav"), "audio/x-wav");
				slot.player.realize();
				slot.player.prefetch();
				slot.player.setLoopCount(-1);
				javax.microedition.media.control.VolumeControl volume = (javax.microedition.media.control.VolumeControl) slot.player.getControl("VolumeControl");
				if (volume != null) {
					// The mixer's volume is mapped to the 0..100 of VolumeControl: 3 of a maximum
					// of 5 gives 60.
					volume.setLevel(Codec.getSounds().volume * 100 / Codec.getSounds().maxVolume);
				}
				slot.player.start();
			} catch (Exception e) {
			}
		} else if (!(on && board.active)) {
			slot.playing = false;
			if (slot.player != null) {
				slot.player.close();
			}
			slot.player = null;
		}
	}

	// Tells a screen of a game event: 11 its menu has closed, 12 a new building is unlocked.
	public static void playEffect(byte effect, BaseScreen screen) {
		// The effect arrives as the event's screenId, which BaseScreen.handleEvent tests for 11.
		postEvent(screen.forwarder, effect, 0, screen.forwarder);
	}

	// Eases a view's scroll (16.16) toward its target, which for the city view keeps its cursor in the middle of
	// the view; whether it moved.
	public static boolean advanceScroll(int delta, Bounds view) {
		if (view.cursor != null) {
			int x = view.cursor.getX();
			int y = view.cursor.getY();
			int width = view.view != null && view.view.width > 0 ? view.view.width : 320;
			int height = view.view != null && view.view.height > 0 ? view.view.height : 240;
			// A tile is 28 pixels wide and 14 high: x * 14 - y * 14, x * 7 + y * 7. + and - bind
			// tighter than <<, so the whole sum becomes 16.16. For cursor 100, 60 and width 320:
			// 1400 - 840 - 160 = 400. With no view size, 320 by 240 is used.
			view.targetX = x * 14 - y * 14 - width / 2 << 16;
			view.targetY = x * 7 + y * 7 - height / 2 << 16;
		}
		int dx = view.targetX - view.scrollX;
		int dy = view.targetY - view.scrollY;
		if (dx == 0 && dy == 0) {
			return false;
		}
		// a quarter of the way per 50 ms, the last pixel at once
		int part = delta >= 200 ? 1 : 4 * delta;
		if (Math.abs(dx) < 65536 || part == 1) {
			view.scrollX = view.targetX;
		} else {
			view.scrollX += (int) ((long) dx * part / 800);
		}
		if (Math.abs(dy) < 65536 || part == 1) {
			view.scrollY = view.targetY;
		} else {
			view.scrollY += (int) ((long) dy * part / 800);
		}
		return true;
	}

	// The tile x of a point of the city plane (screen point plus scroll); Codec.cellValue gives its tile y.
	public static int cellValue(int px, int py) {
		int v = px + 2 * py;
		// Rounds toward minus infinity: v = -1 gives -1, not 0. px 28, py 0 gives 1.
		return v >= 0 ? v / 28 : (v - 27) / 28;
	}

	// Ends a group of sprites: the context's clip again on the phone's Graphics.
	public static void drawLayer(RenderState g) {
		g.graphics.setClip(g.clipX, g.clipY, g.clipWidth, g.clipHeight);
	}

	// The power (0) or water (1) shortfall sign over a building.
	public static void drawMarker(byte supply, RenderState g, int x, int y, LevelData data) {
		drawFrame(supply, g, (short) x, (short) y, (short) 0, (short) 0, false, false, data.markerSprite);
	}

	// The ground of a cell: land, water, a zone (frame team * 3 + density) or a road (frame its variant).
	public static void drawTile(RenderState g, int tx, int ty, int mapX, int mapY, Map map) {
		int cell = cellAt(tx, ty, map.world);
		Grid grid = currentGrid();
		Sprite sprite = grid.headImages[0];
		int frame = 0;
		// Other tile classes are drawn as land, frame 0.
		switch (cell >> 8 & 0xFF) {
		case 0x01:
			sprite = grid.headImages[1];
			break;
		case 0x2A:
			sprite = grid.headImages[2];
			frame = cell & 0xFF;
			break;
		case 0x86:
		case 0xA6:
			sprite = grid.headImages[3];
			frame = cell & 0xFF;
			break;
		}
		drawFrame(frame, g, (short) (tx * 14 - ty * 14 - mapX - 98), (short) (tx * 7 + ty * 7 - mapY - 286), (short) 0,
				(short) 0, false, false, sprite);
	}

	// Horizontal offset at which a sprite frame is drawn; Codec.getCellOffset gives the vertical one.
	public static short getCellOffset(int frame, Sprite sprite) {
		// 8 shorts per frame, the 5th being the horizontal offset. Frame 2's is at 20.
		return sprite.frames[(frame << 3) + 4];
	}

	// Height in pixels of a building kind's picture.
	public static int getCountOf(byte kind, LevelData data) {
		return Core.tileHeight(0, data.sprites[kind]);
	}

	// The drag under way on the map.
	public static Route getCurrentRoute() {
		return Game.currentSimulation().stats.vehicles;
	}

	// The city's traffic.
	public static WorldState getMapState() {
		return getVehicles().network;
	}

	// Water lies lower than everything else and is drawn first.
	public static boolean isWater(int tx, int ty, Budget map) {
		return (cellAt(tx, ty, map) & 0xFF00) == 0x0100;
	}

	// The view's map has been laid out over a city's tiles.
	public static boolean hasLink(Map map) {
		return map.world != null && map.columns > 0;
	}

	public static boolean hasNeighbors(TileRenderer renderer) {
		return renderer.neighbors[0] != null;
	}

	// The cursor stands on a zone: it works cell by cell.
	public static boolean isBlockedAtCurrent(Navigator cursor) {
		return unitAt(cursor.x, cursor.y, Game.currentSimulation().economy) != null;
	}

	// The cursor sprite has only its outline pieces (no fills from frame 20 on).
	public static boolean isFourRows(TileRenderer renderer) {
		return renderer.renderTarget.frames.length < 24 * 8;
	}

	// The cursor blinks while it is shown and the city runs.
	public static boolean isNotPaused(TileRenderer renderer) {
		return !Codec.isHidden(renderer.cell) && !getVehicles().paused;
	}

	// Cursor tools (Navigator.flag): 1 plain, 2 placing a building, 3 bulldozer drag, 4 zone or road drag, 8-10
	// zoning R, C, I.
	public static boolean isBulldozing(Navigator cursor) {
		return cursor.flag == 3;
	}

	public static boolean isRange8to10(Navigator cursor) {
		return cursor.flag >= 8 && cursor.flag <= 10;
	}

	public static boolean isRoadTile(Navigator cursor) {
		return isRoad(cellAt(cursor.x, cursor.y, cursor.world));
	}

	// A drag has been started: it starts on a cell of the city (0 when none).
	public static boolean isDragStarted(Bounds route) {
		// Drags start inside the city, at x 84 or more, so x 0 means none.
		return route.x > 0;
	}

	// The city view's parts tick while it shows a city that is not paused.
	public static boolean isRunning(GameContext2 context) {
		return context.board != null && !getVehicles().paused;
	}

	// Buildings and traffic move unless the city is paused.
	public static boolean canMoveAll(GameContext context) {
		return !context.paused;
	}

	// A building being taken away shows as rubble.
	public static boolean isBeingRemoved(Creature building) {
		return building.state == 10;
	}

	public static int lengthOf(IntBuffer buffer) {
		return buffer.values.length;
	}

	// Which spark set (objects 142 on of the tile section) a building kind shows: the plants 88-92, else -1.
	public static int levelIndexOf(byte kind, LevelData data) {
		// The plants 88..92 map to sets 0..4.
		return kind >= 88 && kind <= 92 ? kind - 88 : -1;
	}

	// Horizontal pixel offset of the cell cx tiles back in x and cy back in y; Codec.offsetDeltaY the vertical one.
	public static int offsetDelta(int cx, int cy) {
		// One cell back in x gives -14, one back in y gives 14.
		return (cy - cx) * 14;
	}

	// Centres the overview on its cursor (snap: at once) and draws it again; refresh reads the map's cells first.
	public static void positionMenu(boolean snap, boolean refresh, MapScene scene) {
		if (refresh) {
			Budget map = getBudget();
			// The overview's 84 by 84 cells are city x 84..167 and y 42..125. Ids: 0 land, 1
			// water, 2..4 zone R, C, I (variant / 3, with the density in attr), 5 road.
			for (int y = 0; y < 84; y++) {
				for (int x = 0; x < 84; x++) {
					int cell = cellAt(x + 84, y + 42, map);
					int kind = cell >> 8 & 0xFF;
					byte id = 0;
					byte attr = 0;
					if (kind == 0x01) {
						id = 1;
					} else if (kind == 0x2A) {
						id = (byte) (2 + (cell & 0xFF) / 3);
						attr = (byte) ((cell & 0xFF) % 3);
					} else if (kind == 0x86 || kind == 0xA6) {
						id = 5;
					}
					scene.tileIds[x + y * 84] = id;
					scene.tileAttrs[x + y * 84] = attr;
				}
			}
			for (UnitNode node = getWorld().snapshot.items.head; node != null; node = node.next) {
				Occupant occupant = (Occupant) node.item;
				int size = occupant.getSize();
				// A building covers size by size cells up and left of its x, y, drawn over the
				// ground as 6, or 7 for kinds 88 on. Cells outside the overview are skipped.
				for (int x = occupant.x; x > occupant.x - size; x--) {
					for (int y = occupant.y; y > occupant.y - size; y--) {
						if (x >= 84 && x < 168 && y >= 42 && y < 126) {
							scene.tileIds[x - 84 + (y - 42) * 84] = (byte) (occupant.isCreature()
									&& ((Creature) occupant).type >= 88 ? 7 : 6);
						}
					}
				}
			}
		}
		Bounds view = scene.viewport;
		int cx = scene.timer.getX() - 84;
		int cy = scene.timer.getY() - 42;
		// The overview uses 4 by 2 pixels a tile against the city's 14 by 7. It centres the cursor
		// in a 320 by 240 area, shifted to 16.16 as a whole.
		view.targetX = (cx << 2) - (cy << 2) - 160 << 16;
		view.targetY = (cx << 1) + (cy << 1) - 120 << 16;
		if (snap) {
			view.scrollX = view.targetX;
			view.scrollY = view.targetY;
		}
		Codec.markDirty(scene);
	}

	// The overview shows a city in the given area of the screen.
	public static void setViewRect(LayoutNode area, MapScene scene) {
		scene.view = area;
		scene.setParent(area);
		setBounds((short) 0, (short) 0, area.width, area.height, scene);
		positionMenu(true, true, scene);
	}

	// Key data of a track running linearly through count values (one channel) in duration ms, then over again.
	public static void setupCurve(int count, int duration, int[] keys, short[] keyData) {
		keyData[0] = (short) count;
		keyData[1] = 1;
		keyData[4] = 0;
		keyData[5] = 1;
		keyData[6] = (short) duration;
		for (int k = 0; k < count; k++) {
			// Times are spread evenly: count 5 over 1000 ms gives 0, 250, 500, 750, 1000. count
			// must be at least 2, since count 1 divides by zero.
			keyData[8 + k] = (short) (k * duration / (count - 1));
			keyData[8 + count + k] = (short) keys[k];
		}
	}

	// The loose items of the map, trees (layer 0) or the remains of buildings (layer 1), from the tile section's
	// item picture (object 139).
	public static void updateSprites(RenderState g, int mapX, int mapY, byte layer, Stats holder) {
		Sprite items = (Sprite) getObject(139, holder.view.reader);
		for (Stain item = Game.currentSimulation().items.root.next; item != null; item = item.next) {
			// Kind 4, remains, is layer 1. All other kinds are layer 0.
			if ((item.kind == 4) == (layer == 1)) {
				drawFrame(item.kind, g, (short) (item.x * 14 - item.y * 14 - mapX - 98),
						(short) (item.x * 7 + item.y * 7 - mapY - 286), (short) 0, (short) 0, false, false, items);
			}
		}
	}

	// A random number from low to high (both included), from the city's random source.
	public static short randomInRange(short low, short high) {
		return Game.randomShort(low, high, gameState.screen.owner.grid.generator.random);
	}

	// True with the chance given in percent.
	public static boolean shouldAct(int percent) {
		// With 0..99 inclusive, 0 percent never acts and 100 always does.
		return randomInRange((short) 0, (short) 99) < percent;
	}

	// Starts a disaster of the bot's side on the building (a random one when null, none when the city has no
	// building); visible: the player is shown it.
	public static void setSelection(Creature target, boolean visible, BotController bot) {
		Lane buildings = getWorld().snapshot.items;
		if (target == null && buildings.size == 0) {
			return;
		}
		if (target == null) {
			UnitNode node = buildings.head;
			// Walks 0..size-1 nodes from the head, so any building can be picked.
			for (int i = randomInRange((short) 0, (short) (buildings.size - 1)); i > 0; i--) {
				node = node.next;
			}
			target = (Creature) node.item;
		}
		PathNode path = new PathNode(bot.side, visible);
		path.previous = target;
		// advancePath adds milliseconds, so with cost 5000 the disaster is full after 5 seconds.
		path.cost = 5000;
		bot.path = path;
		bot.cooldown = 8;
	}

	// The disaster goes on for amount milliseconds more.
	public static void advancePath(int amount, PathNode path) {
		path.distance += amount;
	}

	public static boolean isFull(PathNode path) {
		return path.distance >= path.cost;
	}

	// The disaster hits the building: it burns down.
	public static void applyDelta(Creature building, boolean hit, BotController bot) {
		// A building already dying is left as it is.
		if (hit && !building.isDying()) {
			building.idleTicks = 0;
			building.moveTicks = 0;
			building.stateTicks = 0;
			building.state = 1;
		}
	}

	// A level the player has not yet finished.
	public static boolean isUnfinished(ActorState level) {
		return level.enabled;
	}

	public static void startTimer(Timer timer, int[] timings) {
		timer.timings = timings;
	}

	// Takes the first value out of the queue; false when it is empty.
	public static boolean poll(IntBuffer queue) {
		if (queue.size == 0) {
			return false;
		}
		// The value taken out is not returned.
		GameUtil.removeAt(0, queue);
		return true;
	}

	// A disaster is under way.
	public static boolean isBotBusy(BotController disasters) {
		return disasters.path != null;
	}

	// The bond was taken and paid off before.
	public static boolean wasRepaid(int bond, ChannelInfo bonds) {
		// -1 marks a bond never repaid.
		return bonds.completedTurn[bond] != -1;
	}

	// The first of the sound mixer's channels that is free (the last one when none is).
	public static int getIndex() {
		int[] used = Codec.getSounds().child.values;
		int channel = 0;
		// Stops at the last channel, which is returned even when it is in use.
		while (channel < used.length - 1 && used[channel] != 0) {
			channel++;
		}
		return channel;
	}

	public static int statMask(byte stat) {
		return 1 << stat;
	}

	// The goals block has a row for the city stats of the mask.
	public static boolean hasStat(int mask, ActorState level) {
		return (Codec.goalSettings(level).values[9] & mask) != 0;
	}

	// The goals block's labels: objects 18..23 of its section.
	public static int labelCount(HudPanel goals) {
		return 24 - 18;
	}

	// A list starts at an item and takes its flags (1 only selected items take keys, 4 pointer picks notify).
	public static void configureSlots(MenuItem list, int first, int flags) {
		Codec.setSelection(first, false, list);
		list.flags = (byte) flags;
	}

	// Ambient traffic: a vehicle that has covered its leg (or has none yet) takes the next cell of the road, straight
	// on when it can, else turning, else back; off the roads or the map it comes in again at a spawn point of the
	// city (and leaves the map when there is none). Legs run between city pixels (x * 14 - y * 14, x * 7 + y * 7).
	public static void resetComp(BaseComponent part) {
		ByteTile vehicle = (ByteTile) part.slot;
		int rate = vehicle.heading == 0 || vehicle.heading == 1 || vehicle.heading == 2 ? 164 : 131;
		boolean started = part.anchorX != part.spanX || part.anchorY != part.spanY;
		// While a leg is under way, rate * speed stays below 65536 and no reset is asked for, the
		// vehicle keeps its leg.
		if (started && !vehicle.needsReset && rate * vehicle.speed < 65536) {
			return;
		}
		Position at = vehicle.link;
		Budget map = getBudget();
		int turn = Engine.randomBetween(0, 1);
		int heading = -1;
		for (int i = 0; i < 4 && heading == -1; i++) {
			// straight on, one side, the other side, back
			int h = i == 0 ? vehicle.heading : i == 3 ? vehicle.heading ^ 1 : (vehicle.heading < 2 ? 2 : 0) + (i - 1 ^ turn);
			int x = at.x + (h == 2 ? -1 : h == 3 ? 1 : 0);
			int y = at.y + (h == 0 ? -1 : h == 1 ? 1 : 0);
			// The map bounds are tested before the cell is read.
			if (x >= 0 && x < map.columns && y >= 0 && y < map.rows && isRoad(cellAt(x, y, map))) {
				heading = h;
			}
		}
		part.anchorX = at.x * 14 - at.y * 14;
		part.anchorY = at.x * 7 + at.y * 7;
		if (heading == -1) {
			GameContext3 spawns = getMapState().game;
			// With no spawn point the vehicle leaves the map and stops.
			if (spawns == null || spawns.positionCount == 0) {
				vehicle.link = null;
				vehicle.moving = false;
				vehicle.needsReset = false;
				return;
			}
			Position spawn = spawns.positions[Engine.randomBetween(0, spawns.positionCount - 1)];
			at.x = spawn.x;
			at.y = spawn.y;
			part.anchorX = at.x * 14 - at.y * 14;
			part.anchorY = at.x * 7 + at.y * 7;
			part.spanX = part.anchorX;
			part.spanY = part.anchorY;
		} else {
			vehicle.heading = (byte) heading;
			at.x += heading == 2 ? -1 : heading == 3 ? 1 : 0;
			at.y += heading == 0 ? -1 : heading == 1 ? 1 : 0;
			part.spanX = at.x * 14 - at.y * 14;
			part.spanY = at.x * 7 + at.y * 7;
		}
		part.cursorX = part.anchorX;
		part.cursorY = part.anchorY;
		// 4 headings for each of 3 looks: kind 4 heading 3 is frame 7.
		part.store.frame = vehicle.kind % 3 * 4 + vehicle.heading;
		vehicle.speed = 0;
		vehicle.moving = true;
		vehicle.needsReset = false;
		vehicle.needsRedraw = true;
	}

	// The zone cells that a 0..255 stat of that kind covers, zone by zone from the zones' own stats (all teams).
	public static int ledgerStat(byte kind, Ledger ledger) {
		int sum = 0;
		for (int team = 0; team < ledger.cursors.length; team++) {
			for (UnitNode node = ledger.cursors[team].lane.head; node != null; node = node.next) {
				MovingUnit zone = (MovingUnit) node.item;
				// Each zone is scaled and truncated on its own: stat 128 over 10 cells gives 5.
				sum += Codec.getStat(kind, zone.scoreTable) * zone.area / 255;
			}
		}
		return sum;
	}

	// While key `key` is held, its repeats are sent as key `repeat` (0: as the key itself).
	public static void setOption(int key, int repeat, MenuItem root) {
		root.redirects[key] = (short) repeat;
	}

	// The node is there to act on: shown and taking part.
	public static boolean isPresent(Actor2 node) {
		return node != null && node.isVisible() && node.isActive();
	}

	// The base of an overlay panel: an empty box one line (height) high to start with, that grows with what it
	// is given.
	public static void initPanel(int height, ComponentDef panel) {
		setSize(panel.width, (short) height, panel);
	}

	// An awake building: it works and takes supply.
	public static boolean isActive(Creature building) {
		return building.isActive();
	}

	// The game's language for the phone's locale: the languages' ids (queueE.ids) follow their codes' order.
	public static short getLocale() {
		StateTable languages = gameState.screen.owner.queueE;
		String locale = System.getProperty("microedition.locale");
		if (locale != null && locale.length() >= 2) {
			// The codes sit at 0, 3, ..., 15, so index / 3 is the language's place: "fr" at 9
			// gives 3. Only the first two letters count, so "en-GB" gives "en".
			int index = "de en es fr it pt".indexOf(locale.substring(0, 2).toLowerCase());
			if (index >= 0 && index % 3 == 0) {
				return languages.ids[index / 3];
			}
		}
		// limit is the language used for an unknown or missing locale.
		return languages.limit;
	}

	// Keeps the chosen language.
	public static void setLanguage(short language) {
		gameState.screen.owner.queueE.count = language;
	}

	// The city state of the session that has finished loading.
	public static ActorState getPeople() {
		return gameState.screen.owner.grid.actor;
	}
}
