import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The city's simulation, driven through a new city opened from the main menu: its tools as the build menu uses them
// (the zoning drag, GridLayout.state; the bulldozer; plants placed with Rules.spawnCreature) and its clock, which
// the paused city leaves to the test (a tick a second, a turn every ten ticks).
public class SimulationTest {
	// A new city, paused; the test holds the game's lock while it works on it.
	static GameSession newCity() throws InterruptedException {
		CityTest.openCity(0);
		// One tick first, so the city has started before it is paused. From then on, only the test
		// moves its clock.
		final DeltaTicker clock = Globals.getVehicles().clock;
		Phone.waitFor("the city's first tick", new Phone.Check() {
			boolean done() {
				return clock.ticks > 0;
			}
		});
		synchronized (Globals.lockObject) {
			Globals.getVehicles().paused = true;
		}
		return Game.currentSession();
	}

	// The front corner of a land rectangle of the city, w x h cells (the river may cross the city anywhere).
	static int[] land(int w, int h) {
		return land(w, h, 44);
	}

	// The same, from row top on.
	static int[] land(int w, int h, int top) {
		Budget map = Codec.getBudget();
		// The rectangle stays within columns 86 to 164 and rows top to 122. For example, w = 4
		// tries x from 86 to 161. A cell is free when its tile is 0 and nothing stands on it. The
		// first free rectangle, row by row, is taken.
		for (int y = top; y < 124 - h; y++) {
			search: for (int x = 86; x < 166 - w; x++) {
				for (int cx = x; cx < x + w; cx++) {
					for (int cy = y; cy < y + h; cy++) {
						if (Globals.cellAt(cx, cy, map) != 0 || Codec.occupantAt(cx, cy, Codec.getWorld()) != null) {
							// The first taken cell moves the search on to the next x.
							continue search;
						}
					}
				}
				return new int[] { x, y };
			}
		}
		throw new AssertionError("no land");
	}

