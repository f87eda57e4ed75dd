// The static helpers' shared state. Codec, CityUtils, Game, GameUtil, Engine, GameCore, Rules, GameLogic, Logic
// and Core extend this class: one helper under several names. A member called under two or more of these names
// is declared here once.
public class Globals {
	public static simcitydeluxe input;
	public static simcitydeluxe game2;
	public static ScreenState gameState;
	// The same state and root under the names some readers use.
	public static ScreenState app;
	public static MenuItem currentView;
	public static GameCanvas canvas;
	public static RenderState context;
	public static final Object lockObject = new Object();
	// A repaint is needed.
	public static boolean repaintNeeded;

	// Length of a zero-terminated text.
	public static int textLength(short[] text) {
		int length = 0;
		// Stops at the first 0, or at the end of the array when there is no terminator.
		while (length < text.length && text[length] != 0) {
			length++;
		}
		return length;
	}

	// A Java string as text.
	public static ShortList toShortString(String s) {
		int length = s.length();
		// One slot more than the characters, for the terminating 0.
		ShortList text = new ShortList(length + 1);
		for (int i = 0; i < length; i++) {
			text.data[i] = (short) s.charAt(i);
		}
		return text;
	}

	// A number as text; grouped puts a comma between each three digits ("25,000").
	public static ShortList intToString(int value, boolean grouped) {
		StringBuffer digits = new StringBuffer(Integer.toString(value));
		if (grouped) {
			// Commas go in from the right, so earlier insert positions stay valid. "25000" gets
			// one at 2, and "-1234567" gets them at 5 then 2, giving "-1,234,567". The bound of 1
			// for negatives keeps a comma off the minus sign, so "-123" stays as it is.
			for (int i = digits.length() - 3; i > (value < 0 ? 1 : 0); i -= 3) {
				digits.insert(i, ',');
			}
		}
		return toShortString(digits.toString());
	}

	// Lists: a NodeList walks a Lane from its cursor on; current is the node last returned.
	public static boolean hasNext(NodeList list) {
		return list.cursor != null;
	}

	public static Object next(NodeList list) {
		UnitNode node = list.cursor;
		// Call only after hasNext, since a null cursor fails on node.next. current is set first so
		// the caller can act on the node just returned.
		list.current = node;
		list.cursor = node.next;
		return node.item;
	}

	// The player state of the city being played; null before its first simulation exists.
	public static PlayerState getWorld() {
		Simulation simulation = gameState.screen.owner.grid.map;
		return simulation != null ? simulation.renderer : null;
	}

	// Index of a city cell (x 84..167, y 42..125) in the per-cell tables.
	public static int cellIndex(int x, int y) {
		// Rows of 84 cells starting at (84, 42): (84, 42) is 0, (85, 43) is 85 and (167, 125) is
		// 7055. There is no range check here; unitAt does that.
		return (y - 42) * 84 + (x - 84);
	}

	// Index of a cell in a zone's bit tables, counted from its far corner (maxX, maxY) row by row.
	public static int localIndex(int x, int y, MovingUnit unit) {
		// Counted backwards: with maxX 10, maxY 20 and width 4, cell (10, 20) is 0, (7, 20) is 3
		// and (10, 19) is 4.
		return (unit.maxY - y) * unit.width + (unit.maxX - x);
	}

	// A zone cell that cannot be built on.
	public static boolean isBlocked(int x, int y, MovingUnit unit) {
		return Game.testBit(localIndex(x, y, unit), unit.occupancy);
	}

	// A zone with no building yet is left out of the ratings.
	public static boolean isExcluded(MovingUnit unit) {
		return unit.unitStats.items.size == 0;
	}

	// A building being replaced by another (pendingType set) takes no part in supply.
	public static boolean isExcluded(Creature creature) {
		return creature.pendingType != -1;
	}

	// Supply received this pass minus the building's need of that supply (0 power, 1 water); below 0 is a shortfall.
	public static int balance(byte supply, Creature creature) {
		return creature.deliveries[supply] - creature.values[supply];
	}

