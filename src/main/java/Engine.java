public class Engine extends Globals {

	// Adds one sample to the overlay's average.
	public static void accumulate(int value, MapOverlay overlay) {
		overlay.total += value;
		overlay.count++;
	}

	// Characters of the one-byte text encoding's bytes 128-255 (CompactText): those of Latin-1.
	public static final char[] shortTable = new char[128];
	static {
		// Byte 128 + i is char 128 + i, so byte 200 reads as char 200.
		for (int i = 0; i < 128; i++) {
			shortTable[i] = (char) (128 + i);
		}
	}

	// Scratch for the key values of the animation being run.
	public static int[] keyValues = new int[8];

	// Sets up a drawing context from {width, height, most dirty rectangles}: the whole screen is the viewport.
	public static void initContext(int[] config, RenderState g) {
		int n = config[2];
		g.dimensions = new int[2];
		g.dimensions[0] = config[0];
		g.dimensions[1] = config[1];
		// All five rectangle arrays share the length config[2].
		g.rectX = new short[n];
		g.rectY = new short[n];
		g.rectWidth = new short[n];
		g.rectHeight = new short[n];
		g.rectArea = new int[n];
		g.viewport = new short[4];
		g.viewport[2] = (short) config[0];
		g.viewport[3] = (short) config[1];
		g.clipWidth = (short) config[0];
		g.clipHeight = (short) config[1];
		// two rectangles are drawn as one when that adds at most a sixteenth of the screen
		g.mergeSlack = config[0] * config[1] / 16;
		g.partialRepaint = true;
		g.clearFrames = 1;
	}

	// The phone's font that stands for a library font: its line height picks the size.
	public static javax.microedition.lcdui.Font fontOf(SlotPair font) {
		int size = javax.microedition.lcdui.Font.SIZE_SMALL;
		// A missing font or line-height data keeps the small size. Only a height above 16 picks
		// medium.
		if (font != null && font.handler != null && font.handler.data != null && font.handler.data[1] > 16) {
			size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
		}
		return javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
				javax.microedition.lcdui.Font.STYLE_PLAIN, size);
	}

	public static short textWidth(short[] text, int start, int length, javax.microedition.lcdui.Font font) {
		int w = 0;
		for (int i = start; i < start + length; i++) {
			w += font.charWidth((char) text[i]);
		}
		// The sum is cut to a short.
		return (short) w;
	}

	// Draws `length` characters of a text from `start` at x, y (relative to the origin) with the phone's font.
	public static void drawGlyphs(RenderState g, ShortList text, short x, short y, int start, int length,
			SlotPair font) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) text.data[start + i];
		}
		javax.microedition.lcdui.Graphics gr = g.graphics;
		gr.setFont(fontOf(font));
		gr.setColor(0xFFFFFF);
		// Anchor 20 is TOP | LEFT, so the point is the text's top-left corner, moved by the
		// context's offsets.
		gr.drawChars(chars, 0, length, x + g.limit, y + g.boxY, 20);
	}

	// Do two boxes overlap?
	public static boolean overlapsRect(short x1, short y1, short w1, short h1, short x2, short y2, short w2, short h2) {
		// Edges that only touch do not count: boxes at 0 and 10, each 10 wide, do not overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// The key of an animation that is current at `time` (keys are timed by keyData[8 + k] << keyData[4]); before
	// the first key the last one is current.
	public static int findKey(int time, short[] keyData) {
		int n = keyData[0];
		int key = n - 1;
		for (int k = 0; k < n; k++) {
			// The last key whose time has come wins, so keys must be in time order. With
			// keyData[4] = 2, key time 5 starts at 20.
			if (keyData[8 + k] << keyData[4] <= time) {
				key = k;
			}
		}
		return key;
	}

	// Binds an animation to a target: its next tick reads the target's own value and applies its values.
	public static void applyInterpolated(Listener target, Tweener track) {
		track.target = target;
		// Clearing both counters makes the next tick start over for the new target.
		track.registered = 0;
		track.applied = 0;
	}

	// Random numbers of the game's own (news picks).
	public static final java.util.Random dice = new java.util.Random();

	// A random number from low to high, both included.
	public static int randomBetween(int low, int high) {
		// high must not be below low; Random.nextInt throws when high - low + 1 is not positive.
		return low + dice.nextInt(high - low + 1);
	}

	// True with the given chance in percent.
	public static boolean chance(int percent) {
		// 0 is never true and 100 or more is always true.
		return randomBetween(0, 99) < percent;
	}

	public static boolean isEmpty(IntBuffer buffer) {
		return buffer.size == 0;
	}

	// Was the news entry shown among the last few?
	public static boolean isRecent(byte entry, SpriteState state) {
		IntBuffer recent = state.recent;
		for (int i = 0; i < recent.size; i++) {
			if (recent.values[i] == entry) {
				return true;
			}
		}
		return false;
	}

	// Weight of a news entry: 0 filler (15..34 and below), 1 good news, 2 bad news, 3 events (70 and on).
	public static int bucketOf(byte entry) {
		if (entry >= 70) {
			return 3;
		}
		if (entry >= 64) {
			// 64 to 66 count as good news, 67 to 69 as bad.
			return entry < 67 ? 1 : 2;
		}
		if (entry >= 35) {
			// From 35, entries at odd offsets (36, 38, ...) are good and even ones bad, with 49
			// good as well.
			return entry == 49 || (entry - 35) % 2 == 1 ? 1 : 2;
		}
		return 0;
	}

	// City stats that have news of their own: entry 35 + 2i when the stat is low, 36 + 2i when it is high.
	public static final byte[] newsStats = {5, 6, 7, 8, 10, 13, 14};

	// The news entry the stat of that kind calls for, -1 when it is neither low nor high.
	public static byte typeFor(byte kind) {
		for (int i = 0; i < newsStats.length; i++) {
			if (newsStats[i] == kind) {
				int rating = Codec.ratingOf(kind, getWorld());
				// Ratings from 25 to 75 give no news. Kind 7 (index 2) gives 39 when low and 40
				// when high.
				if (rating < 25) {
					return (byte) (35 + 2 * i);
				}
				if (rating > 75) {
					return (byte) (36 + 2 * i);
				}
				return -1;
			}
		}
		return -1;
	}

	// Offers a news candidate: true when it beats the best so far (the ties kept are then dropped); a candidate as
	// weighty as the best joins the ties, from which one is picked at random.
	public static boolean offerCandidate(byte best, byte candidate, IntBuffer ties, SpriteState state) {
		// -1 and entries shown lately are never taken.
		if (candidate == -1 || isRecent(candidate, state)) {
			return false;
		}
		// With no best yet, any fresh candidate wins and the ties are left untouched.
		if (best == -1) {
			return true;
		}
		int diff = bucketOf(candidate) - bucketOf(best);
		if (diff > 0) {
			// A heavier candidate empties the ties before it wins.
			ties.size = 0;
			return true;
		}
		// Equal weight joins the ties without winning; a lighter one is dropped.
		if (diff == 0) {
			Codec.pushTo(candidate, ties);
		}
		return false;
	}

	// The phone's own warning sound.
	public static void playWarning() {
		javax.microedition.lcdui.AlertType.WARNING.playSound(javax.microedition.lcdui.Display.getDisplay(input));
	}

	// An entry that has a value is in use.
	public static boolean isActive(Entry entry) {
		// A value of 0 marks an entry as unused.
		return entry.value != 0;
	}

	// The entry the list shows.
	public static Entry focus() {
		return gameState.screen.owner.items.current;
	}

	// Where the current mode puts its layer over the city.
	public static ModeContext overlay() {
		return gameState.screen.owner.profile.context;
	}

	// The entry takes the index of the entry it shows.
	public static void sortEntry(Entry entry) {
		entry.index = entry.current.index;
	}

	// The player's store keeps the entry's code.
	public static void storeEntry(Entry entry) {
		gameState.screen.owner.player.store.values[0] = entry.code;
	}

	public static int codeOf(Entry entry) {
		return entry.code;
	}

	// A month passes.
	public static void advance(DayCounter counter) {
		counter.count++;
		counter.time = 0;
	}

	public static boolean isSame(Actor2 a, Actor2 b) {
		return a == b;
	}

	// The scrolling view shows the text in its text box (its first child), which it scrolls.
	public static void setText(MenuItem view, ShortList text) {
		TextBox box = (TextBox) view.firstChild;
		box.setLabel(text);
		view.host = box;
		Codec.markDirty(view);
	}

	// The library section with this id has been asked for and read.
	public static boolean isAvailable(int id) {
		// id & 0x7FFF picks the slot, and the whole id must match, so another section in the same
		// slot is not taken.
		FrameInfo frame = gameState.screen.owner.queueA.frameSlots[id & 0x7FFF];
		return frame != null && frame.index == id && isAvailable(frame);
	}

	// Jobs a zone still offers this turn (what it holds less what commuters took).
	public static int available(MovingUnit zone) {
		return zone.lastValue - zone.jobsTaken;
	}

	// Commuters take jobs of the zone until its next turn's pass (SizedEntry.findBestSpot) frees them.
	public static void consume(int amount, MovingUnit zone) {
		zone.jobsTaken += amount;
	}

	// Residents leave the zone.
	public static void degrade(int amount, ServicedObject zone) {
		// Never takes more than the zone holds: 10 leaving a zone of 4 leaves 0.
		zone.targetValue -= amount < zone.targetValue ? amount : zone.targetValue;
	}

	// Sets whether the last transfers found no way.
	public static void setBlocked(boolean blocked, PathPlanner grid) {
		grid.blocked = blocked;
	}

	// A status the player has been shown warns with a sound when it bites.
	public static boolean isEnabled(StatusModifier status) {
		return status.visible;
	}

	// Lays the list's items out one after another, dy pixels apart downwards when the list moves with up/down
	// (reverse), else dx pixels apart rightwards.
	public static void setSpacing(MenuItem list, int dx, int dy) {
		// Item 0 keeps its place; each later item is placed from where the previous one was just
		// put.
		for (int i = 1; i < list.itemCount; i++) {
			Actor2 previous = list.items[i - 1];
			Actor2 item = list.items[i];
			if (list.reverse) {
				Codec.setPosition(previous.x, (short) (previous.y + previous.height + dy), item);
			} else {
				Codec.setPosition((short) (previous.x + previous.width + dx), previous.y, item);
			}
		}
	}
}
