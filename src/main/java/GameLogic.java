public class GameLogic extends Globals {

	// Writes the string's characters as bytes at offset; returns the offset after them.
	public static int writeString(String s, byte[] target, int offset) {
		for (int i = 0; i < s.length(); i++) {
			// Each char is cut to its low 8 bits. target needs room for s.length() bytes from
			// offset.
			target[offset + i] = (byte) s.charAt(i);
		}
		return offset + s.length();
	}

	// Copies the next count bytes of the reader's stream to target at offset.
	public static void writeBytes(byte[] target, int offset, int count, Reader reader) {
		StreamReader in = reader.source;
		// The copy starts at the stream's current position and moves it on, so the next read
		// follows these bytes.
		System.arraycopy(in.buffer, in.pos, target, offset, count);
		in.pos += count;
	}

	public static Object getItemAt(int index, ObjectPool pool) {
		return pool.items[index];
	}

	// Index of a node in the grid, column by column as CellGrid lays them out.
	public static int linearIndex(int cellX, int cellY, CellGrid grid) {
		// Cells are stored column by column. For example, with origin (84, 42) and height 84, cell
		// (85, 43) is 1 * 84 + 1 = 85.
		return (cellX - grid.originX) * grid.height + (cellY - grid.originY);
	}

	public static void enqueue(TreeNode node, GridMap queue) {
		// The link is cleared first so the new tail ends the list. tail is only read once head is
		// set.
		node.link = null;
		if (queue.head == null) {
			queue.head = node;
		} else {
			queue.tail.link = node;
		}
		queue.tail = node;
		queue.size++;
	}

	// Puts a building on the supply grid: a source of the supply (in the planner's pool of that side) seeds the flood
	// from its cells; another building, when spread, lets the supply pass through its cells.
	public static void spreadFill(byte side, Creature building, boolean spread, PathPlanner planner) {
		boolean source = false;
		ObjectPool pool = planner.queues[side];
		for (int i = 0; i < pool.count; i++) {
			source |= pool.items[i] == building;
		}
		int size = building.getSize();
		// (x, y) is the building's bottom-right cell. It covers size by size cells back to x -
		// size + 1, y - size + 1.
		for (int x = building.x; x > building.x - size; x--) {
			for (int y = building.y; y > building.y - size; y--) {
				// Only the city's 84 by 84 cells (x 84..167, y 42..125) are in the grid.
				if (x < 84 || x > 167 || y < 42 || y > 125) {
					continue;
				}
				TreeNode node = planner.grid.nodeAt(x, y);
				// distance 0 is untouched, -1 passable and positive reached. Source cells that are
				// not yet reached start the flood at 1; spreading never overwrites a reached or
				// passable cell.
				if (source && node.distance <= 0) {
					node.distance = 1;
					enqueue(node, planner.openHeap);
				} else if (spread && node.distance == 0) {
					node.distance = -1;
				}
			}
		}
	}

	public static int manhattanDistance(int x1, int y1, int x2, int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

	// Sets the funds.
	public static void setScore(int funds, ScoreCounter treasury) {
		treasury.maxTimer = funds;
	}

	// A bond still being repaid.
	public static boolean isChannelActive(int bond, ChannelInfo bonds) {
		return bonds.remaining[bond] > 0;
	}

	// Puts back every tile that a tool's preview covers.
	public static void drainQueue(Budget map) {
		map.countCleared(0, 0, map.columns - 1, map.rows - 1);
	}

	// Gives the road tiles at and around the cell the variant that joins them to their road neighbours
	// (bit 0 north, 1 east, 2 south, 3 west).
	public static void refreshArea(int x, int y, boolean aroundOnly, Budget map) {
		// d 0 is the cell itself, then 1 north, 2 east, 3 south, 4 west; aroundOnly skips the
		// cell.
		for (int d = aroundOnly ? 1 : 0; d < 5; d++) {
			int cx = x + (d == 2 ? 1 : d == 4 ? -1 : 0);
			int cy = y + (d == 1 ? -1 : d == 3 ? 1 : 0);
			// Border cells are skipped so the neighbour reads below stay on the map.
			if (cx > 0 && cx < map.columns - 1 && cy > 0 && cy < map.rows - 1 && isRoad(cellAt(cx, cy, map))) {
				int joins = 0;
				for (int n = 0; n < 4; n++) {
					if (isRoad(cellAt(cx + (n == 1 ? 1 : n == 3 ? -1 : 0), cy + (n == 0 ? -1 : n == 2 ? 1 : 0), map))) {
						joins |= 1 << n;
					}
				}
				// The high byte (the tile kind) is kept and the low byte becomes the joins. For
				// example, roads to the north and east give 3.
				map.cells[cy * map.columns + cx] = (short) (cellAt(cx, cy, map) & 0xFF00 | joins);
			}
		}
		map.dirty = true;
	}

	public static void setCell(short tile, int x, int y, boolean changed, Budget map) {
		map.cells[y * map.columns + x] = tile;
		// changed only ever gets set here, never cleared.
		map.changed |= changed;
		map.dirty = true;
	}

	// Of the linked cells (x << 16 | y), those of the city.
	public static IntBuffer filterLinks(IntBuffer cells, GameContext3 city) {
		IntBuffer kept = new IntBuffer(4, 4);
		for (int i = 0; i < cells.size; i++) {
			// x is the high 16 bits, y the low 16. For example, 0x0055002B is cell (85, 43).
			int x = cells.values[i] >> 16;
			int y = cells.values[i] & 0xFFFF;
			if (x >= 84 && x <= 167 && y >= 42 && y <= 125) {
				Codec.pushTo(cells.values[i], kept);
			}
		}
		return kept;
	}

	// Joins the linked road cells anew to their own neighbours.
	public static void applyLinks(IntBuffer cells, int x, int y, byte kind, GameContext3 city) {
		for (int i = 0; i < cells.size; i++) {
			refreshArea(cells.values[i] >> 16, cells.values[i] & 0xFFFF, false, city.map);
		}
	}

	// The map-edge road markers that no road reaches any longer stop being the current one.
	public static void computeRoutes(GameContext3 city) {
		SlotTable markers = city.roads;
		// A new marker is looked for only when the current one lost its road: the first one with a
		// road wins, or -1 if none has one.
		if (markers.index >= 0 && !isRoad(cellAt(markers.entries[markers.index].x, markers.entries[markers.index].y, city.map))) {
			markers.index = -1;
			for (int i = 0; i < markers.count && markers.index == -1; i++) {
				if (isRoad(cellAt(markers.entries[i].x, markers.entries[i].y, city.map))) {
					markers.index = (short) i;
				}
			}
		}
	}

	// Bulldozer rectangle: from the drag's start (primary, secondary) to its last cell.
	public static int rightEdge(TileBrush brush) {
		return brush.primary > brush.lastPrimary ? brush.primary : brush.lastPrimary;
	}

	public static int spanY(TileBrush brush) {
		// The span is inclusive: a drag that stays on one cell spans 1.
		return Math.abs(brush.secondary - brush.lastSecondary) + 1;
	}

	// The bulldozer takes the building off the map and out of its zone.
	public static void detach(Creature building, boolean burnt, PlayerState player) {
		removeCreature(building, false, burnt, gameState.screen.owner.grid.map);
	}
}