	// Percent of the building's need of the supply that it received.
	public static int computeRatio(byte supply, Creature creature) {
		int need = creature.values[supply];
		if (need <= 0) {
			return 100;
		}
		// Rounds down: a need of 8 with 6 delivered gives 75, and delivering more than the need
		// gives over 100. A need of 0 or less counts as fully met, which also avoids dividing by
		// zero.
		return creature.deliveries[supply] * 100 / need;
	}

	// The part of the workforce that commerce employs; industry takes the rest of half the population.
	public static int scaleLoad(int workforce) {
		// Integer math, so a workforce of 1000 gives 200 and 14 gives 2.
		return workforce * 20 / 100;
	}

	public static byte readByte(StreamReader in) {
		// No bounds check of its own. Bytes are signed, so callers mask with 255.
		return in.buffer[in.pos++];
	}

	public static short readShort(Reader reader) {
		StreamReader in = reader.source;
		// Big-endian, high byte first, and Java evaluates the two reads left to right. The masks
		// stop a byte's sign from spreading: 0x01, 0x2C gives 300, and 0xFF, 0xFF gives -1 after
		// the cast, which readValue takes as no object.
		return (short) ((readByte(in) & 255) << 8 | readByte(in) & 255);
	}

	// A value of the given type code (see StreamReader): shared, an object index of the section (-1: none);
	// else the value itself, written in place.
	public static Object readValue(byte type, boolean shared, Reader reader) {
		if (shared) {
			short index = readShort(reader);
			// With shared set, the type code is never looked at. The index alone picks the object,
			// which getObject reads on first use.
			return index < 0 ? null : getObject(index, reader);
		}
		StreamReader in = reader.source;
		Listener node = null;
		Drawable image = null;
		switch (type) {
		case 1:
			node = new TimerGroup();
			break;
		case 2:
			node = new Tweener();
			break;
		case 22:
			image = new PngImage();
			break;
		case 23:
			image = new StateLoader();
			break;
		case 33: {
			// An int length comes first, then that many raw bytes are copied out and pos moves
			// past them.
			byte[] bytes = new byte[Codec.readInt(in)];
			System.arraycopy(in.buffer, in.pos, bytes, 0, bytes.length);
			in.pos += bytes.length;
			return bytes;
		}
		case 34:
			// A short count, then that many shorts.
			return reader.readShorts(readShort(reader));
		case 35:
			return new ShortList(reader.readShorts(readShort(reader)));
		case 36: {
			SlotPair font = new SlotPair();
			// The fields are read in the order they were written. Swapping these calls would read
			// the inline bytes as an index.
			font.target = (Sprite) readValue((byte) 37, true, reader);
			font.handler = (Reference) readValue((byte) 39, false, reader);
			return font;
		}
		case 37: {
			Sprite sprite = new Sprite();
			sprite.frames = (short[]) readValue((byte) 34, false, reader);
			// The 21 has no effect here, because a shared read goes by index only.
			sprite.image = (Drawable) readValue((byte) 21, true, reader);
			return sprite;
		}
		case 38: {
			IntBuffer buffer = new IntBuffer();
			buffer.size = Codec.readInt(in);
			buffer.values = new int[buffer.size];
			for (int i = 0; i < buffer.size; i++) {
				buffer.values[i] = Codec.readInt(in);
			}
			return buffer;
		}
		case 39: {
			Reference bytes = new Reference(0);
			bytes.data = (byte[]) readValue((byte) 33, false, reader);
			return bytes;
		}
		case 67:
			node = new Actor2();
			break;
		case 68:
			node = new LayoutNode();
			break;
		case 69:
			node = new TextBox();
			break;
		case 70:
			node = new FrameWidget();
			break;
		case 71:
			node = new MenuItem(3);
			break;
		case 72:
			node = new MenuItem(4);
			break;
		case 73:
			node = new Effect();
			break;
		case 97:
			node = new ControlItem();
			break;
		}
		// Node codes read themselves through readFrom and image codes through load. The codes that
		// build a plain value have already returned above.
		if (node != null) {
			node.readFrom(reader);
			return node;
		}
		image.load(reader);
		return image;
	}

