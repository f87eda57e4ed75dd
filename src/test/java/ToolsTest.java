import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The build menu's tools in the city: fire with a zoning tool starts a zone drag that the arrows stretch and fire
// puts down; the bulldozer and the road drag a rectangle the same way; a building goes down where the cursor is.
public class ToolsTest {
	// A new city, paused so that its treasury stays as the tools leave it; the city's cursor on the far corner of
	// a land rectangle w x h, whose near corner is returned.
	static int[] cursorOnLand(int w, int h) throws InterruptedException {
		SimulationTest.newCity();
		synchronized (Globals.lockObject) {
			int[] at = SimulationTest.land(w, h);
			Codec.move(at[0] + w - 1, at[1] + h - 1, Codec.getCursor());
			return at;
		}
	}

	// Chooses an item of the build menu: categories down (up when negative), items right, fire.
	static void choose(int down, int right) throws InterruptedException {
		BaseScreen city = Phone.screen();
		ActiveUnit menu = MenusTest.open(city, -6);
		for (int i = 0; i < Math.abs(down); i++) {
			MenusTest.move(menu, down > 0 ? Canvas.DOWN : Canvas.UP);
		}
		for (int i = 0; i < right; i++) {
			MenusTest.move(menu, Canvas.RIGHT);
		}
		Phone.press(Canvas.FIRE);
		MenusTest.waitClosed(city);
	}

	static void waitForPending(final int cost) throws InterruptedException {
		Phone.waitFor("the drag to cost " + cost, new Phone.Check() {
			boolean done() {
				return Globals.getVehicles().score.lastTimer == cost;
			}
		});
	}

	static void waitForFunds(final int funds) throws InterruptedException {
		Phone.waitFor("funds of " + funds, new Phone.Check() {
			boolean done() {
				return Globals.getVehicles().score.maxTimer == funds;
			}
		});
	}

	static int cell(int x, int y) {
		return Globals.cellAt(x, y, Codec.getBudget()) & 0xFFFF;
	}

	@Test
	public void fireStartsAZoneDragWhoseCellsAreChargedAsItStretchesAndFireZonesThem() throws Exception {
		int[] at = cursorOnLand(3, 2);
		int x = at[0];
		int y = at[1];
		// dense homes, 40 a cell
		choose(0, 2);
		int funds = Globals.getVehicles().score.maxTimer;
		Phone.press(Canvas.FIRE);
		waitForPending(40);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.UP);
		waitForPending(240);
		assertEquals(0x2A02, cell(x, y));
		// back down a row: its cells are given back
		Phone.press(Canvas.DOWN);
		waitForPending(120);
		assertEquals(0, cell(x, y));
		Phone.press(Canvas.FIRE);
		waitForFunds(funds - 120);
		synchronized (Globals.lockObject) {
			assertEquals(0, Globals.getVehicles().score.lastTimer);
			MovingUnit homes = Globals.unitAt(x, y + 1, Game.currentSimulation().economy);
			assertEquals(0, homes.unitType);
			assertEquals(2, homes.facing);
			assertEquals(3, homes.area);
			assertNull(Globals.unitAt(x, y, Game.currentSimulation().economy));
		}
		Phone.toMainMenu();
	}

	@Test
	public void aToolChosenDuringADragCallsItOff() throws Exception {
		int[] at = cursorOnLand(2, 1);
		choose(0, 0);
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.LEFT);
		waitForPending(20);
		choose(-1, 0);
		synchronized (Globals.lockObject) {
			assertEquals(0, Globals.getVehicles().score.lastTimer);
			assertEquals(0, cell(at[0], at[1]));
			assertEquals(-1, Game.currentSimulation().economy.state.primary);
		}
		Phone.toMainMenu();
	}

	@Test
	public void theBulldozerClearsItsRectangleAtFiveACellAndRefundsHalfABuildingsPrice() throws Exception {
		int[] at = cursorOnLand(2, 2);
		int x = at[0];
		int y = at[1];
		int funds;
		synchronized (Globals.lockObject) {
			Rules.spawnCreature((byte) 104, x, y, false, Game.currentSession());
			GameLogic.setCell((short) 0xA600, x + 1, y + 1, true, Codec.getBudget());
			funds = Globals.getVehicles().score.maxTimer;
		}
		// up from the zones is the bulldozer
		choose(-1, 0);
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		// the college (104) gives back half of its price in the build table, 5000
		waitForFunds(funds - 4 * 5 + 2500);
		synchronized (Globals.lockObject) {
			assertNull(Codec.occupantAt(x, y, Codec.getWorld()));
			assertEquals(0, cell(x + 1, y + 1));
		}
		Phone.toMainMenu();
	}

	@Test
	public void aChosenBuildingGoesDownWhereTheCursorIsIfItFitsAndIsPaidFor() throws Exception {
		int[] at = cursorOnLand(3, 3);
		// the coal plant, 3 x 3, 3000
		choose(1, 0);
		assertEquals(2, Codec.getCursor().flag);
		int funds = Globals.getVehicles().score.maxTimer;
		Phone.press(Canvas.FIRE);
		waitForFunds(funds - 3000);
		synchronized (Globals.lockObject) {
			Creature plant = (Creature) Codec.occupantAt(at[0], at[1], Codec.getWorld());
			assertEquals(88, plant.type);
			assertEquals(at[0] + 2, plant.x);
		}
		// where it no longer fits, nothing goes down
		int buildings = Codec.getWorld().snapshot.items.size;
		Phone.press(Canvas.FIRE);
		assertEquals(buildings, Codec.getWorld().snapshot.items.size);
		assertEquals(funds - 3000, Globals.getVehicles().score.maxTimer);
		Phone.toMainMenu();
	}

	@Test
	public void theRoadIsLaidOnTheLandOfItsDragAtTenACellAndOneATurn() throws Exception {
		int[] at = cursorOnLand(3, 1);
		int x = at[0];
		int y = at[1];
		choose(2, 0);
		ScoreCounter treasury = Globals.getVehicles().score;
		int funds = treasury.maxTimer;
		int upkeep = treasury.timers[4];
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.FIRE);
		waitForFunds(funds - 30);
		synchronized (Globals.lockObject) {
			// joined east and west, the ends to their one neighbour
			assertEquals(0xA602, cell(x, y));
			assertEquals(0xA60A, cell(x + 1, y));
			assertEquals(0xA608, cell(x + 2, y));
			assertEquals(upkeep + 3, treasury.timers[4]);
		}
		Phone.toMainMenu();
	}
}
