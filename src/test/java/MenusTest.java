import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The city screen's menus: the left soft key opens the build menu, the right one the info menu and closes an open
// menu again; the menus move with the arrows, fire chooses. The news ticker runs along the foot of the city.
public class MenusTest {
	// A soft key pressed in the city: the menu it opens, once it is open and still.
	static ActiveUnit open(final BaseScreen city, int softKey) throws InterruptedException {
		// -6 is the left soft key, -7 the right one.
		CityTest.pressKey(softKey);
		Phone.waitFor("the menu to open", new Phone.Check() {
			boolean done() {
				// Phase 2 is an open menu that is not moving.
				return city.menu != null && city.menu.phase == 2;
			}
		});
		return city.menu;
	}

	static void waitClosed(final BaseScreen city) throws InterruptedException {
		Phone.waitFor("the menu to close", new Phone.Check() {
			boolean done() {
				return city.menu == null;
			}
		});
	}

	// An arrow pressed in an open menu, and its move over.
	static void move(final ActiveUnit menu, int action) throws InterruptedException {
		Phone.press(action);
		Phone.waitFor("the menu's move", new Phone.Check() {
			boolean done() {
				// The menu goes back to phase 2 once the move is over.
				return menu.phase == 2;
			}
		});
	}

	static char[] toChars(short[] text) {
		// Copies the text up to Globals.textLength, not the whole array.
		char[] chars = new char[Globals.textLength(text)];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) text[i];
		}
		return chars;
	}

	static Object object(int index, BaseScreen city) {
		return Codec.getObject(index, city.resources);
	}

	@Test
	public void theBuildMenuMovesThroughCategoriesAndItemsAndPutsTheChosenToolOnTheCursor() throws Exception {
		BaseScreen city = CityTest.openCity(0);
		ActiveUnit menu = open(city, -6);
		GameScreen2 panel = menu.turnState;
		assertSame(city.buildMenu.engine, menu);
		assertSame(panel, panel.body.parentNode);
		// it opens on the zones, whose row alone is shown; right goes along the row, down to the next category,
		// whose row takes its place; a row keeps its item
		assertEquals(0, menu.current.offsetX);
		// left from the first item wraps round to the last, which the row slides to the first's place
		int first = panel.menuItems[0].items[0].x;
		move(menu, Canvas.LEFT);
		assertEquals(first, panel.menuItems[0].items[8].x);
		move(menu, Canvas.RIGHT);
		move(menu, Canvas.RIGHT);
		move(menu, Canvas.RIGHT);
		// Three rights from item 8 wrap through 0 and 1 to 2.
		assertEquals(2, CityUtils.getCurrentTarget(menu));
		move(menu, Canvas.DOWN);
		assertEquals(1, menu.current.offsetX);
		assertTrue(panel.menuItems[1].isVisible());
		assertFalse(panel.menuItems[0].isVisible());
		move(menu, Canvas.UP);
		// Back on row 0, the row has kept item 2.
		assertEquals(0, menu.current.offsetX);
		assertEquals(2, CityUtils.getCurrentTarget(menu));
		// a zone has no title: the coal plant's is not left on the overlay
		assertFalse(panel.overlay.headLayer.isVisible());
		// fire on the dense homes: the menu closes, the cursor zones homes at high density
		Phone.press(Canvas.FIRE);
		waitClosed(city);
		assertNull(panel.body);
		Navigator cursor = Codec.getCursor();
		MoveController zoning = Game.currentSession().map.economy.state;
		assertEquals(8, cursor.flag);
		assertEquals(0, zoning.groupIndex);
		assertEquals(2, zoning.direction);
		// up from the first category is the last, the bulldozer's
		menu = open(city, -6);
		move(menu, Canvas.UP);
		// The categories run from 0 to 8, so up from 0 goes to 8.
		assertEquals(8, menu.current.offsetX);
		Phone.press(Canvas.FIRE);
		waitClosed(city);
		assertEquals(3, cursor.flag);
		// Goes back to the main menu so the next test opens its own city.
		Phone.toMainMenu();
	}

	@Test
	public void buildingsAreLockedUntilTheCityEarnsThemThenNewUntilTheCursorVisitsThem() throws Exception {
		BaseScreen city = CityTest.openCity(0);
		synchronized (Globals.lockObject) {
			// the city stands still, so that its population stays as the test sets it
			Globals.getVehicles().paused = true;
		}
		// in an empty city the coal plant (88) is there, the nuclear (93) and fusion (94) plants are locked
		ActiveUnit menu = open(city, -6);
		move(menu, Canvas.DOWN);
		// readCell of row 1 is 3 for an available item, 1 for a locked one and 2 for a new one.
		assertEquals(3, menu.readCell(1, 0));
		assertEquals(1, menu.readCell(1, 5));
		assertEquals(1, menu.readCell(1, 6));
		MenuItem row = menu.turnState.menuItems[1];
		Effect marker = (Effect) CityUtils.nodeAt(2, (LayoutNode) row.items[5]);
		assertTrue(marker.isVisible());
		// The marker shows frame 0 on a locked item and frame 1 on a new one.
		assertEquals(0, marker.frame);
		assertFalse(((Effect) CityUtils.nodeAt(2, (LayoutNode) row.items[0])).isVisible());
		assertEquals("3,000", CityTest.text(menu.turnState.overlay.label));
		// a locked item shows no price and cannot be chosen
		for (int i = 0; i < 5; i++) {
			// Five rights from the coal plant land on item 5, the nuclear plant.
			move(menu, Canvas.RIGHT);
		}
		assertFalse(menu.turnState.overlay.label.isVisible());
		Phone.press(Canvas.FIRE);
		// Fire on a locked item does nothing: the menu stays open and the cursor's tool is
		// unchanged.
		assertEquals(2, menu.phase);
		assertEquals(1, Codec.getCursor().flag);
		CityTest.pressKey(-7);
		waitClosed(city);
		// past 100,000 residents the fusion plant is new, until the cursor lands on it; the nuclear one also needs
		// six gas plants (kind 90, the third power item)
		synchronized (Globals.lockObject) {
			CityUtils.setStat((byte) 0, 100001, Codec.getWorld().stats);
		}
		menu = open(city, -6);
		assertEquals(1, menu.readCell(1, 5));
		assertEquals(2, menu.readCell(1, 6));
		marker = (Effect) CityUtils.nodeAt(2, (LayoutNode) row.items[6]);
		assertTrue(marker.isVisible());
		assertEquals(1, marker.frame);
		move(menu, Canvas.RIGHT);
		// Visiting the new item makes it 3 and hides its marker.
		assertEquals(3, menu.readCell(1, 6));
		assertFalse(marker.isVisible());
		for (int i = 0; i < 4; i++) {
			// Four lefts from item 6 land on item 2, the gas plant.
			move(menu, Canvas.LEFT);
		}
		int funds;
		synchronized (Globals.lockObject) {
			int[] at = SimulationTest.land(3, 3);
			Codec.move(at[0] + 2, at[1] + 2, Codec.getCursor());
			funds = Globals.getVehicles().score.maxTimer;
		}
		Phone.press(Canvas.FIRE);
		waitClosed(city);
		Phone.press(Canvas.FIRE);
		// The first gas plant is built with the cursor and costs 2000; five more are spawned
		// directly, six in all.
		ToolsTest.waitForFunds(funds - 2000);
		synchronized (Globals.lockObject) {
			for (int i = 0; i < 5; i++) {
				int[] at = SimulationTest.land(3, 3);
				Rules.spawnCreature((byte) 90, at[0] + 2, at[1] + 2, false, Game.currentSession());
			}
		}
		menu = open(city, -6);
		// With six gas plants the nuclear plant becomes new.
		assertEquals(2, menu.readCell(1, 5));
		CityTest.pressKey(-7);
		waitClosed(city);
		Phone.toMainMenu();
	}

	@Test
	public void theInfoMenuShowsItsPagesAndTheirKeysChangeWhatTheyShow() throws Exception {
		BaseScreen city = CityTest.openCity(0);
		ActiveUnit menu = open(city, -7);
		EqualizerPanel pages = (EqualizerPanel) menu.turnState;
		// no scenario, no goals page: it opens on the residents' chart, as text; # shows it as bars
		assertEquals(7, pages.focus.itemCount);
		assertSame(object(97, city), pages.overlay.child);
		assertEquals("Chart: residents", CityTest.text(pages.overlay.headLayer));
		// 35 is '#'; the 42 below is '*'.
		CityTest.pressKey(35);
		assertSame(object(151, city), pages.overlay.child);
		// The bars' scale label, formatted as 750K.
		assertEquals("750K", CityTest.text((TextBox) object(153, city)));
		CityTest.pressKey(35);
		assertSame(object(97, city), pages.overlay.child);
		// taxes: * raises the rate; loans: * shows the next loan
		move(menu, Canvas.DOWN);
		ScoreCounter treasury = Globals.getVehicles().score;
		int rate = treasury.bonusInterval;
		CityTest.pressKey(42);
		assertEquals(rate + 1, treasury.bonusInterval);
		// The tax page shows the new rate followed by a percent sign.
		assertEquals((rate + 1) + "%", CityTest.text((TextBox) CityUtils.nodeAt(1, (LayoutNode) object(102, city))));
		move(menu, Canvas.RIGHT);
		assertSame(object(103, city), pages.overlay.child);
		CityTest.pressKey(42);
		// One '*' moves from the first bond, 10,000 (as the next test shows), to 25,000.
		assertEquals("25,000", CityTest.text((TextBox) CityUtils.nodeAt(1, (LayoutNode) object(115, city))));
		// help: its first page's text
		move(menu, Canvas.DOWN);
		// Two downs from the tax row reach help.
		move(menu, Canvas.DOWN);
		assertSame(object(107, city), pages.overlay.child);
		assertEquals(new String(toChars(((ShortList) object(146, city)).data)), CityTest.text((TextBox) object(143, city)));
		CityTest.pressKey(-7);
		waitClosed(city);
		assertNull(pages.body);
		Phone.toMainMenu();
	}

	@Test
	public void thePageTheInfoMenuClosedOnOpensAgainWithItsContent() throws Exception {
		BaseScreen city = CityTest.openCity(0);
		ActiveUnit menu = open(city, -7);
		move(menu, Canvas.DOWN);
		move(menu, Canvas.RIGHT);
		CityTest.pressKey(-7);
		waitClosed(city);
		// open again on the loans (closing forgot the bond chosen; opening chooses the first again before the page
		// is shown): their content is there and shown, down to the first bond's amount
		menu = open(city, -7);
		EqualizerPanel pages = (EqualizerPanel) menu.turnState;
		LayoutNode loans = (LayoutNode) object(103, city);
		assertSame(loans, pages.overlay.child);
		assertTrue(CityUtils.nodeAt(0, loans).isVisible());
		assertEquals("10,000", CityTest.text((TextBox) CityUtils.nodeAt(1, (LayoutNode) object(115, city))));
		CityTest.pressKey(-7);
		waitClosed(city);
		Phone.toMainMenu();
	}

	@Test
	public void aScenariosInfoMenuStartsWithItsGoals() throws Exception {
		BaseScreen city = CityTest.openCity(1);
		ActiveUnit menu = open(city, -7);
		EqualizerPanel pages = (EqualizerPanel) menu.turnState;
		assertEquals(8, pages.focus.itemCount);
		LayoutNode goals = (LayoutNode) object(95, city);
		assertSame(goals, pages.overlay.child);
		// the goals block: its rows and, under them, its banner with the turns left
		assertTrue(goals.firstChild != null);
		TextBox banner = (TextBox) Codec.getObject(17, city.script.reader);
		// indexOf above 0: "turns left" comes after other text in the banner.
		assertTrue(CityTest.text(banner).indexOf("turns left") > 0);
		CityTest.pressKey(-7);
		waitClosed(city);
		Phone.toMainMenu();
	}

	@Test
	public void theNewsTickerScrollsItsLinesAlongTheFootOfTheCity() throws Exception {
		BaseScreen city = CityTest.openCity(0);
		final Ticker3 news = Globals.gameState.screen.owner.input;
		Phone.waitFor("a line of news", new Phone.Check() {
			boolean done() {
				return news.lines[0].isActive();
			}
		});
		TextBox line = news.lines[0];
		synchronized (Globals.lockObject) {
			// the line is the first news picked, upper-cased
			int entry = Globals.getVehicles().physics.recent.values[0];
			short[] text = ((ShortList) Codec.getObject(entry + 3, city.extra.reader)).data;
			assertEquals(new String(toChars(text)).toUpperCase(), CityTest.text(line));
		}
		final int x = line.x;
		Phone.waitFor("the line to move left", new Phone.Check() {
			boolean done() {
				// A falling x is the ticker moving the line left.
				return news.lines[0].x < x;
			}
		});
		Phone.toMainMenu();
	}
}
