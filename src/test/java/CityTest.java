import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The main menu's New City and Scenario open the city screen (42): the city in its body, the HUD over it; the arrows
// move its cursor, key 0 opens and closes the overview map, and the city's clock runs its simulation.
public class CityTest {
	// From the main menu: the entry that many down, then fire; the city screen once it is shown.
	static BaseScreen openCity(int entry) throws InterruptedException {
		Phone.toMainMenu();
		// Each DOWN moves one entry: 0 is New City, 1 is Scenario.
		for (int i = 0; i < entry; i++) {
			Phone.press(Canvas.DOWN);
		}
		Phone.press(Canvas.FIRE);
		return Phone.waitForScreen(42);
	}

	static void pressKey(int code) throws InterruptedException {
		Globals.canvas.keyPressed(code);
		// The 80 ms pauses give the game time to handle the press and then the release.
		Thread.sleep(80);
		Globals.canvas.keyReleased(code);
		Thread.sleep(80);
	}

	static String text(TextBox box) {
		StringBuffer text = new StringBuffer();
		// Only the used length counts; each code becomes one char.
		for (int i = 0; i < Globals.textLength(box.label.data); i++) {
			text.append((char) box.label.data[i]);
		}
		return text.toString();
	}

	static void waitForCursor(final Navigator cursor, final int x, final int y) throws InterruptedException {
		Phone.waitFor("the cursor at " + x + "," + y, new Phone.Check() {
			boolean done() {
				return cursor.getX() == x && cursor.getY() == y;
			}
		});
	}

	@Test
	public void newCityShowsItsMapUnderTheHud() throws Exception {
		BaseScreen city = openCity(0);
		// Game state is read under the game's lock so the loop cannot change it mid-check.
		synchronized (Globals.lockObject) {
			GameSession session = Game.currentSession();
			// -1: free play, not a level.
			assertEquals(-1, session.actor.type);
			assertSame(city.bodyLayout, session.engine.parentNode);
			// Kind 88 is a power plant; its picture exists once the tile sheet is read.
			assertNotNull(session.engine.state.pieceSet.sprites[88]);
			// the HUD shows the city: its residents, its funds, its demand meters at the middle (no one lives there)
			HudController hud = city.hud;
			assertEquals("0", text(hud.view.statusLabel));
			assertEquals("25,000%", text(hud.view.fundsLabel));
			FrameWidget meter = (FrameWidget) Codec.getObject(282, city.resources);
			FrameWidget thumb = (FrameWidget) Codec.getObject(285, city.resources);
			// A meter at 127 of 255 over 49 pixels: 127 * 49 / 255 = 24, with the thumb centred
			// there.
			assertEquals(meter.y + 127 * 49 / 255 - thumb.height / 2, thumb.y);
		}
		Phone.toMainMenu();
	}

	@Test
	public void arrowsMoveTheCursorOverTheCityAndTheViewFollows() throws Exception {
		openCity(0);
		final WorldScreen view = Game.currentSession().engine;
		Navigator cursor = Codec.getCursor();
		// The cursor starts at 84, 42.
		waitForCursor(cursor, 84, 42);
		// the cursor starts in the city's north corner: up leaves the city, so it stays
		Phone.press(Canvas.UP);
		Phone.press(Canvas.RIGHT);
		waitForCursor(cursor, 85, 42);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		waitForCursor(cursor, 85, 44);
		Phone.press(Canvas.LEFT);
		waitForCursor(cursor, 84, 44);
		// the view scrolls until the cursor's cell is in its middle
		Phone.waitFor("the view on the cursor", new Phone.Check() {
			boolean done() {
				Bounds scroll = view.scroller;
				// A cell moves 14 pixels across per x - y and 7 down per x + y; the scroll is
				// 16.16 fixed point, so >> 16 gives whole pixels. Here 560 across and 896 down.
				return 84 * 14 - 44 * 14 - (scroll.scrollX >> 16) == view.width / 2
						&& 84 * 7 + 44 * 7 - (scroll.scrollY >> 16) == view.height / 2;
			}
		});
		Phone.toMainMenu();
	}

