import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// A scenario's goal (level 0: 500 residents) is judged when its 24 turns are over: met, the scenario is won, not
// met, it is lost; either way the info menu opens on the goals page, whose banner tells which. A saved scenario
// goes on as one.
public class ScenarioTest {
	// Plays the scenario's turns out (the city paused, its clock run here), then the tick that judges the goal.
	static String playOut(int goal) throws InterruptedException {
		final BaseScreen city = CityTest.openCity(1);
		// the info menu last left on the loans
		ActiveUnit menu = MenusTest.open(city, -7);
		MenusTest.move(menu, Canvas.DOWN);
		MenusTest.move(menu, Canvas.DOWN);
		MenusTest.move(menu, Canvas.RIGHT);
		CityTest.pressKey(-7);
		MenusTest.waitClosed(city);
		synchronized (Globals.lockObject) {
			// Paused, so only this loop moves the clock and the count of 24 turns is exact.
			Globals.getVehicles().paused = true;
			ActorState scenario = Game.currentSession().actor;
			// 500 is the level's own goal, which its town reaches; 100000 cannot be reached in 24
			// turns.
			scenario.next.value = goal;
			for (int turn = 0; turn < 24; turn++) {
				// Locked through every turn: only the tick after the last turn judges the goal and
				// unlocks the scenario.
				assertTrue(scenario.locked);
				SimulationTest.endTurn();
			}
			SimulationTest.ticks(1);
			assertFalse(scenario.locked);
		}
		Phone.waitFor("the goals page", new Phone.Check() {
			boolean done() {
				return city.menu != null && city.menu.phase == 2;
			}
		});
		assertSame(MenusTest.object(95, city), city.menu.turnState.overlay.child);
		String banner = CityTest.text((TextBox) Codec.getObject(17, city.script.reader));
		Phone.toMainMenu();
		return banner;
	}

	@Test
	public void aScenarioIsWonWhenItsGoalIsMetAsItsTurnsEnd() throws Exception {
		assertEquals("The goal is reached", playOut(500));
	}

	@Test
	public void aScenarioIsLostWhenItsTurnsRunOutFirst() throws Exception {
		assertEquals("The goal was missed", playOut(100000));
	}

	@Test
	public void continueBringsBackASavedScenarioWithItsGoalAndTurns() throws Exception {
		CityTest.openCity(1);
		MenuItem root = Globals.gameState.screen;
		int trees = 0;
		try {
			synchronized (Globals.lockObject) {
				GameContext city = Globals.getVehicles();
				city.paused = true;
				SimulationTest.endTurn();
				SimulationTest.endTurn();
				city.score.bonusInterval = 12;
				for (Stain item = Game.currentSession().map.items.root.next; item != null; item = item.next) {
					trees++;
				}
				Rules.saveCity(root.owner.grid, root.owner.bufferA);
				// as in a new run: no scenario context yet
				root.owner.selection = root.owner.grid.actor = new ActorState(0);
			}
			Phone.toMainMenu();
			CityTest.openCity(3);
			synchronized (Globals.lockObject) {
				GameSession session = Game.currentSession();
				GameContext city = Globals.getVehicles();
				assertEquals(11, session.actor.type);
				assertEquals(24, city.clock.limit);
				assertEquals(500, session.actor.next.value);
				// Progress and turn are both 2, from the two turns ended before the save.
				assertEquals(2, session.actor.progress);
				assertTrue(session.actor.locked);
				assertEquals(2, city.clock.turn);
				assertEquals(12, city.score.bonusInterval);
				int now = 0;
				for (Stain item = session.map.items.root.next; item != null; item = item.next) {
					now++;
				}
				// The same tree count, since the record holds every tree.
				assertEquals(trees, now);
			}
		} finally {
			synchronized (Globals.lockObject) {
				LibraryTest.deleteSlots();
				root.owner.bufferA.batches[0].depth = 0;
				root.mode = 0;
				Globals.sendEvent(-86, root.owner.cache);
			}
			Phone.waitForScreen(1);
		}
	}
}