	// Zones the rectangle as the build menu's zoning tool does: team (0 R, 1 C, 2 I) and density chosen, dragged
	// from one corner to the other, put down.
	static void zone(int team, int density, int x, int y, int w, int h) {
		MoveController drag = Game.currentSimulation().economy.state;
		drag.groupIndex = (byte) team;
		drag.direction = (byte) density;
		// Order matters: setPositions anchors the drag, advance covers it corner to corner, and
		// reset puts it down and charges its cost.
		drag.setPositions(x, y);
		drag.advance(x, y, x + w - 1, y + h - 1);
		drag.reset();
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			// 1000 ms of clock per tick; ten ticks make a turn.
			Globals.getVehicles().clock.advance(1000);
		}
	}

	// Runs the clock to the end of the turn under way.
	static void endTurn() {
		DeltaTicker clock = Globals.getVehicles().clock;
		int turn = clock.turn;
		// Stops on the first tick of the next turn, whichever tick of the current turn it starts
		// on.
		while (clock.turn == turn) {
			clock.advance(1000);
		}
	}

	static int stat(int kind) {
		return Codec.getStat((byte) kind, Codec.getWorld().stats);
	}

	// A town on land: a power plant (88) and a water plant (91) on the west, then 8 x 6 homes, 3 x 6 shops and
	// 3 x 6 industry side by side, high density; its zones (R, C, I).
	static MovingUnit[] town() {
		// Plants in column x + 2, then zones from x + 3: 8 + 3 + 3 = 14 columns, ending at x + 16.
		int[] at = land(17, 6);
		int x = at[0];
		int y = at[1];
		Rules.spawnCreature((byte) 88, x + 2, y + 2, false, Game.currentSession());
		Rules.spawnCreature((byte) 91, x + 2, y + 5, false, Game.currentSession());
		zone(0, 2, x + 3, y, 8, 6);
		zone(1, 2, x + 11, y, 3, 6);
		zone(2, 2, x + 14, y, 3, 6);
		GridLayout zones = Game.currentSimulation().economy;
		return new MovingUnit[] { Globals.unitAt(x + 3, y, zones), Globals.unitAt(x + 11, y, zones),
				Globals.unitAt(x + 14, y, zones) };
	}

	// Lets the city view take up the buildings that started rising (their construction starts there).
	static void letTheViewRun() throws InterruptedException {
		// Callers sleep outside the lock, so the game's thread can run the city view meanwhile.
		Thread.sleep(300);
	}

	@Test
	public void theZoningDragChargesItsCellsAndTakesBackWhatItLeaves() throws Exception {
		newCity();
		synchronized (Globals.lockObject) {
			ScoreCounter treasury = Globals.getVehicles().score;
			Budget map = Codec.getBudget();
			int[] at = land(4, 3);
			int x = at[0];
			int y = at[1];
			int funds = treasury.maxTimer;
			MoveController drag = Game.currentSimulation().economy.state;
			drag.groupIndex = 1;
			drag.direction = 2;
			drag.setPositions(x, y);
			// twelve commercial cells of high density at 40 each are due; the drag back over a row takes its four back
			drag.advance(x, y, x + 3, y + 2);
			assertEquals(480, treasury.lastTimer);
			assertEquals(0x2A05, Globals.cellAt(x + 3, y + 2, map));
			drag.retreat(x, y + 2, x + 3, y + 2);
			assertEquals(320, treasury.lastTimer);
			assertEquals(0, Globals.cellAt(x, y + 2, map));
			drag.reset();
			assertEquals(funds - 320, treasury.maxTimer);
			assertEquals(0, treasury.lastTimer);
			MovingUnit shops = Globals.unitAt(x, y, Game.currentSimulation().economy);
			assertEquals(1, shops.unitType);
			assertEquals(2, shops.facing);
			assertEquals(8, shops.area);
			assertSame(shops, Globals.unitAt(x + 3, y + 1, Game.currentSimulation().economy));
			assertNull(Globals.unitAt(x, y + 2, Game.currentSimulation().economy));
			// a drag called off costs nothing and leaves the land as it was
			drag.groupIndex = 0;
			drag.direction = 0;
			drag.setPositions(x, y + 2);
			drag.advance(x, y + 2, x + 3, y + 2);
			assertEquals(40, treasury.lastTimer);
			drag.clearState();
			assertEquals(0, treasury.lastTimer);
			assertEquals(funds - 320, treasury.maxTimer);
			assertEquals(0, Globals.cellAt(x + 1, y + 2, map));
			assertNull(Globals.unitAt(x + 1, y + 2, Game.currentSimulation().economy));
		}
		Phone.toMainMenu();
	}

	@Test
	public void suppliedZonesGrowResidentsShopsAndIndustry() throws Exception {
		newCity();
		MovingUnit[] zones;
		synchronized (Globals.lockObject) {
			zones = town();
			endTurn();
			// the plants reach every zone (at the end of a turn); the jobs that shops and industry can offer bring
			// residents, whose homes start to rise
			for (int i = 0; i < 3; i++) {
				assertEquals(100, zones[i].counts3[0]);
				assertEquals(100, zones[i].counts3[1]);
			}
			assertEquals(0, stat(0));
			ticks(2);
			assertEquals(Game.capacityOf(zones[0]), zones[0].targetValue);
			assertEquals(zones[0].targetValue, stat(0));
			assertEquals(1, zones[0].unitStats.items.size);
			// with residents and no shops yet, commerce and industry are wanted
			assertTrue(stat(3) > 127);
			assertTrue(stat(4) > 127);
		}
		letTheViewRun();
		synchronized (Globals.lockObject) {
			ticks(20);
			assertTrue(zones[1].targetValue > 0);
			assertTrue(zones[1].lastValue > 0);
			assertTrue(zones[2].lastValue > 0);
			assertEquals(Game.currentValue(zones[0]), zones[0].lastValue);
		}
		Phone.toMainMenu();
	}

	// A town whose homes have risen and work (their construction done): its zones.
	static MovingUnit[] grownTown() throws InterruptedException {
		MovingUnit[] zones;
		synchronized (Globals.lockObject) {
			zones = town();
			endTurn();
			// One turn for supply, 30 ticks to grow, then the view's turn, then three ticks for
			// construction to finish.
			ticks(30);
		}
		letTheViewRun();
		synchronized (Globals.lockObject) {
			ticks(3);
		}
		return zones;
	}

	// A building of the zone that is built and works.
	static Creature working(MovingUnit zone) {
		UnitNode node = zone.unitStats.items.head;
		// The zone must hold a working building: the walk has no end check.
		while (((Creature) node.item).state != 0) {
			node = node.next;
		}
		return (Creature) node.item;
	}

	// The zone's buildings that stand abandoned.
	static int abandoned(MovingUnit zone) {
		int count = 0;
		for (UnitNode node = zone.unitStats.items.head; node != null; node = node.next) {
			// An ownerId other than -1 marks a building as abandoned.
			if (((Creature) node.item).ownerId != -1) {
				count++;
			}
		}
		return count;
	}

	// The bulldozer over one cell, as the build menu's bulldozer puts it down there.
	static void bulldoze(int x, int y) {
		TileBrush brush = new TileBrush(Codec.getBudget());
		brush.setPositions(x, y);
		brush.reset();
	}

	@Test
	public void theBulldozerTakesBuildingsAwayForHalfWhatTheyHold() throws Exception {
		newCity();
		MovingUnit[] zones = grownTown();
		synchronized (Globals.lockObject) {
			ScoreCounter treasury = Globals.getVehicles().score;
			Creature home = working(zones[0]);
			int funds = treasury.maxTimer;
			int homes = zones[0].unitStats.items.size;
			bulldoze(home.x, home.y);
			// Refund of half the building's level, rounded down: level 301 gives 150.
			assertEquals(funds + Game.levelOf(home) / 2, treasury.maxTimer);
			assertEquals(homes - 1, zones[0].unitStats.items.size);
			assertNull(Codec.occupantAt(home.x, home.y, Codec.getWorld()));
			assertTrue(zones[0].dirty);
			// a building still rising stays, and the bulldozer's own cost is paid
			Codec.build(home.x, home.y, home.type, true, zones[0]);
			treasury.lastTimer = 5;
			bulldoze(home.x, home.y);
			assertEquals(funds + Game.levelOf(home) / 2 - 5, treasury.maxTimer);
			assertEquals(homes, zones[0].unitStats.items.size);
		}
		Phone.toMainMenu();
	}

	@Test
	public void homesTakeTheJobsWithinReachAndHomesFarFromThemGetNone() throws Exception {
		newCity();
		ServicedObject homes = (ServicedObject) grownTown()[0];
		synchronized (Globals.lockObject) {
			// the town's homes take their jobs from the shops and industry beside them: commuters are content
			assertTrue(homes.coverage > 0);
			assertEquals(100, homes.displayedCoverage);
			int commute = stat(10);
			assertTrue(commute > 0);
			// homes at the south end of the city, more than 60 cells from those jobs, find none
			int[] at = land(3, 3, 118);
			zone(0, 2, at[0], at[1], 3, 3);
			ServicedObject far = (ServicedObject) Globals.unitAt(at[0], at[1], Game.currentSimulation().economy);
			ticks(1);
			assertTrue(far.targetValue > 0);
			endTurn();
			assertEquals(0, far.coverage);
			assertEquals(0, far.displayedCoverage);
			assertEquals(100, homes.displayedCoverage);
			assertTrue(stat(10) < commute);
		}
		Phone.toMainMenu();
	}

	@Test
	public void bulldozedHomesAreBuiltAgainForTheResidentsTheJobsStillBring() throws Exception {
		newCity();
		MovingUnit homes = grownTown()[0];
		synchronized (Globals.lockObject) {
			ticks(20);
			// Nearly all homes are built before the bulldozer goes over the zone.
			assertTrue(homes.targetValue - homes.lastValue < 100);
			// Covers every cell of the zone: x from maxX - width + 1 to maxX, and the same for y.
			for (int x = homes.maxX - homes.width + 1; x <= homes.maxX; x++) {
				for (int y = homes.maxY - homes.height + 1; y <= homes.maxY; y++) {
					bulldoze(x, y);
				}
			}
			// the zone counts the homes left standing and builds again for its residents, whom the jobs still hold
			int held = Game.currentValue(homes);
			assertEquals(held, homes.lastValue);
			ticks(3);
			assertTrue(homes.lastValue > held);
			assertEquals(homes.targetValue, stat(0));
		}
		Phone.toMainMenu();
	}

	@Test
	public void zonesOutOfReachOfThePlantsGetNoSupplyAndOnlyPowerHalvesTheJobs() throws Exception {
		newCity();
		synchronized (Globals.lockObject) {
			int[] at = land(15, 3);
			int x = at[0];
			int y = at[1];
			Rules.spawnCreature((byte) 88, x + 2, y + 2, false, Game.currentSession());
			zone(0, 2, x + 3, y, 4, 3);
			zone(1, 2, x + 7, y, 3, 3);
			// one cell of land between: out of reach
			zone(1, 2, x + 11, y, 3, 3);
			GridLayout grid = Game.currentSimulation().economy;
			MovingUnit shops = Globals.unitAt(x + 7, y, grid);
			MovingUnit away = Globals.unitAt(x + 11, y, grid);
			endTurn();
			assertEquals(100, shops.counts3[0]);
			assertEquals(0, shops.counts3[1]);
			assertEquals(0, away.counts3[0]);
			ticks(1);
			// half covered, the reached shops offer half their jobs; two residents to a job
			assertEquals(Game.capacityOf(shops) / 2 * 2, stat(0));
		}
		Phone.toMainMenu();
	}

	@Test
	public void withoutSupplyResidentsLeaveAndTheirOldHomesStandAbandonedUntilItComesBack() throws Exception {
		newCity();
		MovingUnit[] zones = grownTown();
		synchronized (Globals.lockObject) {
			MovingUnit homes = zones[0];
			// x is the column west of the homes, where town() put the plants. Rows y and y + 3
			// take both away, and the respawns at y + 2 and y + 5 put them back where they stood.
			int x = homes.maxX - homes.width;
			int y = homes.maxY - homes.height + 1;
			bulldoze(x, y);
			bulldoze(x, y + 3);
			assertEquals(0, Codec.getWorld().queues[0].count);
			endTurn();
			ticks(1);
			assertEquals(0, homes.counts3[0]);
			assertEquals(0, stat(0));
			assertEquals(0, homes.targetValue);
			// a home is left once it has stood five minutes
			int held = homes.lastValue;
			Creature home = working(homes);
			ticks(1);
			assertEquals(held, homes.lastValue);
			// 300000 ms, five minutes, in one step.
			Globals.getVehicles().clock.advance(300000);
			assertEquals(1, abandoned(homes));
			Creature left = null;
			for (UnitNode node = homes.unitStats.items.head; left == null; node = node.next) {
				if (((Creature) node.item).ownerId != -1) {
					left = (Creature) node.item;
				}
			}
			assertEquals(0, Game.levelOf(left));
			assertFalse(left.isActive());
			assertEquals(held - Game.scaleValue(left.pendingType, 5, false, false, left.world), homes.lastValue);
			ticks(1);
			assertEquals(2, abandoned(homes));
			// power and water again: the residents come back and, once the zone has stood still five ticks since it
			// last left a home, take their homes up again, a home a tick
			Rules.spawnCreature((byte) 88, x, y + 2, false, Game.currentSession());
			Rules.spawnCreature((byte) 91, x, y + 5, false, Game.currentSession());
			endTurn();
			int empty = abandoned(homes);
			held = homes.lastValue;
			// Eight ticks: five still ones, then homes taken up a tick at a time.
			ticks(8);
			assertTrue(abandoned(homes) < empty);
			assertTrue(homes.lastValue > held);
		}
		Phone.toMainMenu();
	}

	@Test
	public void aRandomDisasterSetsABuildingOnFireThatBurnsDownToRubble() throws Exception {
		newCity();
		grownTown();
		synchronized (Globals.lockObject) {
			GameContext city = Globals.getVehicles();
			BotController disasters = city.bots;
			assertTrue(disasters.enabled);
			// none for the first eight turns; then, a tick at a time, one comes by chance (a few percent a tick)
			city.clock.speed = 9;
			int ticks = 0;
			while (disasters.path == null) {
				int cooldown = disasters.cooldown;
				ticks(1);
				// No disaster may start on a tick that begins with the cooldown above 0.
				assertTrue(cooldown <= 0 || disasters.path == null);
				// Caps the wait at 2000 ticks, so the loop cannot run forever.
				assertTrue(++ticks < 2000);
			}
			Creature hit = disasters.path.previous;
			assertNotNull(Codec.occupantAt(hit.x, hit.y, Codec.getWorld()));
			// eight turns to the next one (this tick's turn took one)
			assertEquals(7, disasters.cooldown);
			// it reaches its building in five seconds, which burns for four and falls in four ticks
			city.clock.advance(4900);
			// At 4900 ms it has not yet reached its building; 100 ms more makes the five seconds.
			assertFalse(hit.state == 1);
			city.clock.advance(100);
			assertNull(disasters.path);
			assertEquals(1, hit.state);
			assertTrue(disasters.done[disasters.side]);
			city.clock.advance(4000);
			assertEquals(9, hit.state);
			Stain rubble = GameUtil.objectAt(hit.x, hit.y, Game.currentSimulation().economy);
			assertEquals(4, rubble.kind);
			ticks(4);
			city.clock.advance(0);
			// gone (a home of the zone may already be rising in its place)
			assertNotSame(hit, Codec.occupantAt(hit.x, hit.y, Codec.getWorld()));
			// the info menu turns them off
			CityUtils.moveSelection(true, false, 0, (byte) 3, null);
			assertFalse(disasters.enabled);
			// The cooldown is cleared, so only the switch keeps disasters away through the 500
			// ticks.
			disasters.cooldown = 0;
			ticks(500);
			assertNull(disasters.path);
		}
		Phone.toMainMenu();
	}

	@Test
	public void taxesFollowTheirRateAndThePopulation() throws Exception {
		newCity();
		grownTown();
		synchronized (Globals.lockObject) {
			ScoreCounter treasury = Globals.getVehicles().score;
			int people = stat(0);
			assertTrue(people > 1000);
			int funds = treasury.maxTimer;
			ticks(1);
			// At a 9% rate, e.g. 4096 residents bring 4096 * 9 / 1000 = 36 a tick, rounded down.
			assertEquals(funds + people * 9 / 1000, treasury.maxTimer);
			// '*' on the tax page raises the rate a point, up to 20%
			CityUtils.moveSelection(true, false, 0, (byte) 2, null);
			funds = treasury.maxTimer;
			ticks(1);
			assertEquals(funds + people * 10 / 1000, treasury.maxTimer);
			// One raise plus 15 more from 9 would reach 25; the rate stops at 20.
			for (int i = 0; i < 15; i++) {
				CityUtils.moveSelection(true, false, 0, (byte) 2, null);
			}
			assertEquals(20, treasury.bonusInterval);
		}
		Phone.toMainMenu();
	}

	@Test
	public void aLoanTakenOnItsPageIsPaidOffTurnByTurnAndDebtEndsTheGameAfterThreeYears() throws Exception {
		GameSession session = newCity();
		final BaseScreen city = Phone.waitForScreen(42);
		GameContext context = Globals.getVehicles();
		ScoreCounter treasury = context.score;
		ChannelInfo bonds = treasury.bonusState;
		int funds = treasury.maxTimer;
		// the loans page: * shows the second loan, # takes it: 25000 in the treasury, 500 a turn to repay
		ActiveUnit menu = MenusTest.open(city, -7);
		MenusTest.move(menu, javax.microedition.lcdui.Canvas.DOWN);
		MenusTest.move(menu, javax.microedition.lcdui.Canvas.RIGHT);
		// Key codes 42 and 35 are the phone's '*' and '#'.
		CityTest.pressKey(42);
		CityTest.pressKey(35);
		CityTest.pressKey(35);
		assertEquals("This loan is running.", CityTest.text((TextBox) MenusTest.object(158, city)));
		CityTest.pressKey(-7);
		MenusTest.waitClosed(city);
		synchronized (Globals.lockObject) {
			assertEquals(funds + 25000, treasury.maxTimer);
			assertEquals(500, treasury.timers[4]);
			context.clock.speed = 9;
			// 49 turns repay 49 * 500 = 24500, leaving funds + 25000 - 24500 = funds + 500: the
			// new city has no other income or costs.
			for (int turn = 0; turn < 49; turn++) {
				endTurn();
			}
			assertEquals(500, bonds.remaining[1]);
			assertEquals(funds + 500, treasury.maxTimer);
			endTurn();
			// -1 marks a repaid loan; completedTurn keeps the turn just ended.
			assertEquals(-1, bonds.remaining[1]);
			assertEquals(context.clock.turn - 1, bonds.completedTurn[1]);
			assertTrue(CityUtils.wasRepaid(1, bonds));
			assertEquals(0, treasury.timers[4]);
			endTurn();
			assertEquals(funds, treasury.maxTimer);
			// in debt, the warnings come a year apart; the third ends the game, and the info menu says so
			GameLogic.setScore(-100, treasury);
			endTurn();
			int start = bonds.startTurn;
			assertEquals(context.clock.turn - 1, start);
			// Three stages of 12 turns each, a year apart; at stage 3 the game is over.
			for (int stage = 0; stage < 3; stage++) {
				assertEquals(stage, bonds.level);
				assertFalse(session.finished);
				for (int turn = 0; turn < 12; turn++) {
					endTurn();
				}
			}
			assertEquals(3, bonds.level);
			assertTrue(session.finished);
			// The menu is awaited outside the lock, so the game's thread can open it.
			ticks(1);
		}
		Phone.waitFor("the menu to open", new Phone.Check() {
			boolean done() {
				return city.menu != null && city.menu.phase == 2;
			}
		});
		menu = city.menu;
		assertSame(MenusTest.object(104, city), menu.turnState.overlay.child);
		assertEquals("The game is over.", CityTest.text((TextBox) MenusTest.object(78, city)));
		Phone.toMainMenu();
	}

	@Test
	public void trafficComesInAtTheMapEdgesWithThePopulationAndLeavesWithIt() throws Exception {
		newCity();
		MovingUnit[] zones = grownTown();
		synchronized (Globals.lockObject) {
			WorldState traffic = Globals.getVehicles().network;
			// about one vehicle a thousand residents, come in at the city's spawn points on its edges' roads
			assertTrue(stat(0) >= 4096);
			assertTrue(traffic.count > 0 && traffic.count <= 4);
			for (int i = 0; i < traffic.count; i++) {
				Position at = traffic.layers[i].link;
				assertTrue(Globals.isRoad(Globals.cellAt(at.x, at.y, Codec.getBudget())));
			}
			// The plants' cells (rows y + 5 and y + 2 of town()). Without them, the population
			// falls to 0 and all traffic leaves.
			bulldoze(zones[0].maxX - zones[0].width, zones[0].maxY);
			bulldoze(zones[0].maxX - zones[0].width, zones[0].maxY - 3);
			endTurn();
			ticks(1);
			assertEquals(0, stat(0));
			assertEquals(0, traffic.count);
		}
		Phone.toMainMenu();
	}

	@Test
	public void servicesRaiseTheirOverlayAroundThemAndTheRatingsOfTheZonesTheyReach() throws Exception {
		newCity();
		MovingUnit[] zones = grownTown();
		synchronized (Globals.lockObject) {
			MovingUnit homes = zones[0];
			MapOverlay police = (MapOverlay) Codec.getWorld().stats.entries[13];
			int x = homes.maxX - 2;
			int y = homes.maxY + 2;
			assertEquals(0, police.weights[Globals.cellIndex(x, homes.maxY)]);
			assertEquals(0, stat(13));
			// a police station (100): 30 points of police (13) within six cells of it, and the zones' rating for it
			Rules.spawnCreature((byte) 100, x, y, false, Game.currentSession());
			// Reach is six cells each way: (x - 6, y - 6) is covered, (x - 7, y - 6) is not.
			assertEquals(30, police.weights[Globals.cellIndex(x - 6, y - 6)]);
			assertEquals(0, police.weights[Globals.cellIndex(x - 7, y - 6)]);
			endTurn();
			assertTrue(stat(13) > 0);
			// the seaport (98) adds ten to the city's rating, over the zones' average (which follows their jobs)
			MoveScorer ratings = Game.currentSimulation().ratings;
			// Measured above the zones' average, so changes in jobs between the two turns do not
			// blur the +10.
			int rating = stat(1) - ratings.average;
			int[] at = land(2, 2);
			Rules.spawnCreature((byte) 98, at[0] + 1, at[1] + 1, false, Game.currentSession());
			endTurn();
			assertEquals(rating + 10, stat(1) - ratings.average);
			// gone, they take it back
			bulldoze(x, y);
			assertEquals(0, police.weights[Globals.cellIndex(x - 6, y - 6)]);
			endTurn();
			assertEquals(0, stat(13));
		}
		Phone.toMainMenu();
	}

	@Test
	public void aCityWhoseRatingFallsFromGoodToPoorEarnsItsAchievement() throws Exception {
		newCity();
		grownTown();
		synchronized (Globals.lockObject) {
			boolean[] achievements = Globals.getProfile().achievements.unlocked;
			// The profile is shared by every test in the one game, so the flag is cleared before
			// it is earned here.
			achievements[13] = false;
			// landmarks lift the city's rating to good (170)
			Creature[] landmarks = new Creature[17];
			for (int i = 0; i < landmarks.length; i++) {
				int[] at = land(2, 2);
				Rules.spawnCreature((byte) 98, at[0] + 1, at[1] + 1, false, Game.currentSession());
				// Looked up one cell back from where each was placed: the same building.
				landmarks[i] = (Creature) Codec.occupantAt(at[0], at[1], Codec.getWorld());
			}
			endTurn();
			assertTrue(stat(1) >= 170);
			assertTrue(stat(0) >= 3000);
			for (int i = 0; i < landmarks.length; i++) {
				bulldoze(landmarks[i].x, landmarks[i].y);
			}
			// poor (below 85) three turns on
			for (int turn = 0; turn < 3; turn++) {
				endTurn();
				assertTrue(stat(1) < 85);
				assertFalse(achievements[13]);
			}
			endTurn();
			assertTrue(achievements[13]);
		}
		Phone.toMainMenu();
	}

	@Test
	public void theScenarioHasNoRandomDisastersAndItsGoalIsReachedWhenItsTownGrows() throws Exception {
		CityTest.openCity(1);
		synchronized (Globals.lockObject) {
			GameContext city = Globals.getVehicles();
			city.paused = true;
			ActorState scenario = Game.currentSession().actor;
			assertFalse(city.bots.enabled);
			// the goal: 500 residents (the goals block shows a row for the population) within 24 turns
			assertEquals(24, city.clock.limit);
			assertTrue(CityUtils.hasStat(CityUtils.statMask((byte) 0), scenario.next));
			assertFalse(CityUtils.hasStat(CityUtils.statMask((byte) 1), scenario.next));
			assertFalse(Codec.isComplete(scenario));
			endTurn();
			ticks(1);
			assertTrue(stat(0) >= 500);
			assertTrue(Codec.isComplete(scenario));
			// Cooldown cleared, so over the 300 ticks only the scenario itself keeps disasters
			// away.
			city.bots.cooldown = 0;
			ticks(300);
			assertNull(city.bots.path);
		}
		Phone.toMainMenu();
	}
}