	@Test
	public void keyZeroOpensTheOverviewWhoseCursorTakesTheCitysAlong() throws Exception {
		openCity(0);
		WorldScreen view = Game.currentSession().engine;
		// Key code 48 is the '0' key.
		pressKey(48);
		MapScene overview = view.overview;
		assertNotNull(overview.createView().parentNode);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		// The overview's cursor moves and the city's follows it.
		waitForCursor(overview.timer, 84, 44);
		waitForCursor(Codec.getCursor(), 84, 44);
		pressKey(48);
		// Closing clears view.overview and detaches the old scene's view.
		assertNull(view.overview);
		assertNull(overview.createView().parentNode);
		// the arrows move the city's cursor again
		Phone.press(Canvas.RIGHT);
		waitForCursor(Codec.getCursor(), 85, 44);
		Phone.toMainMenu();
	}

	@Test
	public void theClockChargesExpensesATenthATickAndTheRestWhenTheTurnEnds() throws Exception {
		openCity(0);
		final DeltaTicker clock = Globals.getVehicles().clock;
		// The clock must have ticked once before it is paused.
		Phone.waitFor("the city view to run the clock's first tick", new Phone.Check() {
			boolean done() {
				return clock.ticks > 0;
			}
		});
		synchronized (Globals.lockObject) {
			GameContext city = Globals.getVehicles();
			// the paused city's view no longer runs the clock: the test does, a tick a second of game time
			city.paused = true;
			ScoreCounter treasury = city.score;
			int turn = clock.turn;
			// Run to a fresh turn so the next tick is the turn's first.
			while (clock.turn == turn) {
				clock.advance(1000);
			}
			int funds = treasury.maxTimer;
			// 100 goes on expense counter 0; one tick charges a tenth of it, 10.
			GameUtil.addToCounter(100, (byte) 0, treasury);
			clock.advance(1000);
			assertEquals(funds - 10, treasury.maxTimer);
			// Nine more ticks make ten in all: the full 100 is charged and the turn ends.
			for (int tick = 1; tick < 10; tick++) {
				clock.advance(1000);
			}
			assertEquals(turn + 2, clock.turn);
			assertEquals(funds - 100, treasury.maxTimer);
			// no one lives in the city: the demand meters stay balanced
			assertEquals(127, Codec.getStat((byte) 2, Codec.getWorld().stats));
			// at the fastest speed a turn is one tick, which charges all
			clock.speed = 9;
			clock.advance(1000);
			assertEquals(turn + 3, clock.turn);
			// The next 100 is charged in the one tick that makes a turn.
			assertEquals(funds - 200, treasury.maxTimer);
		}
		Phone.toMainMenu();
	}

	@Test
	public void scenarioStartsOnItsLevelMapWithItsFunds() throws Exception {
		openCity(1);
		synchronized (Globals.lockObject) {
			GameSession session = Game.currentSession();
			// 11 is the scenario mode.
			assertEquals(11, session.map.stats.mode);
			// The scenario's funds are 20,000.
			assertEquals(20000, Globals.getVehicles().score.maxTimer);
			Budget map = Codec.getBudget();
			// Zone cells laid out by the level map: 0x2A01 team 0, 0x2A04 team 1, 0x2A07 team 2,
			// each density 1.
			assertEquals(0x2A01, Globals.cellAt(118, 72, map));
			assertEquals(0x2A04, Globals.cellAt(123, 72, map));
			assertEquals(0x2A07, Globals.cellAt(127, 72, map));
			// A power plant (88) stands on the level map at 116, 74, inside the cells trees keep
			// off.
			assertEquals(88, ((Creature) Codec.occupantAt(116, 74, Codec.getWorld())).type);
		}
		Phone.toMainMenu();
	}
}
