public class Core extends Globals {

	/**
	 * Bits are packed 32 per int: word index >> 5, bit index & 31. Index 37 is bit 5 of word 1.
	 */
	public static void setBit(int index, boolean set, HeightTable table) {
		if (set) {
			table.bits[index >> 5] |= 1 << (index & 31);
		} else {
			table.bits[index >> 5] &= ~(1 << (index & 31));
		}
	}

	// Puts the item (a zone, a building) first in the lane.
	public static void addFirst(Object item, Lane lane) {
		UnitNode node = new UnitNode(item);
		node.next = lane.head;
		// An empty lane has no head to point back at the new node.
		if (lane.head != null) {
			lane.head.prev = node;
		}
		lane.head = node;
		lane.size++;
	}

	/**
	 * Each frame takes 8 shorts of sprite.frames, and entry 3 is its height. Frame 2 reads index
	 * 19.
	 */
	public static short tileHeight(int frame, Sprite sprite) {
		return sprite.frames[(frame << 3) + 3];
	}

	// A frame's size becomes the size of the node it is drawn in.
	public static void attach(Renderer frame) {
		setBounds(frame.x, frame.y, Game.tileWidth(0, frame.tiles), tileHeight(0, frame.tiles), frame);
	}

	// Takes the zone's cells out of the grid's cell-to-zone table and frees its slot.
	public static void detach(MovingUnit unit, GridLayout grid) {
		// Every slot holding the unit is cleared, and every cell naming that slot gets -1, so no
		// cell points at a freed slot.
		for (int slot = 0; slot < grid.entries.length; slot++) {
			if (grid.entries[slot] == unit) {
				grid.entries[slot] = null;
				for (int i = 0; i < grid.distances.length; i++) {
					if (grid.distances[i] == slot) {
						grid.distances[i] = -1;
					}
				}
			}
		}
	}

	// Lets go of a zone that has no cell left: its buildings leave its list.
	public static void release(MovingUnit unit, GridLayout grid) {
		// Only the head and size are dropped; the nodes are not unlinked one by one.
		unit.unitStats.items.head = null;
		unit.unitStats.items.size = 0;
		unit.dirty = false;
	}

	// Keeps the zone tile a drag previewed at the cell: it is no longer put back when the preview is undone.
	public static void markCell(int x, int y, boolean keep, boolean changed, GridLayout grid) {
		Budget map = grid.cache;
		if (keep) {
			map.saved[y * map.columns + x] = -1;
		}
		// OR keeps an earlier change set; a call with false never clears it.
		map.changed |= changed;
	}

	// Shows the zone tile of code (team * 3 + density) at the cell.
	public static void setCell(int code, int x, int y, Budget map) {
		// Game.isOwnedCell matches this form: team 1, density 2 gives code 5 and tile 0x2A05.
		map.cells[y * map.columns + x] = (short) (0x2A00 | code);
		map.dirty = true;
	}

	// Percent of a zone's rating radius that schools reach: half once the city passes 100000 people.
	public static int rangePercent() {
		return Codec.getStat((byte) 0, getWorld().stats) >= 100000 ? 50 : 100;
	}

	public static void advance(CountdownTimer timer) {
		timer.onTick();
	}

	// The overview cursor stopped: the city cursor goes where it is; whether it moved.
	public static boolean refresh(Ticker overview) {
		Navigator cursor = Codec.getCursor();
		// When both cursors already agree, nothing moves and the result is false.
		if (cursor.x == overview.x && cursor.y == overview.y) {
			return false;
		}
		Codec.move(overview.x, overview.y, cursor);
		return true;
	}
}
