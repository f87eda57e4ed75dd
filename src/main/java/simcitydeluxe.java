/*
 * MIDlet entry point that runs the game on its own thread. The first resume builds the screen
 * state, a 320 × 240 × 24 render context and the menu, then starts run. The loop sleeps about 10
 * ms and drains an eight-slot event queue packed into frameTimes, where codes 5 and 6 pause and
 * resume. Unless paused, it advances game time, excluding paused time, and repeats a held screen
 * event. It then repaints dirty areas and works through pending Reader items. Every queue and
 * state change happens under Globals.lockObject.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// entry point
public class simcitydeluxe extends MIDlet implements Runnable {

	// Time of the last resume event.
	private long lastFrame = System.currentTimeMillis();
	/**
	 * The base for game time, moved forward by each pause's length on resume.
	 */
	private long startTime = System.currentTimeMillis();

	// Time the game was paused, or -1.
	public long pauseStart = -1;
	/**
	 * Each entry packs an event code in bits 48 to 63 and a key code in bits 16 to 47. For
	 * example, (2L << 48) | (35L << 16) decodes to event 2 with key 35.
	 */
	public long[] frameTimes = new long[8];
	public int queueSize;
	public volatile boolean paused = false;
	public boolean canStart = true;
	public volatile boolean quit;
	public volatile boolean dirty = false;
	public boolean waitingShown;
	public boolean restored = false;
	public Thread gameThread;
	public boolean initialized = false;
	public boolean ready;
	public String label = "";
	public boolean needsRedraw;
	// The release of a key whose press came too soon is dropped too.
	public boolean skipRelease;

	// constructor
	public simcitydeluxe() {
		super();
		Globals.input = this;
		Globals.game2 = this;
	}

	// start
	public final void startApp() {
		resumeGame();
	}

	// resume
	public final void resume() { resumeGame(); }

	public final void resumeGame() {
		// Shift the start time by the time spent paused.
		if (this.pauseStart != -1) {
			// Example: paused at 1000 and resumed at 4000 moves startTime forward by 3000, so game
			// time picks up where it stopped.
			this.startTime += System.currentTimeMillis() - this.pauseStart;
			this.pauseStart = -1;
		}
		// Start?
		if (this.gameThread == null && this.canStart) {
			this.gameThread = new Thread(this);
			Globals.app = Globals.gameState = new ScreenState();
			Globals.gameState.game = this;
			int[] half = new int[3];
			half[0] = 320;
			half[1] = 240;
			half[2] = 24;
			Globals.context = new RenderState(half);
			Globals.currentView = new MenuItem(1);
			this.gameThread.start();
		} else {
			if (this.dirty || this.paused) {
				Globals.setFromShort((short) 6, this);
			}
		}
	}

	// pause
	public final void pauseApp() {
		Codec.pause(this);
	}

	// quit
	public final void destroyApp(boolean arg) throws MIDletStateChangeException {
		// Guards against a second shutdown.
		if (!this.quit) {
			this.quit = true;
			Codec.shutdown(Globals.currentView);
		}
	}

	// game
	public void run() {
		// Create the new canvas.
		Globals.canvas = new GameCanvas();
		Globals.repaintNeeded = false;
		Display.getDisplay(this).setCurrent((Displayable) Globals.canvas);
		this.canStart = false;
		while (!this.quit) {
			long currentTime = System.currentTimeMillis();
			// Sleep 10ms to give the CPU a break.
			try {
				Thread.sleep(10L);
			} catch (Exception ex) {
			}
			// Process the event queue.
			synchronized (Globals.lockObject) {
				while (this.queueSize > 0) {
					short deviceEvent = 0;
					int keyCode = 0;
					synchronized (this.frameTimes) {
						deviceEvent = (short) (this.frameTimes[0] >>> 48);
						keyCode = (int) ((this.frameTimes[0] & 0xFFFFFFFF0000L) >>> 16);
						// Shift down queue items.
						if (this.queueSize > 1) {
							for (int l = 0; l < 7; l++) {
								this.frameTimes[l] = this.frameTimes[l + 1];
							}
						}
						this.queueSize--;
					}
					// Process queue event.
					switch (deviceEvent) {
					// Codes 1 and 2 map the key first, while 3 and 4 pass it through raw. Codes 1
					// and 3 go to handleKey, and 2 and 4 are dispatched to the current view.
					case 1:
						Globals.handleKey(Codec.mapKey(keyCode, false));
						break;
					case 2:
						Codec.dispatchKey(Codec.mapKey(keyCode, true), true, Globals.currentView);
						break;
					case 3:
                        Globals.handleKey(keyCode);
						break;
					case 4:
						Codec.dispatchKey(keyCode, true, Globals.currentView);
						break;
					case 5:
						// Pausing deactivates the current screen and stamps the suspend start in
						// timings[1].
						dirty = false;
						this.paused = true;
						MenuItem game = Globals.gameState.current;
						if (game.active) {
							game.active = false;
							Codec.invalidate((Actor2) game);
							Codec.dispatchKey(game.screenId, true, game);
						}
						MenuItem e = Globals.gameState.current;
						if (!e.suspended) {
							e.suspended = true;
							e.timings[1] = System.currentTimeMillis();
							if (e.mode == 1) {
								Globals.sendEvent(-77, e.owner.cache);
							}
						}
						break;
					case 6:
						this.lastFrame = System.currentTimeMillis();
						// Resume this game if needed.
						if (this.paused) {
							e = Globals.gameState.screen;
							CityUtils.playSound(e.mode == 1, e.owner.board);
							if (!e.active) {
								e.active = true;
								Codec.invalidate((Actor2) e);
							}
							MenuItem dim = Globals.gameState.current;
							if (dim.suspended) {
								// add the suspended time
								dim.suspended = false;
								// timings[0] accumulates suspended time. For example, suspended at
								// 5000 and resumed at 7500 adds 2500.
								dim.timings[0] += System.currentTimeMillis()
										- dim.timings[1];
								dim.timings[1] = 0;
							}
							// reset ms count in timers
							Codec.resetTimers();
							Globals.restoreDisplay(this.needsRedraw);
							try {
								Thread.sleep(1);
							} catch (InterruptedException e1) {
							}
							
							this.paused = false; // not paused anymore
							this.restored = true;

						}
						break;
					case 7:
						Globals.repaintNeeded = true;
						Codec.invalidate((Actor2) Globals.gameState.current);
						break;
					case 8:
						Codec.openMenu();
						break;
					}
				}
			}
			// While paused, only wait.
			if (this.paused) {
				// While paused, the loop only polls every 100 ms and resumes once a pending wait
				// screen is gone and the canvas is shown.
				if (this.waitingShown && ((Displayable) Globals.canvas).isShown()) {
					this.waitingShown = false;
					resumeGame();
				}
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
				continue;
			}
			// Advance the game time.
			synchronized (Globals.lockObject) {
				final GameCanvas canvas = Globals.canvas;
				// While pauseStart is set, game time stays frozen at pauseStart - startTime.
				final int gameTime = pauseStart == -1 ? (int) (System
						.currentTimeMillis() - startTime)
						: (int) (pauseStart - startTime);
				ScreenState state = Globals.gameState;
				int elapsed = gameTime - canvas.lastTime;
				MenuItem gameInstance = state.current;
				int eventTimer = gameInstance.screenId;
				int signalTimer = gameInstance.signalTimer;
				if (eventTimer != 0) {
					// Integer.MAX_VALUE marks a fresh press and becomes -350. With 20 ms passes,
					// the first fire comes once the timer climbs past 150, about 500 ms in. It
					// then fires again each time about 150 more ms accrue.
					if (signalTimer == Integer.MAX_VALUE) {
						signalTimer = -350;
					} else {
						signalTimer += elapsed;
						if (signalTimer > 150) {
							int viewId = eventTimer;
							// A nonzero redirect replaces the screen id sent with the event.
							int l = gameInstance.redirects[eventTimer];
							if (l != 0) {
								viewId = l;
							}
							Codec.fireEvent(gameInstance.eventTarget,
									-119,
									viewId, gameInstance.eventTarget);
							signalTimer = 0;
						}
					}
				}
				gameInstance.signalTimer = signalTimer;
				gameInstance.clock.advance(gameTime, elapsed);
				canvas.lastTime = gameTime;
				Globals.repaintNeeded = true;
			}
			// Exit?
			if (this.quit) {
				return;
			}
			// keep redrawing shortly after a resume
			if (currentTime - this.lastFrame < 2000) {
				Globals.repaintNeeded = true;
				Codec.invalidate((Actor2) Globals.gameState.current);
			}
			// Nothing is painted unless the context holds at least one dirty rectangle.
			if (Globals.repaintNeeded && Globals.context.rectCount > 0) {
				((Canvas) Globals.canvas).repaint();
				// Manually ask the phone to redraw the screen.
				try {
					((Canvas) Globals.canvas).serviceRepaints();
				} catch (Exception ex) {
				}
			}
			// Process pending work items.
            Object lastEvent;
            Vector pendingWork;
            synchronized (Globals.lockObject) {
                pendingWork = Globals.gameState.events;
                // Items run in order. An unfinished head item stops the loop and is retried on the
                // next pass, so later items wait behind it.
                while (!pendingWork.isEmpty()) {
                    lastEvent = pendingWork.elementAt(0);
                    Codec.process((Reader)lastEvent);
                    // Finish work.
                    if (!Codec.isFinished((Reader)lastEvent)) {
                        break;
                    }
                    // Remove work item.
                    pendingWork.removeElement(lastEvent);
                }
            }
		}
	}
}