	// The section's object with this index, read on first use.
	public static Object getObject(int index, Reader reader) {
		// Indices in the stream count from reader.code. The values array caches each object after
		// its first read, so a shared object is built only once.
		int i = index - reader.code;
		Object value = reader.values[i];
		if (value == null) {
			StreamReader in = reader.source;
			int back = in.pos;
			// The section starts with a 4-byte header, then one 4-byte offset per object, so
			// object i's offset sits at 4 + 4 * i (i = 2 reads it from byte 12). At that offset
			// come a type byte and the value.
			in.pos = 4 + 4 * i;
			in.pos = Codec.readInt(in);
			value = reader.values[i] = readValue(readByte(in), false, reader);
			// The position is put back, so a lazy read in the middle of another object's value
			// leaves that read where it was.
			in.pos = back;
		}
		return value;
	}

	// The library section with this id. Sections are shared while in use (one user more per call) and a new one
	// is queued to be read by process; it can be used once isAvailable.
	public static FrameInfo loadFrame(int id) {
		StateTable library = gameState.screen.owner.queueA;
		// The slot is the low 15 bits of the id, so 0x5800B uses slot 0xB. Ids that differ only
		// above those bits share a slot, and the index check then builds a new frame that takes
		// the slot over.
		int slot = id & 0x7FFF;
		FrameInfo frame = library.frameSlots[slot];
		if (frame == null || frame.index != id) {
			frame = new FrameInfo();
			frame.index = id;
			Reader reader = frame.reader = new Reader();
			reader.owner = library.library;
			int[] sections = reader.owner.values;
			int i = 0;
			// The library's values come in triples: an id, the section's offset, and the number
			// StreamReader is built with. The id must be listed there.
			while (sections[i] != id) {
				i += 3;
			}
			reader.source = new StreamReader(sections[i + 2]);
			reader.source.offset = sections[i + 1];
			// The section is queued for process to read, and isAvailable stays false until then.
			gameState.events.addElement(reader);
			library.frameSlots[slot] = frame;
		}
		// Every call counts one user, also for a new frame, and must be matched by exactly one
		// release.
		frame.reader.count++;
		return frame;
	}

	// Whether the section has been read.
	public static boolean isAvailable(FrameInfo frame) {
		// A kind of 0 means the section has not been read yet.
		return frame.reader.kind != 0;
	}

	// One user less; the section is dropped when none is left.
	public static void release(FrameInfo frame) {
		Reader reader = frame.reader;
		if (--reader.count == 0) {
			FrameInfo[] slots = gameState.screen.owner.queueA.frameSlots;
			// A colliding id may have taken the slot over since, so the slot is cleared only while
			// it still holds this frame.
			if (slots[frame.index & 0x7FFF] == frame) {
				slots[frame.index & 0x7FFF] = null;
			}
			// Taking the reader off the queue also covers a section dropped before it was read.
			gameState.events.removeElement(reader);
		}
	}

	// The id of the index-th section of a run of sections that starts at id.
	public static int blendColor(int id, int index) {
		// A plain offset: id 0x100 with index 3 gives 0x103.
		return id + index;
	}

	// Reads the fields every node has: x, y, width, height, visible.
	public static void readBase(Reader reader, Actor2 node) {
		node.x = readShort(reader);
		node.y = readShort(reader);
		node.width = readShort(reader);
		node.height = readShort(reader);
		// A single byte, where any value other than 0 means visible.
		node.visible = readByte(reader.source) != 0;
	}

	// Clip for what is drawn next, in screen coordinates.
	public static void setClip(int x, int y, int width, int height, RenderState g) {
		g.clipX = (short) x;
		g.clipY = (short) y;
		g.clipWidth = (short) width;
		g.clipHeight = (short) height;
		// The clip is stored even without graphics, because drawFrame restores it from these
		// fields.
		if (g.graphics != null) {
			g.graphics.setClip(x, y, width, height);
		}
	}

