import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

// Starts the game once in MicroEmulator's headless phone, with the project's JAD, and drives it as a player does:
// keys go through the game's canvas, and the test waits for what the game's own thread does with them.
final class Phone {
	private Phone() {
	}

	/**
	 * Synchronized, so the emulator is launched only while Globals.input is still null; every call
	 * then waits for a screen that takes keys.
	 */
	static synchronized void start() throws InterruptedException {
		if (Globals.input == null) {
			new Thread() {
				public void run() {
					Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "simcitydeluxe.jad",
							"simcitydeluxe" });
				}
			}.start();
		}
		waitFor("the main menu", new Check() {
			boolean done() {
				return screen() != null;
			}
		});
	}

	// Tests share the one game: each starts from the main menu, opened again (-86) if another screen is shown; a
	// city is left unsaved (SaveTest saves).
	static BaseScreen toMainMenu() throws InterruptedException {
		start();
		if (screen() == null || screen().id != 1) {
			// The mode and the -86 event are set together under the game's lock, so the game's
			// thread never sees one without the other.
			synchronized (Globals.lockObject) {
				Globals.gameState.screen.mode = 0;
				Globals.sendEvent(-86, Globals.gameState.screen.owner.cache);
			}
		}
		return waitForScreen(1);
	}

	// The screen shown and taking keys, or null while screens change.
	static BaseScreen screen() {
		synchronized (Globals.lockObject) {
			if (Globals.gameState == null || Globals.gameState.screen == null || Globals.gameState.screen.owner == null) {
				return null;
			}
			ActionController screens = Globals.gameState.screen.owner.cache.controller;
			BaseScreen current = screens.currentTarget;
			// A screen still switching (a pending target) or not yet in state 5 counts as none, so
			// no key goes to a screen on its way out.
			return screens.pendingTarget == null && current != null && current.state == 5 ? current : null;
		}
	}

	// Presses and lets go of the key of a game action (Canvas.UP, DOWN, FIRE, ...).
	static void press(int action) throws InterruptedException {
		GameCanvas canvas = Globals.canvas;
		int key = canvas.getKeyCode(action);
		canvas.keyPressed(key);
		// Each 80 ms pause lets the game's thread run between the press and the release, and
		// before the next key.
		Thread.sleep(80);
		canvas.keyReleased(key);
		Thread.sleep(80);
	}

	abstract static class Check {
		abstract boolean done();
	}

	/**
	 * Polls every 50 ms, 200 times: about ten seconds before the test fails, naming what it waited
	 * for.
	 */
	static void waitFor(String what, Check check) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (check.done()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static BaseScreen waitForScreen(final int id) throws InterruptedException {
		waitFor("screen " + id, new Check() {
			boolean done() {
				return screen() != null && screen().id == id;
			}
		});
		return screen();
	}
}
