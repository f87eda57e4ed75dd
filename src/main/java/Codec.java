public class Codec extends Globals {

	// Makes the text a copy of length shorts of source from start.
	public static void initShorts(short[] source, int start, int length, ShortList text) {
		// The array is one longer than the text so that its last cell, left zero by the new array,
		// ends the text.
		text.data = new short[length + 1];
		copyShorts(text.data, source, 0, start, length);
	}

	// Grows the text so that it holds length shorts and the terminating zero.
	public static void ensureSize(int length, ShortList text) {
		// Grows only when needed. The old contents, zero included, are copied over, and the new
		// cells stay zero, so the text still ends where it did.
		if (text.data.length < length + 1) {
			short[] grown = new short[length + 1];
			copyShorts(grown, text.data, 0, 0, text.data.length);
			text.data = grown;
		}
	}

	public static void copyShorts(short[] target, short[] source, int targetStart, int sourceStart, int count) {
		System.arraycopy(source, sourceStart, target, targetStart, count);
	}

	// A text of one character.
	public static ShortList fromChar(short c) {
		ShortList text = new ShortList(2);
		text.data[0] = c;
		return text;
	}

	public static ShortList substring(int start, int length, ShortList text) {
		return new ShortList(text, start, length);
	}

	// Lower-cases the letters A-Z, so that keywords compare whatever case they were written in.
	public static void normalize(ShortList text) {
		short[] chars = text.data;
		// Stops at the first zero, so the text must be zero-terminated.
		for (int i = 0; chars[i] != 0; i++) {
			if (chars[i] >= 'A' && chars[i] <= 'Z') {
				// 'a' - 'A' is 32, so 'Q' (81) becomes 'q' (113).
				chars[i] += 'a' - 'A';
			}
		}
	}

	// Appends a suffix to the text.
	public static void fillText(ShortList suffix, ShortList text) {
		text.append(suffix.data);
	}

	// Puts the number in place of the text's first '#', or at its end when it has none.
	public static void append(ShortList text, int value) {
		short[] digits = intToString(value, false).data;
		int length = textLength(text.data);
		int at = 0;
		// Reads only up to textLength, so a '#' after the terminating zero is not found.
		while (at < length && text.data[at] != '#') {
			at++;
		}
		if (at == length) {
			text.append(digits);
			return;
		}
		// The rest after the '#' is taken before the digits are appended, because the digits are
		// written where it stood. For example, "Pop # now" with 42 gives "Pop 42 now".
		ShortList rest = new ShortList(text, at + 1, length - at - 1);
		// The zero ends the text at the '#', so the digits go in its place.
		text.data[at] = 0;
		text.append(digits);
		text.append(rest.data);
	}

	// A stat of the city: entry kind of its table (0 population, 1 rating, 2-4 R/C/I demand, 5-14 ratings).
	public static int getStat(byte kind, TypeTable table) {
		return table.entries[kind].getValue();
	}

	// Makes the stats' current values the ones the next turn compares with.
	public static void commit(TypeTable table) {
		for (int i = 0; i < table.entries.length; i++) {
			table.entries[i].commit();
		}
	}

	// Types whose value is worked out from the map each turn (the MapOverlay entries).
	public static boolean isTracked(byte type) {
		// Land value (7), types 10 to 12, and the plain overlay types.
		return type == 7 || type >= 10 && type <= 12 || isOverlayType(type);
	}

	// Types kept as a plain per-cell overlay: buildings add their effect around them (Creature.setAwake).
	public static boolean isOverlayType(byte type) {
		return type == 5 || type == 6 || type == 8 || type == 13 || type == 14;
	}

	// Cap of one cell's value in the overlay of the type (a cell holds a byte): land value to 125, the others percents.
	public static int initialValueFor(byte type) {
		// Type 7 gives 125. Every other type gives 100.
		return type == 7 ? 125 : 100;
	}

	// Value of the overlay at a cell index.
	public static int countAt(int index, MapOverlay overlay) {
		return overlay.weights[index];
	}

	// Residents (team 0) or jobs (1 commerce, 2 industry) that the zones of the team hold now.
	public static int getDemand(byte team, GridLayout grid) {
		int total = 0;
		for (UnitNode node = grid.slots[team].head; node != null; node = node.next) {
			total += ((MovingUnit) node.item).lastValue;
		}
		return total;
	}

	// Takes amount off the building's shortfall of the supply: a negative amount is supply delivered.
	public static void addBalance(byte supply, int amount, Creature creature) {
		// Both counts move together. An amount of -3 adds 3 to each.
		creature.deliveries[supply] -= amount;
		creature.slots[supply] -= amount;
	}

	public static Object[] createArray(int capacity) {
		return new Object[capacity];
	}

	public static short[] makePair(short first, short second) {
		short[] pair = new short[2];
		pair[0] = first;
		pair[1] = second;
		return pair;
	}

	public static int readInt(StreamReader in) {
		// Java evaluates the operands left to right, so the first byte read is the high one. For
		// example, bytes 01 02 03 04 give 0x01020304.
		return (readByte(in) & 255) << 24 | (readByte(in) & 255) << 16 | (readByte(in) & 255) << 8 | readByte(in) & 255;
	}

	// The next int of the library file, read from its stream.
	public static int readHeader(StreamReader file) {
		int value = 0;
		try {
			for (int i = 0; i < 4; i++) {
				// Big-endian, as in readInt.
				value = value << 8 | file.stream.read() & 255;
			}
		} catch (java.io.IOException e) {
			// A failed read leaves the value only partly built.
			file.eof = true;
		}
		// pos and limit advance by the full 4 bytes even when the read failed.
		file.pos += 4;
		file.limit += 4;
		return value;
	}

	// Moves the library file to this place of its contents, opening the part that holds it.
	public static void setPosition(int position, StreamReader file) {
		// Example: with chunk 1000, position 2500 is part 2 at 500. Part 0 also skips file.offset
		// bytes.
		int part = position / file.chunk;
		int at = position - part * file.chunk + (part == 0 ? file.offset : 0);
		// A stream only moves forward. So the part is opened again when another part is wanted, or
		// when the place is behind what has been read.
		if (part != file.flag || at < file.limit) {
			CityUtils.loadResourceStream(part, file);
		}
		try {
			while (file.limit < at) {
				long skipped = file.stream.skip(at - file.limit);
				// A skip that moves nothing is taken as the end. Without this check the loop could
				// spin forever.
				if (skipped <= 0) {
					file.eof = true;
					break;
				}
				file.limit += (int) skipped;
			}
		} catch (java.io.IOException e) {
			file.eof = true;
		}
		file.pos = position;
	}

	// Opens the library file and reads its table of sections into values: id, offset, length for each.
	public static void initState(GameState3 library) {
		StreamReader file = library.stream = new StreamReader(library.path);
		// The first int is the section count. Each section takes three ints.
		int[] sections = library.values = new int[readHeader(file) * 3];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = readHeader(file);
		}
	}

	// Reads more of a queued section's bytes from the library file; once all are in, its header (first object
	// index, object count) is read and the section is ready.
	public static void process(Reader reader) {
		StreamReader file = reader.owner.stream;
		StreamReader in = reader.source;
		int position = in.offset + in.count;
		setPosition(position, file);
		int length = in.size - in.count;
		// One read never crosses into the next part. For example, with chunk 1000, part 2 and
		// position 2900, at most 100 bytes are read.
		if (length > (file.flag + 1) * file.chunk - position) {
			length = (file.flag + 1) * file.chunk - position;
		}
		try {
			length = file.stream.read(in.buffer, in.count, length);
		} catch (java.io.IOException e) {
			length = -1;
		}
		// On failure or end of stream, count is left as it was.
		if (length < 0) {
			file.eof = true;
			return;
		}
		in.count += length;
		file.limit += length;
		file.pos += length;
		// The header is read only once every byte of the section is in. Its first short is the
		// first object index, and its second is the object count.
		if (in.count == in.size) {
			reader.code = readShort(reader);
			reader.values = new Object[readShort(reader)];
			reader.kind = 1;
		}
	}

	public static boolean isFinished(Reader reader) {
		return reader.kind != 0;
	}

	// A key was released: it no longer repeats, and its focus gets the release.
	public static void dispatchKey(int key, boolean released, MenuItem root) {
		// The target is taken before it is cleared, so the release still reaches the item that
		// held the repeating key.
		Actor2 target = root.eventTarget;
		// Only the key that repeats clears the repeat and its fixed target.
		if (root.screenId == key) {
			root.screenId = 0;
			root.eventTarget = null;
		}
		if (target == null) {
			// With no fixed target, the focus of the item above the root receives the event, or
			// the root's own focus when none is above.
			MenuItem top = root.next != null ? root.next : root;
			target = top.getFocusTarget();
		}
		// -121 is a release and -119 a press.
		postEvent(target, released ? -121 : -119, key, target);
	}

	// Phone key code to action: 1 up, 2 down, 3 left, 4 right, 5 fire; other keys keep their code (digits, * and #,
	// the soft keys: -6 left, -7 right).
	public static int mapKey(int keyCode, boolean released) {
		int action = 0;
		try {
			// getGameAction throws IllegalArgumentException for a code the phone does not know.
			// The action then stays 0.
			action = canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		// 48 to 57 are the digits, 35 is '#' and 42 is '*'.
		if (keyCode >= 48 && keyCode <= 57 || keyCode == 35 || keyCode == 42 || keyCode == -6 || keyCode == -7) {
			// keys 2, 4, 5, 6, 8 act as the arrows and fire only where the phone has no such keys of its own
			action = keyCode == 50 || keyCode == 52 || keyCode == 53 || keyCode == 54 || keyCode == 56 ? action : 0;
			if (action == 0) {
				return keyCode;
			}
		}
		switch (action) {
		case javax.microedition.lcdui.Canvas.UP:
			return 1;
		case javax.microedition.lcdui.Canvas.DOWN:
			return 2;
		case javax.microedition.lcdui.Canvas.LEFT:
			return 3;
		case javax.microedition.lcdui.Canvas.RIGHT:
			return 4;
		case javax.microedition.lcdui.Canvas.FIRE:
			return 5;
		}
		return 0;
	}

	// Fills a box (relative to the origin) with a colour.
	public static void fillRect(int x, int y, int width, int height, int red, int green, int blue,
			RenderState g) {
		g.graphics.setColor(red, green, blue);
		// g.limit and g.boxY are the origin's x and y.
		g.graphics.fillRect(x + g.limit, y + g.boxY, width, height);
	}

	// Where a line of the given width starts in a box: align 0 left, 1 centre, 2 right.
	public static short alignOffset(byte align, short boxWidth, short lineWidth) {
		if (align == 1) {
			// Rounds toward zero. The offset is negative when the line is wider than the box.
			return (short) ((boxWidth - lineWidth) / 2);
		}
		if (align == 2) {
			return (short) (boxWidth - lineWidth);
		}
		return 0;
	}

	// Breaks a text box's text into lines: a wrapping box breaks at spaces (and new lines) to fit its width,
	// otherwise it is one line. lineStarts holds start | end << 16 (end inclusive).
	public static void layoutLines(TextBox box) {
		short[] text = box.label.data;
		int length = box.length;
		javax.microedition.lcdui.Font font = Engine.fontOf(box.target);
		// One cell more than the characters, since a wrapping box can have at most one line per
		// character.
		int[] starts = new int[length + 1];
		short[] widths = new short[length + 1];
		int count = 0;
		int start = 0;
		if (box.selected) {
			while (start < length) {
				int end = start;
				int lastSpace = -1;
				int w = 0;
				// Code 10 is a new line and ends the line.
				while (end < length && text[end] != 10) {
					int cw = font.charWidth((char) text[end]);
					if (text[end] == 32) {
						lastSpace = end;
					}
					// end > start keeps at least one character on each line. A character wider
					// than the box would otherwise make an empty line and the loop would never
					// advance.
					if (w + cw > box.width && end > start) {
						break;
					}
					w += cw;
					end++;
				}
				int next = end;
				// Moves back to the last space only when the line was cut by width. The space
				// itself belongs to neither line.
				if (end < length && text[end] != 10 && lastSpace > start) {
					end = lastSpace;
					next = lastSpace + 1;
				} else if (end < length && text[end] == 10) {
					next = end + 1;
				}
				// Example: start 12, end 20 is stored as 12 | 19 << 16. An empty line between two
				// new lines stores an end one before its start.
				starts[count] = start | (end - 1) << 16;
				widths[count] = Engine.textWidth(text, start, end - start, font);
				count++;
				start = next;
			}
		}
		// A box that does not wrap, or an empty text, becomes one line from 0. For an empty text
		// its end is -1.
		if (count == 0) {
			starts[0] = (length - 1) << 16;
			widths[0] = Engine.textWidth(text, 0, length, font);
			count = 1;
		}
		box.lineStarts = starts;
		box.lineWidths = widths;
		box.lineCount = (short) count;
		// the width the lines were laid out at: TextBox.refresh lays them out again when the box's width changes
		box.rowHeight = box.width;
	}

	// Draws the part (sx, sy, width, height) of a picture at x, y (relative to the origin).
	public static void drawFrame(Drawable picture, short x, short y, short sx, short sy, short width, short height,
			int mode, RenderState g) {
		if (picture.image != null && width > 0 && height > 0) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x, y is the top-left corner.
			g.graphics.drawRegion(picture.image, sx, sy, width, height, javax.microedition.lcdui.game.Sprite.TRANS_NONE,
					x + g.limit, y + g.boxY, 20);
		}
	}

	// Draws the part (sx, sy, sw, sh) of a picture into the box x, y, width, height, mirrored (mode bit 0x80000)
	// and/or flipped (bit 0x100000).
	public static void drawFrameRegion(Drawable picture, short pictureWidth, short pictureHeight, short sx, short sy,
			short c, short d, short sw, short sh, short x, short y, short width, short height, int mode,
			RenderState g) {
		if (picture.image == null || sw <= 0 || sh <= 0) {
			return;
		}
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		boolean mirror = (mode & 0x80000) != 0;
		boolean flip = (mode & 0x100000) != 0;
		// Mirroring both ways is the same as a half turn.
		if (mirror && flip) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		} else if (mirror) {
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		} else if (flip) {
			// MIRROR_ROT180 flips top to bottom.
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		}
		g.graphics.drawRegion(picture.image, sx, sy, sw, sh, transform, x + g.limit, y + g.boxY, 20);
	}

	// A colour box took a new colour.
	public static void applyPalette(PaletteEffect box) {
		markDirty(box);
	}

	// Closes the game down: the root stops and leaves the screen.
	public static void shutdown(MenuItem root) {
		// The root's children are dropped before the clock stops, and only then does the root
		// itself go inactive.
		root.clock.children.removeAllElements();
		root.clock.stopped = true;
		root.active = false;
	}

	// Ends the MIDlet.
	public static void flush() {
		input.quit = true;
		input.notifyDestroyed();
	}

	// Key 8 of the MIDlet's queue: the root's event -109 (close) is offered to the root.
	public static void openMenu() {
		MenuItem root = gameState.screen;
		postEvent(root, -109, 0, root);
	}

	// After a pause a key held before it no longer repeats.
	public static void resetTimers() {
		MenuItem root = gameState.screen;
		root.screenId = 0;
		root.signalTimer = 0;
	}

	// Makes a menu item the game's root: its clock runs the game's timers and the root itself.
	public static void register(MenuItem root) {
		currentView = gameState.screen = gameState.root = gameState.host = gameState.current = gameState.timer = root;
		root.timings = new long[2];
		root.redirects = new short[32];
		root.clock = new TimerGroup();
		root.clock.children.addElement(root);
	}

	// Arrow items of a list: enabled, shown pressed, visible.
	public static void configureItem(boolean enabled, boolean pressed, boolean visible, ControlItem item) {
		item.enabled = enabled;
		setFlag(pressed, item);
		item.setVisible(visible);
	}

	// Selects item `index` of a list; notify sends -127 (selection changed) to the list, activate -111.
	public static void selectItem(int index, boolean notify, boolean focus, boolean activate, MenuItem list) {
		setSelection(index, notify, list);
		if (activate) {
			postEvent(list, -111, 1, list);
		}
	}

	public static void setSelection(int index, boolean notify, MenuItem list) {
		int old = list.offsetX;
		// Choosing the item already selected changes nothing and posts no event.
		if (old == index) {
			return;
		}
		list.offsetX = index;
		// The old index may be -1 or out of range when nothing was selected.
		if (old >= 0 && old < list.itemCount) {
			markDirty(list.items[old]);
		}
		if (index >= 0 && index < list.itemCount) {
			markDirty(list.items[index]);
		}
		if (notify) {
			postEvent(list, -127, 1, list);
		}
	}

	// A stopped clock (scale 0) never runs out.
	public static boolean isValidScale(int scale) {
		return scale == 0;
	}

	// Writes when save slot index was saved into record 1 of its store, and its city into record 2; an emptied
	// slot is left as it is.
	public static void commitBatch(int index, GameState3 slots) {
		ItemBatch slot = slots.batches[index];
		if (slot == null) {
			return;
		}
		byte[] time = new byte[8];
		for (int i = 0; i < 8; i++) {
			// The saved time is written big-endian, high byte first.
			time[i] = (byte) (slot.depth >>> 56 - 8 * i);
		}
		try {
			javax.microedition.rms.RecordStore store =
					javax.microedition.rms.RecordStore.openRecordStore(new String(GameUtil.textOf(slot.label)), true);
			try {
				// Record IDs start at 1. On an empty store the first addRecord makes record 1 and
				// the second makes record 2.
				if (store.getNumRecords() == 0) {
					store.addRecord(time, 0, 8);
				} else {
					store.setRecord(1, time, 0, 8);
				}
				if (store.getNumRecords() < 2) {
					store.addRecord(slot.city, 0, slot.city.length);
				} else {
					store.setRecord(2, slot.city, 0, slot.city.length);
				}
			} finally {
				// The store is closed even when a write throws.
				store.closeRecordStore();
			}
		} catch (javax.microedition.rms.RecordStoreException e) {
		}
	}

	// The phone's clock, in ms: when a save slot was saved.
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	// The sound mixer (GameState3 kind 11), made on first use.
	public static GameState3 getSounds() {
		if (gameState.currentSound == null) {
			new GameState3(11);
		}
		return gameState.currentSound;
	}

	// Appends a value, growing the buffer by its capacity step when it is full.
	public static void pushTo(int value, IntBuffer buffer) {
		if (buffer.values == null || buffer.size == buffer.values.length) {
			// A capacity of 0 or less grows the buffer by one. For example, 8 values with capacity
			// 4 grow to 12.
			int step = buffer.capacity > 0 ? buffer.capacity : 1;
			int[] grown = new int[(buffer.values == null ? 0 : buffer.values.length) + step];
			if (buffer.values != null) {
				System.arraycopy(buffer.values, 0, grown, 0, buffer.size);
			}
			buffer.values = grown;
		}
		buffer.values[buffer.size++] = value;
	}

	// A city stat (0..255) as a percentage.
	public static int ratingOf(byte kind, PlayerState player) {
		// Rounds down: 128 gives 50, and 255 gives 100.
		return getStat(kind, player.stats) * 100 / 255;
	}

	// The current value of chart category 11 + index (a city stat).
	public static int currentStat(byte index, PlayerState player) {
		return getStat((byte) (11 + index), player.stats);
	}

	// The part of a count that a 0..255 city stat of that kind covers.
	public static int zoneStat(byte kind, int count) {
		// Multiplies before dividing to keep the precision. A count above about 8.4 million with a
		// stat of 255 overflows int.
		return getStat(kind, getWorld().stats) * count / 255;
	}

	// A chart's axis label: the amount, in thousands ("750K") from 10000 up.
	public static ShortList formatAmount(int amount) {
		if (amount < 10000) {
			// 9999 stays in digits. 10000 gives "10K", and 750999 gives "750K".
			return intToString(amount, false);
		}
		ShortList text = intToString(amount / 1000, false);
		text.append(fromChar((short) 'K').data);
		return text;
	}

	// Shows or hides a node as it is: its children keep their own visibility (those of a hidden node are not drawn).
	public static void setNodeVisible(boolean visible, Actor2 node) {
		node.visible = visible;
		markDirty(node);
	}

	// Moves a node, marking its old and new areas for redrawing.
	public static void setPosition(short x, short y, Actor2 node) {
		setBounds(x, y, node.width, node.height, node);
	}

	// Takes an animation out of a timer group.
	public static void detachTweener(Tweener track, TimerGroup group) {
		int i = group.children.indexOf(track);
		if (i >= 0) {
			// The child's place is set to null, not removed, so the other children keep their
			// positions. needsCompact marks the group for tidying.
			group.children.setElementAt(null, i);
			group.needsCompact = true;
		}
	}

	// Shows a city stat (0..255, -1 for none) on its HUD gauge: stats 2-4 on the meters, 5-12 on the bars.
	public static void updateGauge(int stat, int value, HudController hud) {
		// The stat must be 2 or more: stat 2 is unit 0.
		hud.view.units[stat - 2].handleKey(value);
		hud.lastValues[stat] = value;
	}

	// Puts in the HUD's bar slot `index` the icon of the stat shown there (frames 0..7 of the dot sprite: stats 5..12).
	public static void setSequence(byte stat, int index, GameState2 view) {
		Effect icon = view.backups[index];
		// Sets the frame only when it differs.
		if (icon.frame != stat - 5) {
			setFrame(stat - 5, icon);
		}
	}

	// While the funds warning runs (ms left), the funds label blinks four times a second.
	public static void writeBudget(int budget, GameState2 view) {
		// Alternates every 125 ms, so it shows four times a second. For example, 300 ms left gives
		// 2 (shown) and 130 gives 1 (hidden).
		view.fundsLabel.setVisible(budget == 0 || budget / 125 % 2 == 0);
	}

	// The fill of a HUD bar by its level (low, middle, high, as the goal bars); -1 hides it.
	public static void setBarValue(int value, ButtonBar bar) {
		Renderer fill = bar.centerButton;
		// 64 and below is low, 65 to 190 is middle, and 191 up is high. A value of -1 takes the
		// low fill but is hidden.
		fill.tiles = bar.icons[value <= 64 ? 0 : value < 191 ? 1 : 2];
		fill.setVisible(value != -1);
		markDirty(fill);
	}

	// The HUD's warning icon: the city stat of 5..12 that is worst off, as a frame counted from `first`, while it is
	// in the red (below 85); -1 when none is.
	public static int warningFrame(byte first, PlayerState player) {
		int worst = -1;
		int lowest = 85;
		for (int stat = 5; stat <= 12; stat++) {
			int value = getStat((byte) stat, player.stats);
			// Strictly below, so a stat at 85 is no warning. On a tie, the lower stat keeps the
			// icon.
			if (value < lowest) {
				lowest = value;
				worst = first + stat - 5;
			}
		}
		return worst;
	}

	// Rating each zone team (0 R, 1 C, 2 I) wants of the overlays 5, 6, 8, 13 and 14 over its cells; 0 wants none.
	// Every zone wants police and fire protection, homes the others too (MoveScorer); education, parks and health
	// are rated over the homes alone.
	private static final byte[][] NEEDS = {{40, 40, 40, 40, 40}, {0, 0, 0, 30, 30}, {0, 0, 0, 30, 30}};

	public static int countOfKind(byte kind, int team) {
		// A kind outside the five overlays wants 0. The team must be 0 to 2.
		int column = kind == 5 ? 0 : kind == 6 ? 1 : kind == 8 ? 2 : kind == 13 ? 3 : kind == 14 ? 4 : -1;
		return column < 0 ? 0 : NEEDS[team][column];
	}

	// The tutorial under way: its step and its milestones.
	public static RenderState2 currentRun() {
		return getWorld().run;
	}

	public static boolean hasMilestone(byte milestone, RenderState2 run) {
		return run.flags[milestone];
	}

	// The building of the zone whose footprint covers the cell.
	public static Creature creatureAt(int x, int y, MovingUnit unit) {
		for (UnitNode node = unit.unitStats.items.head; node != null; node = node.next) {
			Creature creature = (Creature) node.item;
			int size = creature.getSize();
			// A footprint runs back from its front corner. For example, x 100 with size 2 covers x
			// 99 and 100.
			if (x <= creature.x && x > creature.x - size && y <= creature.y && y > creature.y - size) {
				return creature;
			}
		}
		return null;
	}

	// Side of a building kind's square footprint, in tiles.
	public static int sizeOf(byte kind, Grid grid) {
		return grid.size[kind];
	}

	public static void setLabel(ShortList text, TextBox box) {
		box.setLabel(text);
	}

	// Places a soft-key label at offset from the left of its parent, or, when negative, from the right.
	public static void setOffset(int offset, TextBox label) {
		int x = offset >= 0 ? offset : label.parentNode.width + offset;
		setPosition((short) x, label.y, label);
	}

	// More Games (boot step 7) reads two text resources of the jar, an entry a line: "hdr", whose first line is the
	// list's title, and "moregames", the products, each its class code, a space and its name. Only the products of
	// the game's class are listed.
	public static ShortList listTitle;
	public static int listClass;
	public static int listSkip;

	// The text of the jar resource with this name, a char a byte; empty when there is none.
	public static short[] lookupResource(ShortList name) {
		java.io.InputStream in = name.getClass().getResourceAsStream("/" + new String(GameUtil.textOf(name)));
		StringBuffer text = new StringBuffer();
		if (in != null) {
			try {
				// Each byte becomes one character.
				for (int c = in.read(); c >= 0; c = in.read()) {
					text.append((char) c);
				}
				in.close();
			} catch (java.io.IOException e) {
			}
		}
		return toShortString(text.toString()).data;
	}

	// Lines of the product list that come before the products.
	public static void setSkippedLines(int lines) {
		listSkip = lines;
	}

	// The class of products the game lists.
	public static void setClassCode(int code) {
		listClass = code;
	}

	// Reads the names of the listed products, and the list's title.
	public static void readProducts(short[] text, ResourceTable table) {
		java.util.Vector names = new java.util.Vector();
		int start = 0;
		// The text must end in a zero, or the scan runs past the array.
		for (int line = 0; text[start] != 0; line++) {
			int end = start;
			while (text[end] != 0 && text[end] != '\n') {
				end++;
			}
			String entry = new String(GameUtil.textOf(new ShortList(new ShortList(text), start, end - start))).trim();
			int space = entry.indexOf(' ');
			// The line and space checks come first, so skipped lines and lines without a code
			// never reach parseInt. A product line whose code is not a number throws
			// NumberFormatException.
			if (line >= listSkip && space > 0 && Integer.parseInt(entry.substring(0, space)) == listClass) {
				names.addElement(entry.substring(space + 1).trim());
			}
			// At the terminating zero, start stays on it, so the loop ends.
			start = text[end] == 0 ? end : end + 1;
		}
		table.names = new String[names.size()];
		names.copyInto(table.names);
		table.count = table.names.length;
		table.title = listTitle == null ? null : new String(GameUtil.textOf(listTitle));
	}

	// Puts the texts of the first products (as many as the table has slots) in the table's slots.
	public static void loadProductTexts(ResourceTable table) {
		// Fills only as many slots as both the products and the slots allow.
		for (int i = 0; i < table.count && i < table.slotIds.length; i++) {
			CompactText text = new CompactText();
			text.bytes = table.names[i].getBytes();
			text.length = (short) text.bytes.length;
			text.encoding = 1;
			table.slotTexts[i] = text;
			table.slotIds[i] = (short) i;
		}
	}

	// Ends reading the More Games list.
	public static void endList() {
		listTitle = null;
		listClass = 0;
		listSkip = 0;
	}

	// Where a menu item's status byte is kept: after those of the items of the categories before it.
	public static int cellIndex(int category, int item, ActiveUnit unit) {
		int index = item;
		for (int i = 0; i < category; i++) {
			// The counts of all the earlier categories come first. For example, categories of 4
			// and 3 items put item 2 of category 2 at index 9.
			index += unit.slots[i].itemCount;
		}
		return index;
	}

	// The menu is on screen: opening (1), open (2), moving (3, 4) or closing (5).
	public static boolean isScripted(ActiveUnit unit) {
		return unit.phase > 0;
	}

	// The info menu takes fire only while it is open and still.
	public static boolean isActive(ArrowSelector selector) {
		return selector.phase == 2;
	}

	// Forgets what the info menu chose for the city: the bond and the chart view.
	public static void resetCityRef(ArrowSelector selector) {
		EqualizerPanel pages = (EqualizerPanel) selector.turnState;
		pages.mode = -1;
		pages.active = false;
	}

	// Puts the info menu on the first page of a page group (0 a scenario's goal, 3 the disasters) whichever page it
	// was left on: its category strip and that category's item row stand as they do with it chosen (a category
	// 26 px, an item 20; outside a scenario the goals' category is left out).
	public static void selectPage(int page, BaseScreen city) {
		MenuItem categories = (MenuItem) getObject(76, city.content.reader);
		MenuItem row = (MenuItem) getObject(0x57 + page, city.content.reader);
		// Outside a scenario the goals' category is missing, so every page sits one category
		// lower.
		int category = page - (CityUtils.canMoveAll() ? 0 : 1);
		Actor2 strip = CityUtils.nodeAt(0, categories);
		// The strip moves 26 px per category between the chosen one and this one. For example,
		// from 3 to 0 it moves down 78 px.
		setPosition(strip.x, (short) (strip.y + 26 * (categories.offsetX - category)), strip);
		// The x is taken before the loop moves the items, so item 0 lands where the chosen item
		// stood.
		int x = row.items[row.offsetX].x;
		for (int i = 0; i < row.itemCount; i++) {
			setPosition((short) (x + 20 * i), row.items[i].y, row.items[i]);
		}
		GameScreen2 pages = city.infoMenu.adapter.turnState;
		categories.offsetX = pages.savedSelection = category;
		row.offsetX = pages.savedSelections[category] = 0;
	}

	// Shows the info menu's page again after a key changed what it shows.
	public static void refresh(EqualizerPanel pages) {
		ActiveUnit unit = pages.host;
		pages.onItemChanged(unit.current.offsetX, CityUtils.getCurrentTarget(unit));
	}

	// Stops the menu's moves: the cursor (6), the item row (7) and the overlay (8).
	public static void flush(GameScreen2 screen) {
		TileGrid moves = gameState.screen.owner.camera;
		for (int n = 6; n <= 8; n++) {
			// Moves 6 to 8 are cells 4 to 6.
			resetSlot(-1, moves.cells[n - 2]);
		}
	}

	// The city is loaded and shown.
	public static boolean isLive(GameSession session) {
		return session.map != null && session.stage == 5;
	}

	// The city's game is over.
	public static boolean isSessionClosed(GameSession session) {
		return session.finished;
	}

	// A scenario is under way: its goals rule the city.
	public static boolean isScenarioRunning(GameSession session) {
		return Rules.isLevelMode(session) && !session.finished;
	}

	// A city is being loaded: what the menus kept of the last one no longer holds.
	public static boolean isLoading(GameSession session) {
		return session.stage != 5;
	}

	// The number of turns between disasters at the difficulty played (0 easy .. 2 hard).
	public static int disasterInterval() {
		// Easy gives 8, medium 6 and hard 4.
		return 8 - 2 * gameState.screen.owner.selection.index;
	}

	// The city is paused: no history is kept this turn.
	public static boolean isIdle(GameSession session) {
		return session.paused;
	}

	// The ratings of a city whose game is not over are kept turn by turn.
	public static boolean isRecording(GameSession session) {
		return !session.finished;
	}

	// The city of a scenario or challenge whose game goes on: its goals are followed.
	public static boolean isValid(GameSession session) {
		return Rules.isLevelMode(session) && isRunning(session);
	}

	public static boolean isFinishedState(GameSession session) {
		return session.finished;
	}

	// A scenario's or challenge's city: its disasters are its own (SessionData.source), none come at random.
	public static boolean isSpecialPhase(GameSession session) {
		return Rules.isLevelMode(session);
	}

	// In the first city buildings also rise on cells away from the roads.
	public static boolean isFirstCity(GameSession session) {
		return session.firstRun;
	}

	// A zone whose buildings cover all its free cells: it grows by rebuilding small buildings into larger ones.
	public static boolean isAutomatic(MovingUnit unit) {
		int covered = 0;
		for (UnitNode node = unit.unitStats.items.head; node != null; node = node.next) {
			int size = ((Creature) node.item).getSize();
			// Footprints are square: a size 3 building covers 9 cells.
			covered += size * size;
		}
		return covered >= unit.area;
	}

	// Starts a building of the kind with its front corner at (x, y) in the zone; rising: it goes through construction.
	public static void build(int x, int y, byte kind, boolean rising, MovingUnit unit) {
		Creature building = new Creature(currentGrid(), kind, x, y);
		if (rising) {
			building.state = 2;
		}
		Game.addMember(building, unit.unitStats);
		Game.addMember(building, unit.mapView.snapshot);
		building.setAwake(true);
		unit.dirty = true;
	}

	// Seconds the building has spent in its current state.
	public static int ageOf(Creature building) {
		// Rounds down: 2999 ms is 2.
		return building.stateTicks / 1000;
	}

	// Starts a scan of the cells around (x, y), nearest first, out to radius cells: the scanner keeps the centre in
	// x, y, the radius in width, the cells visited in height, and the current cell in left, top.
	public static void beginScan(short x, short y, int radius, Viewport scan) {
		scan.x = x;
		scan.y = y;
		scan.width = radius;
		scan.height = 0;
		scan.left = x;
		scan.top = y;
	}

	public static boolean hasNext(Viewport scan) {
		// Radius 2 gives a 5 by 5 square of 25 cells.
		int side = 2 * scan.width + 1;
		return scan.height < side * side;
	}

	// Hands the next queued event of the countdown to its screen.
	public static void fire(CountdownTimer timer) {
		// The outbox must hold at least one event.
		int event = timer.outbox.values[0];
		GameUtil.removeAt(0, timer.outbox);
		timer.owner.onEvent(event, timer.counter);
	}

	/**
	 * An exponent of 0 or below gives 1. A large result wraps around.
	 */
	public static int power(int base, int exponent) {
		int result = 1;
		for (int i = 0; i < exponent; i++) {
			result *= base;
		}
		return result;
	}

	// A tab's animation stops: out of the root clock, no longer active.
	public static void releaseAction(Ticker2 tab) {
		TimerGroup clock = gameState.screen.clock;
		int i = clock.children.indexOf(tab.entity);
		if (i >= 0) {
			clock.children.setElementAt(null, i);
			clock.needsCompact = true;
		}
		tab.active = false;
	}

	// A span x span footprint with its front corner at (x, y) lies in the city.
	public static boolean canPlace(int x, int y, int span, Budget map) {
		// The footprint runs from x - span + 1 to x. For example, x 85 with span 3 reaches 83,
		// which lies outside.
		return x - span + 1 >= 84 && y - span + 1 >= 42 && x < 168 && y < 126;
	}

	// The tile y of a point of the city plane (screen point plus scroll); CityUtils.cellValue gives its tile x.
	public static int cellValue(int px, int py) {
		int v = 2 * py - px;
		// Java division rounds toward zero, so negatives are moved down first. For example, v -5
		// gives -1, not 0.
		return v >= 0 ? v / 28 : (v - 27) / 28;
	}

	// Takes the nodes of finished construction slots (hidden by removeSlot) out of the list.
	public static void compact(LayoutNode list) {
		Actor2 node = list.firstChild;
		while (node != null) {
			// The next node is read first, because the node is about to leave the list.
			Actor2 next = node.next;
			if (!node.isVisible()) {
				node.setParent(null);
			}
			node = next;
		}
	}

	// Milliseconds the building has spent in its present state: the clock of its animations.
	public static int countOf(Creature building) {
		return building.moveTicks;
	}

	// The cursor of the city view, over the city's tile map.
	public static Navigator createNavigator() {
		return new Navigator(getBudget());
	}

	// Ambient traffic: a vehicle's node follows its position on the map (city pixels) as the leg goes on.
	public static void drawComp(SceneLayer part) {
		Slot slot = part.slot;
		if (slot.moving) {
			slot.speed += slot.link.speed;
		}
		WorldScreen view = Game.currentSession().engine;
		Effect node = part.store;
		// Reparents only when the node is elsewhere.
		if (node.parentNode != view) {
			node.setParent(view);
		}
		// The scroll is fixed point, and >> 16 keeps its whole pixels.
		setBounds((short) (part.cursorX - (view.scroller.scrollX >> 16) - 98),
				(short) (part.cursorY - (view.scroller.scrollY >> 16) - 286), node.width, node.height, node);
		slot.needsRedraw = false;
	}

	// A closed sign (marker frame 2) over a building that does not work.
	public static void drawLabel(RenderState g, Creature building, int x, int y, LevelData data) {
		drawFrame(2, g, (short) x, (short) y, (short) 0, (short) 0, false, false, data.markerSprite);
	}

	// A cell of the overview map, an 8x4 diamond: its colour tells what stands there (see positionMenu; 8 is the
	// ring of an event); the density brightens zones.
	public static void drawTile(RenderState g, byte id, int x, int y, byte attr, MapScene scene) {
		int red;
		int green;
		int blue;
		switch (id) {
		case 1:
			red = 40; green = 80; blue = 200;
			break;
		case 2:
			// A density of 2 gives 230.
			red = 40; green = 150 + attr * 40; blue = 40;
			break;
		case 3:
			red = 40; green = 40; blue = 150 + attr * 40;
			break;
		case 4:
			red = 150 + attr * 40; green = 150 + attr * 40; blue = 40;
			break;
		case 5:
			red = 110; green = 110; blue = 110;
			break;
		case 6:
			red = 200; green = 200; blue = 200;
			break;
		case 7:
			red = 230; green = 120; blue = 60;
			break;
		case 8:
			red = 255; green = 255; blue = 255;
			break;
		default:
			return;
		}
		// A 4 by 2 box centred on x.
		fillRect((short) (x - 2), (short) (y + 1), 4, 2, (short) red, (short) green, (short) blue, g);
	}

	// A frame of a sprite at x, y; kinds without a picture draw nothing.
	public static void drawWith(RenderState g, Sprite sprite, int frame, int x, int y, LevelData data) {
		if (sprite != null) {
			drawFrame(frame, g, (short) x, (short) y, (short) 0, (short) 0, false, false, sprite);
		}
	}

	// Vertical offset at which a sprite frame is drawn; CityUtils.getCellOffset gives the horizontal one.
	public static short getCellOffset(int frame, Sprite sprite) {
		// Each frame takes 8 shorts, and the vertical offset is the sixth.
		return sprite.frames[(frame << 3) + 5];
	}

	// Depth of the cursor's footprint in tiles: a drag's rectangle's (bulldozer, road), else its span (square).
	public static int getDepth(Navigator cursor) {
		Bounds drag = isLinked(cursor) ? CityUtils.getCurrentRoute().path : CityUtils.getCurrentRoute().view;
		return CityUtils.isBulldozing(cursor) || isLinked(cursor) ? drag.bottom - drag.y + 1 : cursor.getSpan();
	}

	// The present value of a one-channel track.
	public static short getLastValue(Tweener track) {
		return (short) track.values[0];
	}

	// The cursor of the city view.
	public static Navigator getCursor() {
		return Game.currentSession().engine.minimap.cell;
	}

	public static boolean hasTarget(Navigator cursor) {
		return cursor.target != null;
	}

	public static boolean isBuilding(Navigator cursor) {
		return cursor.flag == 2;
	}

	public static boolean isLinked(Navigator cursor) {
		return cursor.flag == 4;
	}

	public static boolean isHidden(Navigator cursor) {
		return cursor.flag == 0;
	}

	// A one-cell footprint.
	public static boolean isCompact(Navigator cursor) {
		return cursor.getSpan() == 1;
	}

	// Placing a building.
	public static boolean isActive(Navigator cursor) {
		return cursor.flag == 2;
	}

	// The building in hand fits where the cursor is: in the city, on free land.
	public static boolean isComplete(Navigator cursor) {
		int span = cursor.getSpan();
		if (!canPlace(cursor.x, cursor.y, span, cursor.world)) {
			return false;
		}
		// Checks every cell back from the front corner.
		for (int x = cursor.x; x > cursor.x - span; x--) {
			for (int y = cursor.y; y > cursor.y - span; y--) {
				if (cellAt(x, y, cursor.world) != 0 || occupantAt(x, y, getWorld()) != null) {
					return false;
				}
			}
		}
		return true;
	}

	// A cursor with a tool in hand (it steps and blinks slower); one on a building pulses.
	public static boolean isFast(Navigator cursor) {
		return cursor.flag != 1;
	}

	public static boolean isSlow(Navigator cursor) {
		return cursor.target != null;
	}

	// A building rising in its first 4 seconds after it is finished.
	public static boolean isRising(Creature building) {
		return building.state == 0 && building.moveTicks < 4000;
	}

	// A cell of the city (x 84..167, y 42..125).
	public static boolean isOpen(int x, int y) {
		return x >= 84 && x < 168 && y >= 42 && y < 126;
	}

	// A bulldozer drag keeps near the start of the drag under way.
	public static boolean isReachable() {
		return CityUtils.isDragStarted(CityUtils.getCurrentRoute().view);
	}

	// Scaffold stages of a building kind.
	public static int levelOf(byte kind, Grid grid) {
		return grid.density[kind] + grid.size[kind];
	}

	// Puts the cursor on a cell; on a building it takes the whole building.
	public static void move(int x, int y, Navigator cursor) {
		cursor.x = x;
		cursor.y = y;
		cursor.target = occupantAt(x, y, getWorld());
	}

	// Vertical pixel offset of the cell cx tiles back in x and cy back in y.
	public static int offsetDeltaY(int cx, int cy) {
		// Example: cx 2, cy 1 gives -21.
		return -(cx + cy) * 7;
	}

	// A building starts its construction: a scaffold slot at its city pixel position (px, py) and the node that
	// stands for its picture rising out of it.
	public static void placeCreature(int px, int py, Creature building, LevelData data) {
		ActorSlot slot = new ActorSlot(px, py, 0, building);
		slot.sprite = data.scaffoldSprite;
		slot.maxStage = levelOf(building.type, currentGrid());
		LayoutNode node = new LayoutNode();
		Sprite picture = data.sprites[building.type];
		short height = picture != null ? Core.tileHeight(0, picture) : 0;
		node.width = picture != null ? Game.tileWidth(0, picture) : 0;
		node.height = height;
		node.x = (short) px;
		node.y = (short) (py - 305 + height);
		node.setParent(data.rootNode);
		data.slots[data.slotCount] = slot;
		data.nodes[data.slotCount] = node;
		data.slotCount++;
	}

	// Ends a construction slot: its node is hidden (compact takes it out of the list) and the last slot takes its
	// place.
	public static void removeSlot(int index, LevelData data) {
		data.nodes[index].setVisible(false);
		// The last slot fills the gap, so slot order changes. The index must be below slotCount.
		int last = --data.slotCount;
		data.slots[index] = data.slots[last];
		data.nodes[index] = data.nodes[last];
		data.slots[last] = null;
		data.nodes[last] = null;
	}

	// A node covering a box of the screen.
	public static LayoutNode toRect(short x, short y, short width, short height) {
		LayoutNode area = new LayoutNode();
		setBounds(x, y, width, height, area);
		return area;
	}

	// The vehicle's sprite has that frame.
	public static boolean hasFrame(Sprite sprite, byte frame, int base, int x, int y) {
		// + binds before <<, so the frame index is base + frame. Its 8 shorts must all lie inside
		// the array.
		return sprite != null && frame != -1 && (base + frame << 3) + 7 < sprite.frames.length;
	}

	// A traffic part with no vehicle on the map.
	public static boolean isEmptyComp(BaseComponent part) {
		return part.slot.link == null;
	}

	// Marks a channel of the sound mixer as in use, or as free.
	public static void setFlag(boolean used, int channel) {
		getSounds().child.values[channel] = used ? 1 : 0;
	}

	// A vehicle may start at the cell: it is a road of the map and no other vehicle of the traffic stands there.
	public static boolean canSpawnAt(int x, int y, byte speed, boolean anyTile, WorldState traffic) {
		if (!anyTile && !isRoad(cellAt(x, y, GameUtil.activeWorld()))) {
			return false;
		}
		for (int i = 0; i < traffic.count; i++) {
			Position at = traffic.layers[i].link;
			if (at != null && at.x == x && at.y == y) {
				return false;
			}
		}
		return true;
	}

	// The level under way.
	public static ActorState currentStats() {
		return gameState.screen.owner.grid.actor.current;
	}

	// A state linked to an actor that acts on the map.
	public static boolean isActiveState(ActorState state) {
		return state.linked != null;
	}

	// Dresses a menu item: its first child (a FrameWidget) shows the background, its second (an Effect) the icon, at
	// the frame the item's value names.
	public static void drawSprite(ControlItem item, Drawable background, Sprite icon) {
		FrameWidget back = (FrameWidget) CityUtils.nodeAt(0, item);
		back.drawable = background;
		markDirty(back);
		Effect picture = (Effect) CityUtils.nodeAt(1, item);
		picture.sprite = icon;
		setFrame(item.value, picture);
	}

	// Lets go of the pictures an overlay shows and of its content.
	public static void releaseComponent(ComponentDef overlay) {
		if (overlay.root != null) {
			overlay.root.sprite = null;
			// The bones and the limbs must be the same length.
			for (int i = 0; i < overlay.bones.length; i++) {
				overlay.bones[i].sprite = null;
				overlay.limbs[i].sprite = null;
			}
		}
		if (overlay.child != null) {
			overlay.child.setParent(null);
			overlay.child = null;
		}
	}

	// Puts a page's content into an overlay in place of the one it had, shown (the menu's closing hid the content
	// it had then, with the overlay).
	public static void attachContent(LayoutNode content, ComponentDef overlay) {
		// Content that is already attached stays. Any other content is detached first.
		if (overlay.child != null && overlay.child != content) {
			overlay.child.setParent(null);
		}
		overlay.child = content;
		content.setParent(overlay);
		content.setVisible(true);
	}

	// A level's settings (object 0 of its section). Besides the goal (1), its turns (2) and the build items (5-7) that
	// Rules.startLevel reads and the funds (4) that GameSession gives, the goals block reads: 0 the goal's kind (1 city
	// stats, 2 funds, 3 a group), 3 the parts it shows (1 stat rows, 2 a text, 4 a value, 8 a name) and 9 the city
	// stats of its rows (bit n: stat n).
	public static IntBuffer goalSettings(ActorState level) {
		return (IntBuffer) getObject(0, level.reader);
	}

	public static int actorMode(ActorState level) {
		return goalSettings(level).values[0];
	}

	public static boolean hasSlot(byte part, ActorState level) {
		return (goalSettings(level).values[3] & part) != 0;
	}

	// The sum of the city stats that the bits of the mask name.
	public static int getValue(int mask, ActorState level) {
		TypeTable stats = getWorld().stats;
		int sum = 0;
		for (int stat = 0; stat < 15; stat++) {
			// Only bits 0 to 14 count.
			if ((mask & 1 << stat) != 0) {
				sum += getStat((byte) stat, stats);
			}
		}
		return sum;
	}

	// The level's goal is reached: for a scored goal (kind 2) the funds left reach it; once the goal is let go
	// (UnitController), it stays as it was let go: missed is state 0.
	public static boolean isComplete(ScoreCounter treasury) {
		ActorState context = gameState.screen.owner.grid.actor;
		ActorState run = context.next;
		if (actorMode(run) == 2) {
			return treasury.maxTimer - treasury.lastTimer >= run.value;
		}
		// A locked context asks its run. Otherwise a state of 0 is a missed goal.
		return context.locked ? isComplete(run) : context.current.state != 0;
	}

	// Row `slot` of the goals block shows a stat (its indicator takes the stat's frame) or another part (frames 13 a
	// text, 14 a value, 15 a name).
	public static void registerSlot(int slot, byte part, byte stat, HudPanel goals) {
		setFrame(stat >= 0 ? stat : part == 2 ? 13 : part == 4 ? 14 : 15, goals.indicators[slot]);
	}

	// A game event with a value (10: the disaster is over) goes to the screen controller, as sendEvent does.
	public static boolean runEvent(int event, int value) {
		return postEvent(gameState.screen, event, value, gameState.screen.owner.cache.controller.entity);
	}

	// Makes a state-5 menu item scroll `content` inside `box`: `speed` px per 1024 ms, mode 2 back and forth
	// across (3 down), mode 0 round across (1 down) with a gap of `pause` ms; the back-and-forth modes stop `pause`
	// ms at each end. The item takes the box's size and scrolls only what does not fit.
	public static void setupMarquee(Actor2 content, LayoutNode box, int speed, int mode, int pause, MenuItem marquee) {
		marquee.host = content;
		setBounds((short) 0, (short) 0, box.width, box.height, marquee);
		marquee.itemCount = speed;
		marquee.scrollMode = mode;
		marquee.speed = pause;
		// Modes 0 and 2 scroll across and compare widths. The others scroll down and compare
		// heights.
		marquee.scrolling = mode == 0 || mode == 2 ? content.width > box.width : content.height > box.height;
		marquee.reverse = true;
		marquee.paused = true;
		marquee.scrollX = 0;
		marquee.offsetX = 0;
		marquee.itemCapacity = 0;
		marquee.phase = 1;
		markDirty(marquee);
	}

	// A goal that asks for no building.
	public static boolean isEmpty(ActorState goal) {
		return goal == null || goal.count == 0;
	}

	// Buildings of the kind standing in the city.
	public static int amountIn(byte kind, TypeTable stats) {
		int count = 0;
		for (UnitNode node = getWorld().snapshot.items.head; node != null; node = node.next) {
			Occupant occupant = (Occupant) node.item;
			if (occupant.isCreature() && ((Creature) occupant).type == kind) {
				count++;
			}
		}
		return count;
	}

	// How many buildings that each hold valueEach the level's goal value takes.
	public static int requiredBy(int valueEach, ActorState level) {
		// Rounds up: a value of 1000 at 300 each takes 4. A valueEach of 0 or less takes none.
		return valueEach > 0 ? (level.value + valueEach - 1) / valueEach : 0;
	}

	// The turns the level's goal may take.
	public static int maxProgress(ActorState level) {
		return getVehicles().clock.limit;
	}

	// The level's time is up: the turns played since its goal was set (the scenario context's progress) reach the
	// turns it may take.
	public static boolean isExpired(ScoreCounter treasury) {
		return gameState.screen.owner.grid.actor.progress >= getVehicles().clock.limit;
	}

	// The level's goal is reached: its city stats (goal kind 1) sum to its value, the funds reach it (2), or its
	// group has all its buildings (3). A scenario context asks the run of its level that GameSession started (next:
	// Rules.startLevel gives it the goal; its kind is then the level's index).
	public static boolean isComplete(ActorState level) {
		if (level.next != null) {
			// Follows the chain to its last level.
			return isComplete(level.next);
		}
		int mode = actorMode(level);
		if (mode == 2) {
			return isComplete(getVehicles().score);
		}
		if (mode == 3) {
			return level.members != null && level.members.size >= level.value;
		}
		return getValue(goalSettings(level).values[9], level) >= level.value;
	}

	// The goal's state changed: the HUD shows it.
	public static void refresh(ActorState context) {
		repaintNeeded = true;
	}

	// The city state kept with the game (its type -1 while none is set).
	public static ActorState currentState() {
		return gameState.screen.owner.pool.cityState;
	}

	public static boolean isAvailable(ActorState state) {
		return state.type != -1;
	}

	public static int count(IntBuffer list) {
		return list.size;
	}

	// Text `id` of a section (its objects from `first` on are texts).
	public static ShortList getText(FrameInfo section, byte id, int first) {
		return (ShortList) getObject(first + id, section.reader);
	}
}