	// Draws frame `frame` of a sprite at x, y (relative to the origin). Frames are 8 shorts: source x, y, width,
	// height, then the offset at which it is drawn. Width/height 0 mean the frame's own size; a stretched side
	// repeats the frame across the given size.
	public static void drawFrame(int frame, RenderState g, short x, short y, short width, short height,
			boolean stretchX, boolean stretchY, Sprite sprite) {
		short[] f = sprite.frames;
		// Each frame takes 8 shorts, so frame 2 uses f[16..23]. A frame past the end of the table,
		// or a sprite with no image loaded, draws nothing.
		int i = frame << 3;
		if (sprite.image == null || sprite.image.image == null || i + 7 >= f.length) {
			return;
		}
		int fw = f[i + 2];
		int fh = f[i + 3];
		if (fw <= 0 || fh <= 0) {
			return;
		}
		// The given size is used only for a stretched side, and only when it is above 0.
		int w = stretchX && width > 0 ? width : fw;
		int h = stretchY && height > 0 ? height : fh;
		// limit and boxY are the viewport origin set by Logic.setViewport. f[i + 4] and f[i + 5]
		// are the frame's own offset.
		int left = x + g.limit + f[i + 4];
		int top = y + g.boxY + f[i + 5];
		javax.microedition.lcdui.Graphics gr = g.graphics;
		// clipRect narrows the current clip, so the last repeat is cut at w and h. With fw 16 and
		// w 40, copies are drawn at 0, 16 and 32, and the last one shows 8 wide.
		gr.clipRect(left, top, w, h);
		for (int dy = 0; dy < h; dy += fh) {
			for (int dx = 0; dx < w; dx += fw) {
				// Anchor 20 is TOP | LEFT (16 + 4), and transform 0 means no rotation or
				// mirroring.
				gr.drawRegion(sprite.image.image, f[i], f[i + 1], fw, fh, 0, left + dx, top + dy, 20);
			}
		}
		// Puts back the clip that setClip stored, since clipRect narrowed it.
		gr.setClip(g.clipX, g.clipY, g.clipWidth, g.clipHeight);
	}

	// Moves and sizes a node, marking its old and new areas for redrawing.
	public static void setBounds(short x, short y, short width, short height, Actor2 node) {
		// Marked both before and after the change, so the old area and the new area are redrawn.
		// Unchanged bounds mark nothing.
		if (node.x != x || node.y != y || node.width != width || node.height != height) {
			Codec.markDirty(node);
			node.x = x;
			node.y = y;
			node.width = width;
			node.height = height;
			Codec.markDirty(node);
		}
	}

	// Sends an event about `target` to node `to`, which handles it or passes it up to its parents.
	public static boolean postEvent(Actor2 target, int screenId, int subtype, Actor2 to) {
		return to != null && to.dispatchEvent(target, screenId, subtype);
	}

	// The phone pauses the game: its clock stops until it is resumed.
	public static void pause(simcitydeluxe game) {
		// -1 means running. A second pause keeps the first start time, so paused time counts from
		// that one.
		if (game.pauseStart == -1) {
			game.pauseStart = System.currentTimeMillis();
		}
		game.dirty = true;
		// Event kind 5 is the pause (see Logic.postKey). dirty is set even when the game is
		// already paused.
		Logic.postKey((short) 5, 0, game);
	}

	// A key was pressed: it goes to the focus of the top screen, and a direction or fire starts auto-repeat.
	public static void handleKey(int key) {
		MenuItem root = gameState.screen;
		// A screen stacked on the root (root.next) takes the keys in the root's place.
		MenuItem top = root.next != null ? root.next : root;
		Actor2 target = top.getFocusTarget();
		// Only codes 1 to redirects.length - 1 store auto-repeat state. Code 0, negative codes and
		// larger codes are sent once only.
		if (key > 0 && key < root.redirects.length) {
			root.screenId = key;
			root.eventTarget = target;
			root.signalTimer = Integer.MAX_VALUE;
		}
		postEvent(target, -119, key, target);
	}

	// After a resume: the whole screen is drawn again, at once when asked.
	public static void restoreDisplay(boolean now) {
		context.clearFrames = 1;
		Codec.markDirty(gameState.screen);
		repaintNeeded = true;
		if (now) {
			canvas.repaint();
		}
	}

	// Shows a control pressed or released.
	public static void setFlag(boolean pressed, ControlItem item) {
		// Only a change of state redraws, so two presses without a release activate the item once.
		if (item.pressed != pressed) {
			item.pressed = pressed;
			Codec.markDirty(item);
			// let go: the item (or the node it stands for) is activated
			if (!pressed) {
				item.getTarget().run();
			}
		}
	}

