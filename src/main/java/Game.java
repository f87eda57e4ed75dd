public class Game extends Globals {

	public static boolean testBit(int index, HeightTable table) {
		// This uses the same packing as Core.setBit: bit index & 31 of word index >> 5.
		return (table.bits[index >> 5] & 1 << (index & 31)) != 0;
	}

	// Whether the cell lies in the zone's rectangle.
	public static boolean isInside(int x, int y, MovingUnit unit) {
		// maxX and maxY are inclusive, and the zone reaches back width cells: maxX 9 with width 3
		// covers x 7 to 9.
		return x > unit.maxX - unit.width && x <= unit.maxX && y > unit.maxY - unit.height && y <= unit.maxY;
	}

	// Takes the node out of the lane.
	public static void unlink(UnitNode node, Lane lane) {
		if (node.prev != null) {
			node.prev.next = node.next;
		} else {
			// A node with no prev is the head.
			lane.head = node.next;
		}
		if (node.next != null) {
			node.next.prev = node.prev;
		}
		// Cleared links keep a walk from this node out of the lane. size assumes the node was in
		// this lane.
		node.prev = null;
		node.next = null;
		lane.size--;
	}

	// Adds a building to a zone's list of buildings.
	public static void addMember(Occupant member, Snapshot members) {
		Core.addFirst(member, members.items);
	}

	public static void removeMember(Occupant member, Snapshot members) {
		for (UnitNode node = members.items.head; node != null; node = node.next) {
			if (node.item == member) {
				unlink(node, members.items);
				// Only the first match is removed.
				return;
			}
		}
	}

	// A node's y on screen: its own plus the offsets of its parents.
	public static short absoluteY(Actor2 node) {
		int y = node.y;
		for (LayoutNode p = node.parentNode; p != null; p = p.parentNode) {
			// Each parent adds its y less its own scroll origin.
			y += p.y - p.originY;
		}
		return (short) y;
	}

	public static short tileWidth(int frame, Sprite sprite) {
		// Entry 2 of the 8 per frame is its width. Frame 1 reads index 10.
		return sprite.frames[(frame << 3) + 2];
	}

	// The city session being played and its simulation.
	public static GameSession currentSession() {
		return gameState.screen.owner.grid;
	}

	public static Simulation currentSimulation() {
		return currentSession().map;
	}

	// Lets go of the old city: the library sections of its tile sheet and zones, and its simulation.
	public static void releaseMapState(GameSession session) {
		if (session.grid != null && session.grid.resource != null) {
			release(session.grid.resource);
		}
		if (session.map != null && session.map.stats.zones != null) {
			release(session.map.stats.zones);
		}
		// Both are nulled even when nothing was released.
		session.grid = null;
		session.map = null;
	}

	// Lets go of the section of the level under way.
	public static void unloadLevel(ActorState context) {
		ActorState level = context.current;
		if (level.resource != null) {
			release(level.resource);
			// Clearing the resource keeps a second call from releasing it again.
			level.resource = null;
			level.reader = null;
		}
	}

	public static boolean isGridLoaded(Grid grid) {
		return grid.resource != null && isAvailable(grid.resource);
	}

	// A marked cell of a level map (code 2); a level has at most four.
	public static void placeMarker(int x, int y, GameContext3 stats) {
		SlotTable markers = stats.roads;
		// Markers past the table's length are dropped without notice.
		if (markers.count < markers.entries.length) {
			markers.entries[markers.count++] = new Point2((short) x, (short) y);
		}
	}

	// The level map is decoded: its first marker is the current one (-1 none).
	public static void finishLayer(GameContext3 stats) {
		SlotTable markers = stats.roads;
		markers.index = (short) (markers.count > 0 ? 0 : -1);
	}

	// A random number from low to high (both included).
	public static short randomShort(short low, short high, java.util.Random random) {
		// The mask clears the sign so that % is never negative: low 3 and high 5 give 3 to 5.
		return (short) (low + (random.nextInt() & 0x7FFFFFFF) % (high - low + 1));
	}

	// Steps between two cells, the larger of the two distances.
	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = Math.abs(x1 - x2);
		int dy = Math.abs(y1 - y2);
		// Diagonal steps count as one: (0,0) to (3,5) is 5.
		return dx > dy ? dx : dy;
	}

	// Open land: neither water nor road nor zone, and no building on it.
	public static boolean isOpen(int x, int y, Budget map) {
		return cellAt(x, y, map) == 0 && occupantAt(x, y, getWorld()) == null;
	}

	// A map-edge cell traffic can enter by: a road.
	public static boolean isPassable(int cell) {
		return isRoad(cell);
	}

	// A zone with no free cell left.
	public static boolean isEmpty(MovingUnit unit) {
		return unit.area == 0;
	}

	// Whether the cell can be part of a zone of this team and density: it is land, or it shows that zone's tile.
	public static boolean isOwnedCell(byte team, byte density, int x, int y, GridLayout grid) {
		int tile = cellAt(x, y, grid.cache);
		// A high byte of 0 is land. Otherwise the tile must be exactly this zone's code, as
		// Core.setCell writes it.
		return (tile & 0xFF00) == 0 || tile == (0x2A00 | team * 3 + density);
	}

	// Takes a cell out of (or gives it back to) the cells the zone can build on.
	public static void setUnitCell(int x, int y, boolean blocked, MovingUnit unit) {
		int index = localIndex(x, y, unit);
		// area changes only on a real change, so repeated calls do not count a cell twice.
		if (testBit(index, unit.occupancy) != blocked) {
			Core.setBit(index, blocked, unit.occupancy);
			unit.area += blocked ? -1 : 1;
		}
	}

	// A building that is being taken down no longer counts on the map.
	public static boolean isHidden(Creature creature) {
		return !creature.isPresent();
	}

	// A field of the building table for a kind: 0 its zone team, 5 its value (residents or jobs), 12 and 13 its
	// use of power and water.
	public static int scaleValue(byte kind, int field, boolean scaled, boolean total, Grid grid) {
		switch (field) {
		case 0:
			return grid.team[kind];
		case 5:
			return grid.value[kind];
		case 12:
			return grid.power[kind];
		case 13:
			return grid.water[kind];
		// Fields other than 0, 5, 12 and 13 give 0.
		default:
			return 0;
		}
	}

	// Value ceiling for the buildings a level map puts in its zones: none.
	public static int tileVariant = Integer.MAX_VALUE;

	// A building kind of the zone team, density and size worth at most maxValue: the best one when best is set, else
	// one at random; -1 when there is none.
	public static byte chooseBuilding(byte team, byte density, int size, int maxValue, boolean best, Grid grid) {
		int count = 0;
		byte found = -1;
		// Kinds 0 to 87 are scanned.
		for (int kind = 0; kind < 88; kind++) {
			if (grid.team[kind] == team && grid.density[kind] == density && grid.size[kind] == size
					&& grid.value[kind] <= maxValue) {
				count++;
				// Ties for best keep the first kind found. For the random pick, the count-th match
				// replaces the earlier one when Rules.random(1, count) gives 1.
				if (found == -1 || (best ? grid.value[kind] > grid.value[found] : Rules.random(1, count) == 1)) {
					found = (byte) kind;
				}
			}
		}
		return found;
	}

	// What the zone can hold at most: residents or jobs of its densest buildings on every free cell.
	public static int capacityOf(MovingUnit unit) {
		// Area 4 with facing 1 holds 4 * 2 * 30 = 240.
		return unit.area * (unit.facing + 1) * 30;
	}

	// What the zone's buildings hold now.
	public static int currentValue(MovingUnit unit) {
		int value = 0;
		for (UnitNode node = unit.unitStats.items.head; node != null; node = node.next) {
			value += levelOf((Creature) node.item);
		}
		return value;
	}

	// Residents or jobs of the building (column 5 of the building table).
	public static int levelOf(Creature building) {
		return scaleValue(building.type, 5, false, false, building.world);
	}

	// A building under construction cannot be taken away.
	public static boolean isRemovable(Creature building) {
		return !building.isLocked();
	}

	// The supply a building held, given back to its zone when it goes.
	public static int resourceYield(byte supply, Creature building) {
		return building.deliveries[supply];
	}

	// Something already stands on the cell.
	public static boolean isClaimed(int x, int y, PlayerState player) {
		return occupantAt(x, y, player) != null;
	}

	// How good a cell is to build on: its land value.
	public static int landValueAt(int x, int y, Simulation simulation) {
		return ((MapOverlay) simulation.renderer.stats.entries[7]).weights[cellIndex(x, y)];
	}

	// Bounds of landValueAt, for finding the best and the worst cell.
	public static final int scoreFloor = Integer.MIN_VALUE;
	public static final int scoreCeiling = Integer.MAX_VALUE;

	// Points the zone's cursor back at its first building.
	public static void rewindBuildings(ItemCursor cursor, MovingUnit unit) {
		cursor.cursor.lane = unit.unitStats.items;
		cursor.cursor.cursor = unit.unitStats.items.head;
		cursor.cursor.current = null;
	}

	// The overlay of the kind at the cell, counted up to the radius.
	public static int countNear(byte kind, int x, int y, int radius, MoveScorer scorer) {
		int value = ((MapOverlay) scorer.colors.entries[kind]).weights[cellIndex(x, y)];
		// The result is capped at the radius: a weight of 9 with radius 5 gives 5.
		return value < radius ? value : radius;
	}

	// Moves a scan (Codec.beginScan) to its next cell: the centre, then ring after ring around it.
	public static void step(Viewport scan) {
		// Post-increment makes the first call give the centre.
		int i = scan.height++;
		if (i == 0) {
			scan.left = scan.x;
			scan.top = scan.y;
			return;
		}
		int ring = 1;
		// Ring r holds i from (2r-1)^2 to (2r+1)^2 - 1, its 8r cells; i = 5 falls in ring 1.
		while ((2 * ring + 1) * (2 * ring + 1) <= i) {
			ring++;
		}
		// The ring is walked as four edges of 2r cells, each edge starting at a corner. In ring 1,
		// i = 3 gives p 2, edge 1 and the cell (x+1, y-1).
		int p = i - (2 * ring - 1) * (2 * ring - 1);
		int edge = p / (2 * ring);
		int along = p % (2 * ring);
		int dx;
		int dy;
		if (edge == 0) {
			dx = -ring + along;
			dy = -ring;
		} else if (edge == 1) {
			dx = ring;
			dy = -ring + along;
		} else if (edge == 2) {
			dx = ring - along;
			dy = ring;
		} else {
			dx = -ring;
			dy = ring - along;
		}
		scan.left = scan.x + dx;
		scan.top = scan.y + dy;
	}

	// The saved city of the kept save slot (the first; the newer at start): record 2 of its store.
	public static StreamReader openStream(GameState3 slots) {
		return new StreamReader(slots.batches[0].label, (byte) 0, 2);
	}

	// No event left to hand on.
	public static boolean isFinished(IntBuffer events) {
		return events.size == 0;
	}

	// Goes on with the countdown's queued events once its count has run out.
	public static void restart(CountdownTimer timer) {
		timer.onEvent(timer.counter);
	}

	// Puts a new vehicle of the traffic at the cell; it moves at the speed given.
	public static void placeVehicle(int x, int y, byte speed, ByteTile vehicle) {
		Position at = new Position();
		at.x = x;
		at.y = y;
		at.speed = speed;
		vehicle.link = at;
		vehicle.speed = speed;
		vehicle.moving = true;
		vehicle.needsRedraw = true;
	}

	// The goal of building a number of buildings is met: the challenge is won and its game ends.
	public static void completeObjective(RenderState2 goal) {
		goal.offset = goal.timeout;
		gameState.screen.owner.grid.finished = true;
	}

	// A zone finished a construction: the traffic the ambient step drives takes it in.
	public static void awardCompletion(MovingUnit zone, QuestStep step) {
		// Only step kinds 3 and 4 with a target pass on the zone's lastValue.
		if (step != null && step.target != null && (step.kind == 3 || step.kind == 4)) {
			updateWorld(zone.lastValue, step.target);
		}
	}

	// The traffic moved on by amount: its moving vehicles are drawn anew.
	public static void updateWorld(int amount, WorldState traffic) {
		for (int i = 0; i < traffic.count; i++) {
			Slot vehicle = traffic.layers[i];
			// An amount of 0 or less marks nothing.
			if (vehicle.moving && amount > 0) {
				vehicle.needsRedraw = true;
			}
		}
	}

	// A building's needs follow its kind: added back when it takes up its kind again, dropped when it is replaced.
	public static void applyDelta(boolean added, Creature building) {
		for (int v = 0; v <= 1; v++) {
			// v = 0 and 1 read table fields 12 and 13, power and water.
			building.values[v] = added ? scaleValue(building.type, v + 12, false, false, building.world) : 0;
		}
	}

	// The level's goal runs.
	public static boolean isEnabled(ActorState level) {
		return level.enabled;
	}

	// A working building (state 0); see Rules.isBurning for the states.
	public static boolean isFree(Creature building) {
		return building.state == 0;
	}

	// Asleep.
	public static boolean isAsleep(Creature building) {
		return building.state == 8;
	}

	// A building that burnt down leaves its remains on the map, after the first item.
	public static void leaveRemains(Creature building, Stain first) {
		Stain remains = new Stain((byte) 4, building.x, building.y);
		// Inserted after first, so first stays at the front; first must not be null.
		remains.next = first.next;
		first.next = remains;
	}

	// The zones of a city are kept by its zone grid, one list per team; a zone that leaves it stops developing.
	public static GridLayout ownerOf(MovingUnit zone) {
		return currentSimulation().economy;
	}

	public static void enter(GridLayout grid, MovingUnit zone) {
		Lane lane = grid.slots[zone.unitType];
		// The lane is scanned first so that a zone is never listed twice.
		for (UnitNode node = lane.head; node != null; node = node.next) {
			if (node.item == zone) {
				return;
			}
		}
		Core.addFirst(zone, lane);
	}

	public static void leave(GridLayout grid, MovingUnit zone) {
		Lane lane = grid.slots[zone.unitType];
		for (UnitNode node = lane.head; node != null; node = node.next) {
			if (node.item == zone) {
				unlink(node, lane);
				return;
			}
		}
	}

	// A setting of the level (object 0 of its section; 4: the funds it starts with).
	public static int scoreFor(int setting, ActorState level) {
		return ((IntBuffer) getObject(0, level.reader)).values[setting];
	}

	// The city's mode (11 scenario, 22 challenge) and where its traffic comes in: a spawn point on each map edge
	// that has an open cell.
	public static void selectMode(byte mode, Toolbox selector) {
		Room room = selector.room;
		GameContext3 stats = room.layer;
		stats.mode = mode;
		// Only a scenario reads its unlock list, from object 2 of its level; other modes get an
		// empty buffer.
		stats.unlocks = mode == 11 ? (IntBuffer) getObject(2, currentSession().actor.current.reader) : new IntBuffer(0, 0);
		int count = 0;
		// Edges marked -1 are skipped, and points pack from index 0 in the order west, east,
		// north, south. The east edge sits at x 251 and the south at y 167.
		if (room.westRow != -1) {
			stats.positions[count].x = 0;
			stats.positions[count++].y = room.westRow;
		}
		if (room.eastRow != -1) {
			stats.positions[count].x = 251;
			stats.positions[count++].y = room.eastRow;
		}
		if (room.northColumn != -1) {
			stats.positions[count].x = room.northColumn;
			stats.positions[count++].y = 0;
		}
		if (room.southColumn != -1) {
			stats.positions[count].x = room.southColumn;
			stats.positions[count++].y = 167;
		}
		stats.positionCount = count;
		getVehicles().network.game = stats;
	}

	// A level allows only its build-menu items (level.slots, -1 none): when it names any, the others are locked (1)
	// and those available (3).
	public static void applyLevel(ActorState level) {
		boolean restricted = false;
		for (int i = 0; i < level.slots.length; i++) {
			// If every slot is -1, the menu is left as it was.
			restricted |= level.slots[i] != -1;
		}
		if (!restricted) {
			return;
		}
		byte[] status = currentSession().cells.header;
		for (int i = 0; i < status.length; i++) {
			// Every item is locked first, so only the items named end up at 3.
			status[i] = 1;
		}
		for (int i = 0; i < level.slots.length; i++) {
			if (level.slots[i] != -1) {
				status[level.slots[i]] = 3;
			}
		}
	}

	// A placed building raises its overlay (Grid.effect) by 30 points within 6 cells of it while it works, and takes
	// them back when it stops.
	public static void toggleEffect(byte type, boolean on, Creature building) {
		// Only buildings whose kind's effect is this overlay change it.
		if (building.world.effect[building.type] != type) {
			return;
		}
		MapOverlay overlay = (MapOverlay) getWorld().stats.entries[type];
		int amount = on ? 30 : -30;
		// The area is a 13 by 13 square, not a circle.
		for (int x = building.x - 6; x <= building.x + 6; x++) {
			for (int y = building.y - 6; y <= building.y + 6; y++) {
				if (Codec.isOpen(x, y)) {
					int i = cellIndex(x, y);
					int value = overlay.weights[i] + amount;
					// The value is clamped to 0..limit: with limit 100, 90 plus 30 gives 100.
					overlay.weights[i] = (byte) (value < 0 ? 0 : value > overlay.limit ? overlay.limit : value);
				}
			}
		}
	}

	// What a building of the kind holds (residents or jobs, column 5 of the building table).
	public static int capacityOfKind(byte kind) {
		return scaleValue(kind, 5, false, false, currentGrid());
	}

	// The scenario context does not hold its goal back.
	public static boolean isFree(ActorState context) {
		return !context.locked;
	}

	// The level's goal is under way (state 2).
	public static boolean isBusy(ActorState level) {
		return level.state == 2;
	}

	// A request still waits for the player.
	public static boolean isPending(Request request) {
		return request.pending != null;
	}

	// Shows message panel 5 or 6 of the board.
	public static void showPanel(int panel, Panel board) {
		board.anchor = panel;
	}

	public static boolean hasQueuedOrder(UnitController controller) {
		// -1 means no order is queued.
		return controller.queuedOrder != -1;
	}

	public static void executeOrder(byte order, UnitController controller) {
		controller.orderState = order;
		// The order is stamped with the clock's present turn.
		controller.lastOrderTick = getVehicles().clock.turn;
	}
}
