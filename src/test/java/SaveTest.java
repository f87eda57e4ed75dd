import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The city being played is saved into the kept save slot when the phone pauses the game and when the city is left
// for the main menu (the info menu's last page); the main menu then offers Continue, which goes on with it.
public class SaveTest {
	@Test
	public void aCityIsSavedWhenPausedAndWhenLeftAndContinueGoesOnWithIt() throws Exception {
		GameSession session = SimulationTest.newCity();
		final MenuItem root = Globals.gameState.screen;
		ItemBatch slot = root.owner.bufferA.batches[0];
		int[] at;
		try {
			synchronized (Globals.lockObject) {
				// The slot must start empty, or the check after the pause would prove nothing.
				assertEquals(0, slot.depth);
				// a power plant (88) and a row of homes on land
				at = SimulationTest.land(5, 2);
				Rules.spawnCreature((byte) 88, at[0] + 1, at[1] + 1, false, session);
				SimulationTest.zone(0, 1, at[0] + 2, at[1], 3, 2);
			}
			// The phone's own pause. The wait is on root.suspended, which the game's thread sets.
			Globals.input.pauseApp();
			Phone.waitFor("the pause", new Phone.Check() {
				boolean done() {
					return root.suspended;
				}
			});
			Globals.input.startApp();
			synchronized (Globals.lockObject) {
				// its record: scenario kind and level, seed, mode, funds, the map's tiles, its one building (kind, x,
				// y), turn, tax rate, disasters, its five expense counters, the loans (left, repaid), the debt's
				// start and stage, game over, its trees (kind, x, y), the level's turns, state and hold
				assertTrue(slot.depth > 0);
				int trees = 0;
				for (Stain item = session.map.items.root.next; item != null; item = item.next) {
					trees++;
				}
				// The record's size is 84756 bytes plus 3 per tree. Of these, 2 * 252 * 168 =
				// 84672 are the map's tiles, two bytes a cell.
				assertEquals(2 + 4 + 1 + 4 + 2 * 252 * 168 + 4 + 3 + 4 + 1 + 1 + 20 + 24 + 4 + 1 + 1 + 4 + 3 * trees
						+ 4 + 1 + 1, Game.openStream(root.owner.bufferA).size);
				// a road's upkeep and the third loan running
				ScoreCounter treasury = Globals.getVehicles().score;
				// These values are set after the first save, so after Continue they can only come
				// from the second save, made when the city is left.
				treasury.maxTimer = 12345;
				treasury.timers[4] = 1004;
				treasury.bonusState.remaining[2] = 30000;
			}
			// the info menu's last page leaves the city: it is saved again, with its new funds
			BaseScreen city = Phone.waitForScreen(42);
			ActiveUnit menu = MenusTest.open(city, -7);
			MenusTest.move(menu, Canvas.UP);
			// One step up puts the menu on page 6, the page that leaves the city.
			assertEquals(6, menu.current.offsetX);
			Phone.press(Canvas.FIRE);
			BaseScreen main = Phone.waitForScreen(1);
			assertNull(menu.turnState.body);
			MenuItem entries = (MenuItem) Codec.getObject(4, main.resources);
			assertEquals(7, entries.itemCount);
			// Continue (-104) is entry 3 of seven.
			assertEquals(-104, ((ControlItem) entries.items[3]).value);
			// Continue: the saved city, its funds, expenses and loans, zones and buildings
			CityTest.openCity(3);
			synchronized (Globals.lockObject) {
				ScoreCounter treasury = Globals.getVehicles().score;
				assertEquals(12345, treasury.maxTimer);
				assertEquals(1004, treasury.timers[4]);
				assertEquals(30000, treasury.bonusState.remaining[2]);
				assertEquals(0x2A01, Globals.cellAt(at[0] + 2, at[1], Codec.getBudget()));
				assertTrue(Globals.unitAt(at[0] + 4, at[1] + 1, Game.currentSimulation().economy) instanceof ServicedObject);
				assertEquals(88, ((Creature) Codec.occupantAt(at[0] + 1, at[1] + 1, Codec.getWorld())).type);
			}
		} finally {
			// no save is left: the main menu is made again without Continue
			synchronized (Globals.lockObject) {
				// The stored slots and the slot's depth are both cleared and the main menu is
				// rebuilt (-86), so later tests see no Continue.
				LibraryTest.deleteSlots();
				slot.depth = 0;
				root.mode = 0;
				Globals.sendEvent(-86, root.owner.cache);
			}
			Phone.waitForScreen(1);
		}
	}
}