	// The sequence's forwarder is in the root clock.
	public static boolean isBusy(SimUnit unit) {
		return gameState.screen.clock.children.indexOf(unit.thread) >= 0;
	}

	// Stops a sequence; time >= 0 starts it again from that time.
	public static void resetSlot(int time, SimUnit unit) {
		TimerGroup clock = gameState.screen.clock;
		int i = clock.children.indexOf(unit.thread);
		if (i >= 0) {
			// The entry is nulled instead of removed, which keeps the other children's positions;
			// needsCompact flags the gap.
			clock.children.setElementAt(null, i);
			clock.needsCompact = true;
		}
		if (time >= 0) {
			unit.parent.elapsed = time;
			// The forwarder is removed first and then added at the end, so a restart never lists
			// it twice.
			clock.children.addElement(unit.thread);
		}
	}

	public static Object elementAt(int index, ObjectPool pool) {
		return pool.items[index];
	}

	// Makes target a copy of source.
	public static void copyInto(ShortList source, ShortList target) {
		// After ensureSize, target.data must hold length + 1 shorts to fit the terminator.
		int length = textLength(source.data);
		Codec.ensureSize(length, target);
		Codec.copyShorts(target.data, source.data, 0, 0, length);
		target.data[length] = 0;
	}

	// A node's x on screen: its own plus the offsets of its parents.
	public static short absoluteX(Actor2 node) {
		int x = node.x;
		for (LayoutNode p = node.parentNode; p != null; p = p.parentNode) {
			// Each parent adds its x and subtracts its originX, so a child sits that far left of
			// the parent's x plus its own.
			x += p.x - p.originX;
		}
		return (short) x;
	}

	// Resizes a node, marking its old and new areas for redrawing.
	public static void setSize(short width, short height, Actor2 node) {
		setBounds(node.x, node.y, width, height, node);
	}

	// Shows frame `frame` of an effect's sprite; the effect takes the frame's size.
	public static void setFrame(int frame, Effect effect) {
		effect.frame = frame;
		// Width and height are at (frame << 3) + 2 and + 3. When those are out of range, only the
		// frame number changes and there is no resize.
		if (effect.sprite != null && (frame << 3) + 3 < effect.sprite.frames.length) {
			setSize(effect.sprite.frames[(frame << 3) + 2], effect.sprite.frames[(frame << 3) + 3], effect);
		}
		Codec.markDirty(effect);
	}

	// The tile map and the building table of the city being played.
	public static Budget getBudget() {
		return gameState.screen.owner.grid.generator;
	}

	// The live state of the city being played: traffic, treasury, goal, clock.
	public static GameContext getVehicles() {
		return gameState.screen.owner.grid.ui;
	}

	// The city's size class by population, the HUD's mode icon: village, town, city, capital, metropolis, megalopolis.
	public static byte currentMode() {
		// Needs a simulation, since getWorld is null before the first one. The bounds are
		// exclusive above: 1999 gives 0, 2000 gives 1, 499999 gives 4 and 500000 gives 5.
		int population = Codec.getStat((byte) 0, getWorld().stats);
		if (population < 2000) {
			return 0;
		}
		if (population < 10000) {
			return 1;
		}
		if (population < 50000) {
			return 2;
		}
		if (population < 100000) {
			return 3;
		}
		return (byte) (population < 500000 ? 4 : 5);
	}

	// The building table of the city being played.
	public static Grid currentGrid() {
		return gameState.screen.owner.grid.grid;
	}

	// The tile at a map cell: high byte its class (0x2A zone, 0x86 road, 0xA6 road across a zone), low byte its variant.
	public static int cellAt(int x, int y, Budget map) {
		// Row-major: with 10 columns, cell (3, 2) is entry 23.
		return map.cells[y * map.columns + x];
	}

	// A road tile, on land or across a zone.
	public static boolean isRoad(int tile) {
		int kind = tile & 0xFF00;
		// The variant byte is masked off, so 0x8605 and 0xA612 are roads while 0x2A00 is not.
		return kind == 0x8600 || kind == 0xA600;
	}

