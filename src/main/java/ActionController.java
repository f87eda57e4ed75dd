/**
 * Moves the game from one screen to the next, a few steps per onEvent call. The screen being left
 * (activeTarget) runs down through states 5, 6, 2 and 0 and is closed. Only once it is gone does
 * the pending screen (pendingTarget) climb through states 0 to 5: loaded, built, shown and
 * started. While GameUtil.isBusy reports a switch in progress, setPendingTarget holds a new
 * request in queuedTarget, which is taken up after the close or once the open completes.
 * handleEvent turns menu and game commands into such requests, city starts and saves.
 */
public final class ActionController extends InputHandler {
	public EventForwarder entity = new EventForwarder();
	/**
	 * Remembers the profile id its frames were loaded for (loadedId) and holds the frame slots the
	 * open step fills; a change of profile id resets the table and releases those slots.
	 */
	private StateTable cooldownTable = new StateTable(6);
	public BaseScreen pendingTarget;
	public BaseScreen activeTarget;
	public BaseScreen currentTarget;
	private BaseScreen queuedTarget;

	public ActionController(){
		entity.handler = this;
	}

	/**
	 * Switches at once when no change is in progress; otherwise it keeps only the latest request,
	 * replacing any earlier queued one, for onEvent to pick up.
	 */
	public final void setPendingTarget(BaseScreen target){
		if (!GameUtil.isBusy(this)) {
			GameUtil.switchScreen(target, currentTarget, this);
		} else {
			queuedTarget = target;
		}
	}

	/**
	 * Each call advances the closing screen and then the opening screen, so a full switch takes
	 * several calls; the menu root supplies the bounds a new screen is laid out in.
	 */
	public final void onEvent(int type, int elapsed){
		MenuItem menu = (MenuItem) GameCore.app.root;
		
		// The same group is switched on again when a screen finishes closing and off when the next
		// one is shown.
		StateTable activeGroup = GameUtil.activeGroup();
		
		// close the screen that is being left
		if (this.activeTarget != null) {
			BaseScreen active;
			active = this.activeTarget;
			
			// A running screen (state 5) starts closing: type 7, and unlisted types that use a
			// track, unregister the track and hide the overlay, while the listed types do nothing
			// here.
			if (active.state == 5) {
				switch (active.type) {
				case 1:
				case 2:
				case 4:
				case 5:
				case 13:
				case 16:
				case 17:
					break;
				case 7:{
					CityUtils.unregister(active.track);
					if (active.overlay != null) {
						Codec.setNodeVisible(false, active.overlay);
					}
					break;
				}
				default:{
					if (GameCore.usesTrack(active)) {
						CityUtils.unregister(active.track);
						if (active.overlay != null) {
							Codec.setNodeVisible(false, active.overlay);
						}
					}
					break;
				}
				}
				active.state = 6;
			}
			
			// Leaving this block early once state 6 is finished puts the state 2 teardown off to
			// the next call.
			closing: {
				if (active.state == 6) {
					boolean finished;
					switch (active.type) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 13:
					case 16:
					case 17:
						finished = true;
						break;
					case 7:
						// Type 7 has finished closing only once its track has stopped; other track
						// users wait the same way.
						finished = GameUtil.isTrackStopped(active.track);
						break;
					default:{
						boolean stopped;
						if (GameCore.usesTrack(active)) {
							stopped = GameUtil.isTrackStopped(active.track);
						} else {
							stopped = true;
						}
						finished = stopped;
						break;
					}
					}
					
					if (finished) {
						// The group turned off when this screen was shown is turned on again.
						GameCore.setGroupActive(true, activeGroup);
						active.state = 2;
						break closing;
					}
				}
				
				// Teardown notifies the screen, detaches its forwarder from the tree and closes
				// it, leaving it in state 0 with no forwarder.
				if (active.state == 2) {
					GameCore.notifyScreen(1, active);
					
					if (this.activeTarget.forwarder != null) {
						this.activeTarget.forwarder.attach((LayoutNode) null);
					}
					
					BaseScreen active1;
					(active1 = this.activeTarget).close();
					
					active1.state = 0;
					active1.forwarder = null;
					this.activeTarget = null;
					
					// Clearing the local marks the close as done for the queue check below; it
					// stays non-null while the screen is still closing.
					active = null;
				}
			}
			
			if (active == null) {
				int hasQueued;
				if (queuedTarget != null) {
					hasQueued = 1;
				} else {
					hasQueued = 0;
				}
				// A request queued during the close becomes the next screen to open.
				if (hasQueued != 0) {
					pendingTarget = queuedTarget;
					queuedTarget = null;
				}
			}
		}
		
