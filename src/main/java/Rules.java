public class Rules extends Globals {

	// A city plays a level when its scenario context has a kind: 11 scenario, 22 challenge (-1 free play).
	public static boolean isLevelMode(GameSession session) {
		return session.actor.type != -1;
	}

	public static boolean isChallengeMode(GameSession session) {
		return session.actor.type == 22;
	}

	// The section of the level under way has been read.
	public static boolean hasLoaded(ActorState context) {
		return context.current.resource != null && isAvailable(context.current.resource);
	}

	// The scenario context of the city being played.
	public static ActorState currentLevel() {
		return Game.currentSession().actor;
	}

	// A new city: every build-menu item back to its first status (0).
	public static void clear(Buffers cells) {
		// Zeroed in place; both arrays keep their lengths.
		for (int i = 0; i < cells.header.length; i++) {
			cells.header[i] = 0;
		}
		for (int i = 0; i < cells.body.length; i++) {
			cells.body[i] = 0;
		}
	}

	// A random number from low to high, both included.
	public static int random(int low, int high) {
		return Engine.randomBetween(low, high);
	}

	// The simulation works on the new tile map: its zone grid and the planner of its supplies.
	public static void prepare(Simulation simulation) {
		// The economy and the stats share this one map; the generator must already be set.
		Budget map = Game.currentSession().generator;
		simulation.economy.cache = map;
		simulation.stats.map = map;
		simulation.stats.stats = simulation.economy;
		// A new planner each call, so one built for an earlier map is dropped.
		simulation.economy.planner = new PathPlanner(simulation.economy, map);
		// Three teams, 0-2: each finance cursor walks the economy's slot lane of the same team.
		for (int team = 0; team < 3; team++) {
			simulation.stats.finance.cursors[team].lane = simulation.economy.slots[team];
		}
	}

	// The screen that was shown while the city was being made.
	public static Actor2 mainView() {
		return gameState.screen.owner.cache.controller.currentTarget.forwarder;
	}

	// The tile images changed: the map is drawn again.
	public static void refreshTiles(GameSession session) {
		if (session.generator != null) {
			session.generator.dirty = true;
		}
	}

	// The city view takes its pictures from the session's tile sheet (none while it is being loaded): building
	// pictures by kind, the terrain's parts (see CityUtils.drawTile) and its own sprites.
	public static void refreshSprites(GameSession session) {
		WorldScreen view = session.engine;
		if (view == null) {
			return;
		}
		Grid grid = session.grid;
		LevelData data = view.state.pieceSet;
		// Ready only when the grid is loaded and its first body image exists; otherwise every
		// picture below is set to null.
		boolean ready = grid != null && Game.isGridLoaded(grid) && grid.bodyImages[0] != null;
		// When ready, bodyImages must be at least as long as data.sprites, or this throws.
		for (int kind = 0; kind < data.sprites.length; kind++) {
			data.sprites[kind] = ready ? grid.bodyImages[kind] : null;
		}
		data.frame = ready ? grid.resource : null;
		view.input.view = data.frame;
		data.frameSprite = ready ? grid.headImages[4] : null;
		data.auraSprite = ready ? grid.headImages[5] : null;
		data.headSprite = ready ? grid.headImages[6] : null;
		data.sparkSprite = ready ? grid.headImages[7] : null;
		data.rubbleSprite = ready ? grid.headImages[8] : null;
		data.markerSprite = ready ? grid.headImages[9] : null;
		data.scaffoldSprite = ready ? grid.headImages[10] : null;
		view.state.scoreTable.sprite = ready ? grid.endImage : null;
		view.minimap.renderTarget = ready ? grid.headImages[11] : null;
		// The render target and all four neighbours share head image 11.
		for (int i = 0; i < 4; i++) {
			view.minimap.neighbors[i] = ready ? grid.headImages[11] : null;
		}
	}

	// Trees keep off the cells a level map laid out (x 110..141, y 68..99).
	public static boolean isReserved(int x, int y) {
		// Free play reserves no cells.
		return isLevelMode(Game.currentSession()) && x >= 110 && x < 142 && y >= 68 && y < 100;
	}

	public static void addItem(Stain item, ItemPool pool) {
		// Pushed at the front, just after the root, so the list runs newest first; the root itself
		// is never counted as an item.
		item.next = pool.root.next;
		pool.root.next = item;
	}

	// A level's own state back to nothing: no counts, no tools allowed, no goal.
	public static void resetLevel(ActorState level) {
		for (int i = 0; i < level.counters.length; i++) {
			level.counters[i] = 0;
		}
		for (int i = 0; i < level.slots.length; i++) {
			// -1 in a slot means no build-menu item allowed there.
			level.slots[i] = -1;
		}
		level.value = 0;
		level.progress = 0;
		// The level's clock does not count until setActive(true).
		level.enabled = false;
	}

	// The next run starts from the level under way: its index and its section.
	public static void copyLevel(ActorState to, ActorState from) {
		// Only index and section are copied; value, progress, slots and state keep what they had.
		to.index = from.index;
		to.resource = from.resource;
		to.reader = from.reader;
	}

	// A level's goal starts from its settings (object 0 of its section: values 1 the goal, 2 the turns it may
	// take, 5-7 the build-menu items allowed, -1 none).
	public static void startLevel(ActorState level) {
		IntBuffer settings = (IntBuffer) getObject(0, level.reader);
		level.value = settings.values[1];
		level.progress = 0;
		// Only the first three slots are set; each value is narrowed to a byte.
		for (int i = 0; i < 3; i++) {
			level.slots[i] = (byte) settings.values[5 + i];
		}
		// The turn limit goes on the city's clock, not on the level.
		getVehicles().clock.limit = settings.values[2];
	}

	// The level's goal runs (its clock counts) or not.
	public static void setActive(boolean active, ActorState level) {
		level.enabled = active;
	}

	// A zone of the team (0 R, 1 C, 2 I) and density (0-2) over width x height cells with its front corner at (x, y).
	public static void placeBlock(byte density, byte team, int x, int y, int width, int height, GridLayout grid) {
		MovingUnit zone;
		if (team == 0) {
			zone = new ServicedObject(density, x, y, width, height);
		} else if (team == 1) {
			zone = new FixedTile(density, x, y, width, height);
		} else {
			// Every team other than 0 and 1 lands here.
			zone = new ShortBox(density, x, y, width, height);
		}
		grid.placeTile(zone, false);
	}

	// A building outside the zones, such as the ones a level map places; built at once unless rising.
	public static void spawnCreature(byte kind, int x, int y, boolean rising, GameSession session) {
		Creature building = new Creature(session.grid, kind, x, y);
		PlayerState player = session.map.renderer;
		if (rising) {
			// State 2 is the start of construction.
			building.state = 2;
		} else {
			building.moveTicks = 4000;
		}
		Game.addMember(building, player.snapshot);
		building.setAwake(true);
		int side = supplyOf(kind);
		if (side != -1) {
			ObjectPool plants = player.queues[side];
			// A full queue grows by its step, e.g. count 8 and step 4 give 12 slots; a step of 0
			// would leave no room for the add.
			if (plants.count == plants.items.length) {
				Object[] items = new Object[plants.count + plants.step];
				System.arraycopy(plants.items, 0, items, 0, plants.count);
				plants.items = items;
			}
			plants.items[plants.count++] = building;
		}
	}

	// The supply a placed building feeds into the city from its cells (PathPlanner): power (0) from the plants 88-90,
	// 93 (nuclear) and 94 (fusion), water (1) from 91 and 92; -1 none.
	public static int supplyOf(byte kind) {
		// && binds tighter than ||, so this reads as 88-90, or 93, or 94.
		return kind >= 88 && kind <= 90 || kind == 93 || kind == 94 ? 0 : kind == 91 || kind == 92 ? 1 : -1;
	}

	// Continues a saved city (record 2 of its save slot; its scenario kind and level were read by Continue): its
	// seed, its mode, its funds, its tiles (zones become zones again), its buildings (kind, x, y), each in its zone
	// or on its own, its turn, tax rate and disasters option, its expenses, loans and debt (and whether its game is
	// over), its trees and remains, and its level's goal: the level's settings again, its turns played, its state
	// and whether it is held.
	public static void loadSaved(StreamReader in, GameSession session) {
		Budget map = session.generator;
		// The two leading bytes, the scenario kind and level index written first by saveCity, are
		// skipped here.
		readByte(in);
		readByte(in);
		map.seed = Codec.readInt(in);
		// The map is generated from the seed first; every cell is then overwritten from the save.
		map.init(map.seed, true);
		// The simulation is wired to this map before any zone or building is placed into it.
		prepare(session.map);
		session.map.stats.mode = readByte(in);
		// Funds, written by saveCity from score.maxTimer.
		GameLogic.setScore(Codec.readInt(in), session.ui.score);
		for (int i = 0; i < map.cells.length; i++) {
			// A big-endian short: the low byte is masked so its sign does not spill into the high
			// byte, e.g. 0x2A, 0x81 give 0x2A81.
			map.cells[i] = (short) (readByte(in) << 8 | readByte(in) & 255);
		}
		GridLayout grid = session.map.economy;
		// Only x 84..167, y 42..125 is scanned for zone cells.
		for (int y = 42; y < 126; y++) {
			for (int x = 84; x < 168; x++) {
				int tile = cellAt(x, y, map);
				// High byte 0x2A marks a zone cell; its low byte is team * 3 + density, e.g.
				// 0x2A04 gives team 1, density 1.
				if ((tile & 0xFF00) == 0x2A00) {
					placeBlock((byte) ((tile & 0xFF) % 3), (byte) ((tile & 0xFF) / 3), x, y, 1, 1, grid);
				}
			}
		}
		int count = Codec.readInt(in);
		for (int i = 0; i < count; i++) {
			byte kind = readByte(in);
			// Coordinates are read as unsigned bytes, 0-255, as saveCity wrote them.
			int x = readByte(in) & 255;
			int y = readByte(in) & 255;
			// The zones exist by now, so a building on a zone cell is built into its zone;
			// elsewhere it stands alone.
			MovingUnit zone = unitAt(x, y, grid);
			if (zone != null) {
				Codec.build(x, y, kind, false, zone);
			} else {
				spawnCreature(kind, x, y, false, session);
			}
		}
		GameContext city = session.ui;
		// The fields from here on come in the order saveCity writes them; a change must be made in
		// both.
		city.clock.turn = Codec.readInt(in);
		city.score.bonusInterval = readByte(in);
		city.bots.enabled = readByte(in) != 0;
		ChannelInfo loans = city.score.bonusState;
		for (int i = 0; i < 5; i++) {
			city.score.timers[i] = Codec.readInt(in);
		}
		for (int i = 0; i < 3; i++) {
			loans.remaining[i] = Codec.readInt(in);
			loans.completedTurn[i] = Codec.readInt(in);
		}
		loans.startTurn = Codec.readInt(in);
		loans.level = readByte(in);
		session.finished = readByte(in) != 0;
		count = Codec.readInt(in);
		// Each item is pushed at the front, so the saved order comes back reversed. Arguments are
		// read left to right: kind, x, y.
		for (int i = 0; i < count; i++) {
			addItem(new Stain(readByte(in), readByte(in) & 255, readByte(in) & 255), session.map.items);
		}
		ActorState context = session.actor;
		// In free play no level settings are read.
		if (isLevelMode(session)) {
			// The next run gets the current level's index and section, then its goal from object 0
			// of that section.
			copyLevel(context.next, context.current);
			startLevel(context.next);
		}
		context.progress = Codec.readInt(in);
		context.current.state = readByte(in);
		context.locked = readByte(in) != 0;
	}

	// Saves the city into the kept save slot (the first), as loadSaved reads it, with the time it was saved.
	public static void saveCity(GameSession session, GameState3 slots) {
		Budget map = session.generator;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		Lane buildings = session.map.renderer.snapshot.items;
		try {
			// The byte layout must match loadSaved field for field.
			out.writeByte(session.actor.type);
			out.writeByte(session.actor.current.index);
			out.writeInt(map.seed);
			out.writeByte(session.map.stats.mode);
			out.writeInt(session.ui.score.maxTimer);
			for (int i = 0; i < map.cells.length; i++) {
				// writeShort is big-endian, the order loadSaved rebuilds.
				out.writeShort(map.cells[i]);
			}
			// Every item of the snapshot is cast to Creature below, so only buildings may be in
			// it.
			out.writeInt(buildings.size);
			for (UnitNode node = buildings.head; node != null; node = node.next) {
				Creature building = (Creature) node.item;
				out.writeByte(building.type);
				// Only the low 8 bits of x and y are written.
				out.writeByte(building.x);
				out.writeByte(building.y);
			}
			GameContext city = session.ui;
			out.writeInt(city.clock.turn);
			out.writeByte(city.score.bonusInterval);
			out.writeBoolean(city.bots.enabled);
			ChannelInfo loans = city.score.bonusState;
			for (int i = 0; i < 5; i++) {
				out.writeInt(city.score.timers[i]);
			}
			for (int i = 0; i < 3; i++) {
				out.writeInt(loans.remaining[i]);
				out.writeInt(loans.completedTurn[i]);
			}
			out.writeInt(loans.startTurn);
			out.writeByte(loans.level);
			out.writeBoolean(session.finished);
			// The item list keeps no count, so it is walked twice: once to count, once to write.
			int count = 0;
			for (Stain item = session.map.items.root.next; item != null; item = item.next) {
				count++;
			}
			out.writeInt(count);
			for (Stain item = session.map.items.root.next; item != null; item = item.next) {
				out.writeByte(item.kind);
				out.writeByte(item.x);
				out.writeByte(item.y);
			}
			out.writeInt(session.actor.progress);
			out.writeByte(session.actor.current.state);
			out.writeBoolean(session.actor.locked);
		} catch (java.io.IOException e) {
		}
		// Slot 0 is the kept slot; the save time goes in depth before it is committed.
		ItemBatch slot = slots.batches[0];
		slot.city = bytes.toByteArray();
		slot.depth = Codec.currentTime();
		Codec.commitBatch(0, slots);
	}

	// The view's map is laid out over the columns x rows of its city.
	public static void applyLayout(int columns, int rows, Map map) {
		map.columns = columns;
		map.rows = rows;
	}

	// Lays the parts of a panel out side by side.
	public static void arrange(Toolbox panel) {
		short x = 0;
		// Parts go left to right at y 0, e.g. widths 20 and 30 give x 0 and 20.
		for (Actor2 part = panel.content.firstChild; part != null; part = part.next) {
			setBounds(x, (short) 0, part.width, part.height, part);
			x += part.width;
		}
	}

	// Building states (Creature.state): 0 working, 1 burning, 2-5 construction, 6 falling asleep, 7 waking, 8 asleep,
	// 9 and 11 falling down, 10 being taken away.
	public static boolean isBurning(Creature building) {
		return building.state == 1;
	}

	public static boolean isResting(Creature building) {
		return building.state == 6;
	}

	// The building's cell no longer belongs to a zone (a road or water was laid over it).
	public static boolean isBlocked(Creature building) {
		int tile = cellAt(building.x, building.y, getBudget());
		// An empty cell (0) does not count as blocked.
		return tile != 0 && (tile & 0xFF00) != 0x2A00;
	}

	// Takes the building at the cell off the map (replaced: another takes its place).
	public static void clearCell(short x, short y, boolean replaced, boolean burnt, GridLayout grid) {
		// An empty cell does nothing; any occupant found is taken as a Creature.
		Occupant building = occupantAt(x, y, getWorld());
		if (building != null) {
			removeCreature((Creature) building, replaced, burnt, Game.currentSimulation());
		}
	}
}