	// The zone that covers a cell of the city; null outside the city and on cells of no zone.
	public static MovingUnit unitAt(int x, int y, GridLayout grid) {
		// The range check keeps cellIndex within 0..7055. A negative slot means no zone.
		if (x < 84 || x > 167 || y < 42 || y > 125) {
			return null;
		}
		short slot = grid.distances[cellIndex(x, y)];
		return slot < 0 ? null : grid.entries[slot];
	}

	// The building or vehicle whose square footprint, with its front corner at (x, y), covers the cell.
	public static Occupant occupantAt(int x, int y, PlayerState player) {
		for (UnitNode node = player.snapshot.items.head; node != null; node = node.next) {
			Occupant occupant = (Occupant) node.item;
			int size = occupant.getSize();
			// The footprint reaches toward smaller x and y, so size 2 at (10, 10) covers x and y 9
			// and 10. The first match in list order wins.
			if (x <= occupant.x && x > occupant.x - size && y <= occupant.y && y > occupant.y - size) {
				return occupant;
			}
		}
		return null;
	}

	// Whether a building of size x size with its front corner at (x, y) fits on free cells of the zone.
	public static boolean fits(int x, int y, int size, MovingUnit unit) {
		// Uses the same footprint as occupantAt. A single cell that is outside the zone, blocked
		// or taken rejects the spot.
		for (int cx = x; cx > x - size; cx--) {
			for (int cy = y; cy > y - size; cy--) {
				if (!Game.isInside(cx, cy, unit) || isBlocked(cx, cy, unit) || Codec.creatureAt(cx, cy, unit) != null) {
					return false;
				}
			}
		}
		return true;
	}

	// Queues an advisor notice, once until it is read.
	public static void trigger(int notice, IntBuffer notices) {
		// A notice still in the queue is not added again. Once it has left the queue, it can be
		// queued anew.
		for (int i = 0; i < notices.size; i++) {
			if (notices.values[i] == notice) {
				return;
			}
		}
		Codec.pushTo(notice, notices);
	}

	// The player's profile: the achievements kept across cities.
	public static Cache getProfile() {
		return gameState.screen.owner.inventory;
	}

	public static void unlock(int achievement, FlagSet achievements) {
		achievements.unlocked[achievement] = true;
	}

	// The node (a screen, a menu, an arrow, a ticker line) takes part, or no longer does.
	public static void setActive(boolean active, Actor2 node) {
		node.active = active;
		markDirty(node);
	}

	// The city is loaded and its game goes on.
	public static boolean isRunning(GameSession session) {
		return session.stage == 5 && !session.finished;
	}

	// Taxes of one of the ten ticks of a turn: the rate in percent of the population, per ten ticks.
	public static int computeRevenue(ScoreCounter treasury) {
		// Population times the rate per thousand: 12000 people at a rate of 7 gives 84 per tick,
		// 840 per turn.
		return Codec.getStat((byte) 0, getWorld().stats) * treasury.bonusInterval / 1000;
	}

	// Expenses of a turn: the five expense counters (services, then bonds and roads).
	public static int sumCounts(ScoreCounter treasury) {
		int sum = 0;
		for (int i = 0; i < treasury.timers.length; i++) {
			sum += treasury.timers[i];
		}
		return sum;
	}

	public static void setGridMode(int mode, TileGrid grid) {
		grid.mode = mode;
	}

	// A cell of the map that is built on: zoned or a road.
	public static boolean isDeveloped(int tile) {
		return (tile & 0xFF00) == 0x2A00 || isRoad(tile);
	}

	// Cells zoned for the team (0 homes, 1 commerce, 2 industry) at the density (0 low .. 2 high).
	public static int measure(byte team, byte density, GridLayout grid) {
		int cells = 0;
		for (UnitNode node = grid.slots[team].head; node != null; node = node.next) {
			MovingUnit zone = (MovingUnit) node.item;
			// A zone's facing holds its density.
			if (zone.facing == density) {
				cells += zone.area;
			}
		}
		return cells;
	}

	// Starts the build menu's tallies of the city again from nothing.
	public static void resetTallies(AdvisorPanel advisor) {
		for (int i = 0; i < advisor.buildingCounts.length; i++) {
			advisor.buildingCounts[i] = 0;
		}
		advisor.workers = 0;
	}