		// open the pending screen step by step
		int hasPending;
		if (pendingTarget != null) {
			hasPending = 1;
		} else {
			hasPending = 0;
		}
		if (hasPending != 0) {
			int hasActive;
			if (this.activeTarget != null) {
				hasActive = 1;
			} else {
				hasActive = 0;
			}
			// Opening waits until no screen is still closing.
			if (hasActive == 0) {
				BaseScreen screen;
				screen = pendingTarget;
				
				if (screen.state == 0) {
					GameCore.gameState.screen.owner.queueA.activeId = GameCore.gameState.screen.owner.profile.id;
					
					StateTable resources;
					// The owner's queue is suspended for the whole setup and then set back to its
					// earlier value, so a queue that was already suspended stays so.
					boolean wasSuspended = (resources = GameCore.gameState.screen.owner.queueA).suspended;
					resources.suspended = true;
					int changed = 0;
					short profileId = GameCore.gameState.screen.owner.profile.id;
					
					// When the profile id differs from the one last loaded, the table is reset and
					// its 8 frame slots released before they are filled again below.
					if (this.cooldownTable.loadedId != profileId) {
						changed = 1;
						this.cooldownTable.loadedId = profileId;
					}
					
					if (changed > 0) {
						GameCore.resetGroup(this.cooldownTable);
						GameCore.releaseFrames(this.cooldownTable.frameSlots, 8);
					}
					
					FrameInfo[] baseFrames;
					// An empty slot 0 marks both base frames as unloaded; they stay loaded across
					// screens until the profile changes.
					if ((baseFrames = this.cooldownTable.frameSlots)[0] == null) {
						baseFrames[0] = GameCore.loadFrame(-2144763847);
						baseFrames[1] = GameCore.loadFrame(-2142404539);
					}
					
					// Id 42 is the screen -85 asks for: it resets the table and sets soft key mode
					// 1. Any other screen loads the four extra frames, hands one to the board and
					// sets mode 0, but only while the first extra slot is empty.
					if (screen.id == 42) {
						GameCore.resetGroup(this.cooldownTable);
						GameCore.gameState.screen.owner.softKeys.setMode(1);
					} else {
						FrameInfo[] extraFrames;
						if ((extraFrames = this.cooldownTable.frames)[0] == null) {
							extraFrames[0] = GameCore.loadFrame(65538);
							extraFrames[1] = GameCore.loadFrame(-2144567238);
							extraFrames[2] = GameCore.loadFrame(32769);
							
							FrameInfo panelIcon;
							panelIcon = GameCore.loadFrame(163845);
							
							GameCore.gameState.screen.owner.board.owner = panelIcon;
							
							extraFrames[3] = panelIcon;
							
							GameCore.gameState.screen.owner.softKeys.setMode(0);
						}
					}
					
					GameUtil.prepareScreen(0, screen);
					
					screen.open();
					
					// State 1 is checked straight after, so a screen whose content is already
					// loaded can reach state 3 in this same call.
					screen.state = 1;
					
					resources.suspended = wasSuspended;
				}
				
				// wait until everything the screen needs is loaded
				if (screen.state == 1) {
					// Each type has its own readiness test; until it passes, the screen stays in
					// state 1 and is tested again on the next call.
					boolean ready;
					switch (screen.type) {
					case 17:{
						boolean loaded;
						if (GameUtil.isReady(screen) && screen.extra != null && GameCore.isAvailable(screen.extra) && GameCore.isAvailable(screen.script)) {
							loaded = true;
						} else {
							loaded = false;
						}
						ready = loaded;
						break;
					}
					case 4:{
						boolean loaded;
						// Type 4 needs, in order, the screen itself, its model, both panel images,
						// the HUD view's resources, the timer view's frame, the grid at stage 5
						// with its zones available (and, in scenario mode, complete unlocks), and
						// finally the map and cache; any missing step leaves it unready.
						if (GameUtil.isReady(screen) && screen.model != null && GameUtil.isModelLoaded(screen.model)) {
							if (GameUtil.isImageLoaded(screen.topPanel.image) && GameUtil.isImageLoaded(screen.bottomPanel.image)) {
								HudController hud;
								int hudReady;
								if ((hud = screen.hud).view != null) {
									GameState2 hudView;
									int simulationReady;
									if ((hudView = hud.view).resources != null && GameCore.isAvailable(hudView.resources)) {
										simulationReady = 1;
									} else {
										simulationReady = 0;
									}
									if (simulationReady != 0) {
										hudReady = 1;
									} else {
										hudReady = 0;
									}
								} else {
									hudReady = 0;
								}
								
								if (hudReady != 0) {
									Timer timer;
									int timerReady;
									if ((timer = screen.timer).view != null) {
										ViewNode view;
										int viewReady;
										if ((view = timer.view).frame != null && GameCore.isAvailable(view.frame)) {
											viewReady = 1;
										} else {
											viewReady = 0;
										}
										if (viewReady != 0) {
											timerReady = 1;
										} else {
											timerReady = 0;
										}
									} else {
										timerReady = 0;
									}
									
									if (timerReady != 0) {
										GameContext3 context = GameCore.gameState.screen.owner.grid.map.stats;
										int dataReady;
										if (5 == GameCore.gameState.screen.owner.grid.stage && context.zones != null && GameCore.isAvailable(context.zones)) {
											dataReady = 1;
										} else {
											dataReady = 0;
										}
										
										int contextReady = dataReady;
										if (GameUtil.isScenarioMode(context)) {
											int unlocksReady;
											if (dataReady != 0 && context.unlocks != null && GameUtil.isComplete(context.unlocks)) {
												unlocksReady = 1;
											} else {
												unlocksReady = 0;
											}
											contextReady = unlocksReady;
										}
										
										int allReady;
										if (contextReady != 0 && context.map != null && context.cache != null) {
											allReady = 1;
										} else {
											allReady = 0;
										}
										if (allReady != 0) {
											loaded = true;
										} else {
											loaded = false;
										}
									} else {
										loaded = false;
									}
								} else {
									loaded = false;
								}
							} else {
								loaded = false;
							}
						} else {
							loaded = false;
						}
						ready = loaded;
						break;
					}
					case 16:{
						ready = GameUtil.isReady(screen);
						break;
					}
					default:{
						boolean loaded;
						// Other types need their content loaded and, when they have an overlay,
						// its frame too.
						if (GameCore.isLoaded(screen.content) && (screen.overlay == null || GameCore.isLoaded(screen.overlay.frame))) {
							loaded = true;
						} else {
							loaded = false;
						}
						ready = loaded;
						break;
					}
					case 1:
					case 2:
					case 5:
					case 13:{
						ready = GameCore.isLoaded(screen.content);
						break;
					}
					}
					
					if (ready) {
						screen.state = 2;
					}
				}
				
				// States 2 and 3 are else-if branches, so entering state 3 and building happen on
				// separate calls.
				if (screen.state == 2) {
					GameCore.notifyScreen(0, screen);
					screen.state = 3;
				} else if (screen.state == 3) {
					// The forwarder is created and the screen built only once, and the forwarder
					// takes the menu root's bounds.
					if (screen.forwarder == null) {
						screen.forwarder = new EventForwarder();
						
						EventForwarder forwarder;
						(forwarder = screen.forwarder).handler = screen;
						
						GameUtil.setBounds(menu.x, menu.y, menu.width, menu.height, forwarder);
						
						screen.build();
						
						SoftKeyBar budget;
						// Soft key entries are added once per pending flag: one always, plus one
						// chosen by mode 0 or 1, as set during open. Clearing the flag stops them
						// being added again.
						if ((budget = GameCore.gameState.screen.owner.softKeys).pending) {
							GameUtil.addEntry(GameCore.loadFrame(98307), 5, 2, 0, budget);
							
							if (budget.mode == 0) {
								GameUtil.addEntry(GameCore.loadFrame(65538), 46, 3, 2, budget);
							}
							else if (budget.mode == 1) {
								GameUtil.addEntry(GameCore.loadFrame(1179684), 23, 5, 2, budget);
							}
							budget.pending = false;
						}
					}
					
					MenuItem root = (MenuItem) GameCore.app.root;
					if (screen.forwarder != null) {
						screen.forwarder.attach(root);
					}
					
					screen.show();
					
					GameCore.setGroupActive(false, activeGroup);
					
					screen.state = 4;
					
					switch (screen.type) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 13:
					case 16:
					case 17:
						break;
					case 7:
						// A resumable type 7 screen plays effect 2, refreshes an active forwarder
						// and enables its effect before starting; a non-resumable one starts its
						// track after.
						if (GameCore.isResumable(screen)) {
							GameUtil.playEffect(2, GameCore.gameState.screen.owner.board.table);
							if (GameCore.isActive(screen.forwarder)) {
								screen.forwarder.refresh();
							}
							GameCore.setEnabled(true, screen.effect);
						}
						GameCore.startScreen(screen);
						if (!GameCore.isResumable(screen)) {
							GameCore.playTrack(screen.track);
						}
						GameCore.gameState.screen.owner.softKeys.pending = false;
						break;
					default:
						GameCore.startScreen(screen);
						break;
					}
				} else if (screen.state == 4) {
					// The listed types count as started at once; type 7 and track users count as
					// started only when their track reports it.
					boolean started;
					switch (screen.type) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 13:
					case 16:
					case 17:
						started = true;
						break;
					case 7:
						started = GameCore.isTrackStarted(screen.track);
						break;
					default:{
						boolean done;
						if (GameCore.usesTrack(screen)) {
							done = GameCore.isTrackStarted(screen.track);
						} else if (!GameCore.isAvailable(GameCore.gameState.screen.owner.softKeys.frames[3])) {
							done = true;
						} else {
							done = false;
						}
						started = done;
						break;
					}
					}
					
					// Once started, the screen becomes currentTarget and the pending slot is
					// freed. A queued request is switched to straight away, with this screen as
					// the one being left; otherwise an entry effect chosen by flag 4 before flag 1
					// is played and the screen is activated.
					if (started) {
						menu.screenId = 0;
						this.currentTarget = screen;
						
						pendingTarget = null;
						
						screen.state = 5;
						
						int hasQueued;
						if (queuedTarget != null) {
							hasQueued = 1;
						} else {
							hasQueued = 0;
						}
						
						if (hasQueued != 0) {
							GameUtil.switchScreen(queuedTarget, screen, this);
							queuedTarget = null;
						} else {
							StateTable effects = GameCore.gameState.screen.owner.board.table;
							
							if (GameUtil.hasFlag(4, screen)) {
								GameUtil.playEffect(1, effects);
							}
							else if (GameUtil.hasFlag(1, screen)) {
								GameUtil.playEffect(3, effects);
							}
							else {
								GameUtil.playEffect(2, effects);
							}
							
							screen.activate();
						}
					}
				}
			}
		}
		
		// The entity is registered as a listener only when no switch is in progress.
		if (!GameUtil.isBusy(this)) {
			GameCore.register((Listener) this.entity);
		}
	}

	// -86, the start is done: the main menu opens. Its entries send their commands here: -101 new city, -102
	// scenario, -103 challenge, -104 the saved city, -106 help, -107 more games, -109 quit. -85, a city is
	// ready: the city screen opens (its body shows the city, BaseScreen.build), and the city is being played
	// (root.mode 1) until it is left for the main menu. The city is saved when it is left and when the phone
	// pauses the game while it is played (-77).
	public final boolean handleEvent(Actor2 target, int screenId, int subtype){
		GameState owner = GameCore.gameState.screen.owner;
		switch (screenId) {
		case -86:
			// Mode 1 means a city is being played: leaving it for the menu saves the city first,
			// and clearing the mode means a second -86 does not save again.
			if (GameCore.gameState.screen.mode == 1) {
				GameCore.gameState.screen.mode = 0;
				Rules.saveCity(owner.grid, owner.bufferA);
			}
			CityUtils.playSound(false, owner.board);
			setPendingTarget(new BaseScreen(1, 131076, 1, (byte) 0));
			return true;
		case -77:
			CityUtils.playSound(false, owner.board);
			Rules.saveCity(owner.grid, owner.bufferA);
			return true;
		case -101:
		case -102:
		case -103:
			// New city, scenario and challenge differ only in the first argument (-102 gives 11,
			// -103 gives 22, -101 gives -1); all three start at 0 with the last flag false, while
			// the saved city passes true.
			owner.grid.start(screenId == -102 ? (byte) 11 : screenId == -103 ? (byte) 22 : (byte) -1, 0, false);
			return true;
		case -104:
			// the saved city goes on as what it was: its record starts with its mode and level
			owner.grid.start(owner.bufferA.batches[0].city[0], owner.bufferA.batches[0].city[1], true);
			return true;
		case -106:
			setPendingTarget(new SelectionPage());
			return true;
		case -107:
			setPendingTarget(new ScrollScreen(16, 8));
			return true;
		case -109:
			// Quit is passed on to the screen's own handler, and its answer is returned.
			return GameCore.postEvent(target, screenId, subtype, GameCore.gameState.screen);
		case 5:
			// the city's third year in debt (ScoreCounter.applyBonus): its game is over, and the info menu opens on
			// a page that says so (DeltaTicker)
			owner.grid.finished = true;
			owner.grid.ui.action.code = 13;
			return true;
		case -85:
			GameCore.gameState.screen.mode = 1;
			CityUtils.playSound(true, owner.board);
			setPendingTarget(new BaseScreen(42, 1179684, 4, (byte) 0));
			return true;
		}
		// Any other id goes to the base handler.
		return super.handleEvent(target, screenId, subtype);
	}
}
