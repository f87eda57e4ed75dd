public class Logic extends Globals {

	// Puts an event (1 key press, 2 key release, 5 pause, 6 resume, 7 redraw, 8 menu) on the MIDlet's queue.
	public static void postKey(short kind, int keyCode, simcitydeluxe game) {
		// Posting locks the array, so posts from two threads never take the same slot.
		synchronized (game.frameTimes) {
			if (game.queueSize < game.frameTimes.length) {
				// The kind sits in bits 48 to 63 and the key code in bits 16 to 47. The mask stops
				// a negative code from overwriting the kind: kind 1 with code -1 packs as
				// 0x0001FFFFFFFF0000. When the queue is full, the event is dropped.
				game.frameTimes[game.queueSize++] = (long) kind << 48 | ((long) keyCode & 0xFFFFFFFFL) << 16;
			}
		}
	}

	// Marks a screen area for redrawing; when all rectangles are used the whole screen is redrawn.
	public static void addDirtyRect(short x, short y, short width, short height, RenderState g) {
		// Right and bottom are taken before clamping, so an area that starts off-screen keeps its
		// visible part: x -10 with width 30 marks 0 to 20.
		int right = x + width;
		int bottom = y + height;
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (right > g.dimensions[0]) {
			right = g.dimensions[0];
		}
		if (bottom > g.dimensions[1]) {
			bottom = g.dimensions[1];
		}
		// Areas that are off-screen or empty queue nothing.
		if (right <= x || bottom <= y) {
			return;
		}
		// When the list is full, it restarts with one whole-screen rectangle, which covers
		// everything that was marked.
		if (g.rectCount == g.rectX.length) {
			g.rectCount = 0;
			x = 0;
			y = 0;
			right = g.dimensions[0];
			bottom = g.dimensions[1];
		}
		int i = g.rectCount++;
		g.rectX[i] = x;
		g.rectY[i] = y;
		g.rectWidth[i] = (short) (right - x);
		g.rectHeight[i] = (short) (bottom - y);
		g.rectArea[i] = (right - x) * (bottom - y);
	}

	// The part of the screen drawn on: the clip, with the origin at its corner.
	public static void setViewport(short x, short y, short width, short height, RenderState g) {
		// limit and boxY are the origin that drawFrame adds to every position.
		g.limit = x;
		g.boxY = y;
		g.clipX = x;
		g.clipY = y;
		g.clipWidth = width;
		g.clipHeight = height;
	}

	// Reads the values of key `key` into buffer[offset..]: keyData[1] values per key after the key times.
	public static void readKey(int key, int[] buffer, int offset, short[] keyData) {
		// Values start after the 8-short header and one time per key. With 4 keys of 3 values
		// each, key 6 wraps to 2 and reads from 8 + 4 + 6 = 18.
		int at = 8 + keyData[0] + keyIndex(key, keyData) * keyData[1];
		for (int i = 0; i < keyData[1]; i++) {
			buffer[offset + i] = keyData[at + i];
		}
	}

	// Key number past the last wraps to the first.
	public static int keyIndex(int key, short[] keyData) {
		return key % keyData[0];
	}

	// Applies an animation's current values to a target at once.
	public static void applyDirect(Listener target, Tweener track) {
		target.onPaint(track.property, true, track);
	}

	// The player's selected entry.
	public static Entry activeEntry() {
		return gameState.screen.owner.player.selection;
	}

	// The player whose quest progress the modes show.
	public static Player profile() {
		return gameState.screen.owner.player;
	}

	public static boolean isEmpty(Entry entry) {
		return entry.kind == 0;
	}

	// The list shows an entry that is not empty.
	public static boolean hasSelection(Entry list) {
		return list.current != null && !isEmpty(list.current);
	}

	public static void clearEntry(Entry entry) {
		entry.kind = 0;
		entry.value = 0;
		entry.code = 0;
		entry.changed = false;
		entry.current = null;
	}

	// The first entry shows the second.
	public static void linkEntries(Entry entry, Entry shown) {
		entry.current = shown;
	}

	// Writes the entry's kind into its list's states.
	public static void commitEntry(Entry entry) {
		entry.states[entry.index] = (byte) entry.kind;
		entry.changed = false;
	}

	// The soft-key bar, which shows the state of the player's request.
	public static SoftKeyBar statusBar() {
		return gameState.screen.owner.softKeys;
	}

	// Sends the request: the outbox keeps its type and payload, and a new request is the one to fill.
	public static void submit(Request request) {
		Request outbox = gameState.screen.owner.player.outbox;
		outbox.type = request.type;
		outbox.payload = request.payload;
		outbox.pending = new Request();
	}

	// Records the months the calendar has passed.
	public static void record(DayCounter counter) {
		counter.total = counter.count;
	}

	// The picker's slider shows the recorded months.
	public static void bindDate(int total, DatePanel panel) {
		panel.slider.setValue(1, total);
	}

	// Takes the picker's panel off the screen.
	public static void dismiss(DatePicker picker) {
		picker.panel.setParent(null);
	}

	// Sorts the zones of the lane nearest to the comparator's target first.
	public static void sortNearestFirst(DistanceComparator origin, Lane zones) {
		for (UnitNode node = zones.head; node != null; node = node.next) {
			for (UnitNode later = node.next; later != null; later = later.next) {
				// Swaps items rather than nodes, so the lane's links stay as they are. Each place
				// in turn receives the nearest item left.
				if (origin.compare(later.item, node.item) < 0) {
					Object item = node.item;
					node.item = later.item;
					later.item = item;
				}
			}
		}
	}

	// A zone that offers jobs: commerce or industry.
	public static boolean isSource(MovingUnit zone) {
		return zone.unitType != 0;
	}

	// Commuters between two zone centres: all of amount within an hour's way (60 cells), -1 when it is too far.
	public static int transfer(byte mode, int fromX, int fromY, int toX, int toY, int amount, PathPlanner grid) {
		// By Manhattan distance: a zone 60 cells away still gets the full amount, while 61 cells
		// gives -1.
		return GameLogic.manhattanDistance(fromX, fromY, toX, toY) <= 60 ? amount : -1;
	}

	// Moves the list's items so that the first one is dx, dy in from the list's corner.
	public static void setPadding(short dx, short dy, MenuItem list) {
		// Every item moves by the same amount, so their spacing is kept. With the first item at
		// (5, 8) and dx, dy of 2, 2, all items move by -3, -6. An empty list is left alone.
		if (list.itemCount > 0) {
			int moveX = dx - list.items[0].x;
			int moveY = dy - list.items[0].y;
			for (int i = 0; i < list.itemCount; i++) {
				Actor2 item = list.items[i];
				Codec.setPosition((short) (item.x + moveX), (short) (item.y + moveY), item);
			}
		}
	}
}