	// One of a scenario's options (its flags), such as 1: no news of new buildings.
	public static boolean isFlagSet(byte flag, ActorState scenario) {
		return scenario.flags[flag];
	}

	// Takes the building off the map and out of its zone, which may then build on its cells again. replaced: another
	// building takes its place; burnt: it goes after burning down.
	public static void removeCreature(Creature building, boolean replaced, boolean burnt, Simulation simulation) {
		// Put to sleep first, which takes back the overlay it raised (see Grid.effect).
		building.setAwake(false);
		Game.removeMember(building, simulation.renderer.snapshot);
		// The zone is found by the building's front corner; there is none outside the city.
		MovingUnit zone = unitAt(building.x, building.y, simulation.economy);
		if (zone != null) {
			Game.removeMember(building, zone.unitStats);
			// what the zone holds is counted again: it builds toward its target again
			zone.lastValue = Game.currentValue(zone);
			zone.dirty = true;
		}
		// a plant no longer feeds its supply
		for (int side = 0; side < 2; side++) {
			ObjectPool plants = simulation.renderer.queues[side];
			for (int i = 0; i < plants.count; i++) {
				if (plants.items[i] == building) {
					// Swapped with the last item, so the list's order is not kept.
					plants.items[i] = plants.items[--plants.count];
				}
			}
		}
	}

	// Sends an event (-86 boot done, -85 city ready, -77 paused, 5 game over) to the screen controller of a
	// library slot.
	public static boolean sendEvent(int event, GameState3 slot) {
		// Sent from the root screen to the slot's controller. Returns false when that entity is
		// null or does not handle the event.
		return postEvent(gameState.screen, event, 0, slot.controller.entity);
	}

	// Marks a node's area on screen for redrawing (its box moved by the positions of its parents), and the node and
	// its parents as changed.
	public static void markDirty(Actor2 node) {
		int x = node.x;
		int y = node.y;
		node.dirty = true;
		// Every parent up to the root is marked, and the box is moved by each parent's offset in x
		// and y.
		for (LayoutNode p = node.parentNode; p != null; p = p.parentNode) {
			x += p.x - p.originX;
			y += p.y - p.originY;
			p.dirty = true;
		}
		repaintNeeded = true;
		// A node with no area is still marked changed, but it queues no rectangle.
		if (node.width > 0 && node.height > 0) {
			Logic.addDirtyRect((short) x, (short) y, node.width, node.height, context);
		}
	}

	// Where the city's advisor notices wait: with the news ticker's memory.
	public static SpriteState getNotifier() {
		return getVehicles().physics;
	}

	// The jobs above under the other names that their callers use.
	public static Object loadResource(int index, Reader reader) { return getObject(index, reader); }
	public static Object findById(int index, Reader reader) { return getObject(index, reader); }
	public static Object readObject(int index, Reader reader) { return getObject(index, reader); }
	public static Object readEntry(int index, Reader reader) { return getObject(index, reader); }
	public static Object readObject(byte type, boolean shared, Reader reader) { return readValue(type, shared, reader); }
	public static FrameInfo loadResource(int id) { return loadFrame(id); }
	public static FrameInfo getUnitPanel(int id) { return loadFrame(id); }
	public static FrameInfo getMapState(int id) { return loadFrame(id); }
	public static boolean isLoaded(FrameInfo frame) { return isAvailable(frame); }
	public static boolean isModelLoaded(FrameInfo frame) { return isAvailable(frame); }
	public static boolean isImageLoaded(FrameInfo frame) { return isAvailable(frame); }
	public static void drawTile(int frame, RenderState g, short x, short y, short width, short height, boolean fillX, boolean fillY, Sprite sprite) { drawFrame(frame, g, x, y, width, height, fillX, fillY, sprite); }
	public static void setRect(int x, int y, int width, int height, RenderState g) { setClip(x, y, width, height, g); }
	public static PlayerState getPlayerState() { return getWorld(); }
	public static boolean isValidIndex(NodeList list) { return hasNext(list); }
	public static Object decode(NodeList list) { return next(list); }
	public static void setPosAndSize(short width, short height, Actor2 node) { setSize(width, height, node); }
	public static void layoutRenderer(short width, short height, Actor2 node) { setSize(width, height, node); }
	public static void arrangeRenderer(short x, short y, Actor2 node) { Codec.setPosition(x, y, node); }
	public static boolean isUnitCell(int x, int y, MovingUnit unit) { return isBlocked(x, y, unit); }
	public static boolean hasTileAt(int x, int y) { return Codec.isOpen(x, y); }
	public static void invalidate(Actor2 node) { markDirty(node); }
	public static void refresh(Actor2 node) { markDirty(node); }
	public static short readPackedShort(Reader reader) { return readShort(reader); }
	public static ShortList makeText(int value, boolean grouped) { return intToString(value, grouped); }
	public static ShortList formatValue(int value, boolean grouped) { return intToString(value, grouped); }
	public static ShortList formatNumber(int value, boolean grouped) { return intToString(value, grouped); }
	public static void show(boolean visible, Actor2 node) { Codec.setNodeVisible(visible, node); }
	public static void refreshSlot(Actor2 node) { markDirty(node); }
	public static int getCountOf(byte supply, Creature creature) { return balance(supply, creature); }
	public static GameContext getHud() { return getVehicles(); }
	public static int tileAt(int x, int y, Budget map) { return cellAt(x, y, map); }
	public static Actor2 childAt(int index, LayoutNode node) { return CityUtils.nodeAt(index, node); }
	public static int scoreFor(byte team, GridLayout grid) { return Codec.getDemand(team, grid); }
	public static void setEnabled(boolean active, Actor2 node) { setActive(active, node); }
	public static boolean hasAnyFlag(Creature creature) { return isExcluded(creature); }
	public static byte chooseTile(byte team, byte density, int size, int maxValue, boolean best, Grid grid) { return Game.chooseBuilding(team, density, size, maxValue, best, grid); }
	public static void restoreClip(int x, int y, int width, int height, RenderState g) { setClip(x, y, width, height, g); }
	public static boolean containsCell(int x, int y, MovingUnit unit) { return Game.isInside(x, y, unit); }
	public static void requestAsset(int key, int repeat, MenuItem root) { CityUtils.setOption(key, repeat, root); }
	public static short[] point(short first, short second) { return Codec.makePair(first, second); }
	public static int modeOf(ActorState level) { return Codec.actorMode(level); }
	public static void placeSprite(int frame, RenderState g, short x, short y, short width, short height, boolean fillX, boolean fillY, Sprite sprite) { drawFrame(frame, g, x, y, width, height, fillX, fillY, sprite); }
	public static int navValue(Navigator cursor) { return Codec.getDepth(cursor); }
	public static void advanceFrame(Actor2 node) { markDirty(node); }
	public static Grid grid() { return currentGrid(); }
	public static void setVisible(boolean visible, Actor2 node) { Codec.setNodeVisible(visible, node); }
	public static void setPanelMode(int index, boolean notify, MenuItem list) { Codec.setSelection(index, notify, list); }
	public static void scheduleMove(short x, short y, Actor2 node) { Codec.setPosition(x, y, node); }
	public static PlayerState player() { return getWorld(); }
	public static boolean fireEvent(Actor2 target, int screenId, int subtype, Actor2 to) { return postEvent(target, screenId, subtype, to); }
	public static void setFromShort(short kind, simcitydeluxe game) { Logic.postKey(kind, 0, game); }
	public static void postEvent(short kind, simcitydeluxe game) { Logic.postKey(kind, 0, game); }
	public static void drawSlot(ControlItem item, Drawable background, Sprite icon) { Codec.drawSprite(item, background, icon); }
	public static void finishRender(Actor2 node) { markDirty(node); }
	public static void writeStat(int move, byte value, TileGrid moves) { CityUtils.setSlotValue(move, value, moves); }
	public static boolean handleCommand(int event, GameState3 slot) { return sendEvent(event, slot); }
	public static int statValue(byte kind, TypeTable table) { return Codec.getStat(kind, table); }
	public static boolean isMarkedTile(int tile) { return isRoad(tile); }
	public static void push(int value, IntBuffer buffer) { Codec.pushTo(value, buffer); }
	public static GameState3 getStack() { return Codec.getSounds(); }
	public static boolean isSessionReady(GameSession session) { return Codec.isLive(session); }
}
