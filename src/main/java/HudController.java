/**
 * Drives the city HUD. build fetches the widgets by object number, lays out the eleven units and
 * rebuilds the news ticker, then clears paused so refreshing starts. Each onEvent counts the
 * budget display down, calls refresh, and passes the event to the ticker when the ticker's owner
 * is available. refresh compares world stats against lastValues, indexed by stat number, and
 * redraws only what changed. The exceptions are the lights, which are set on every call, and the
 * demand gauges, which also redraw when stat 0 changes or equals 0.
 */
public final class HudController extends InputHandler {
	public GameState2 view;
	public int budget;
    public int[] lastValues;
    public PanelController tipHandler;
    public BaseScreen owner;
    //
    // Constructor
    //
    public HudController(BaseScreen hwnd) {
        lastValues = null;
        owner = hwnd;
        // create view
        view = new GameState2();
        tipHandler = new PanelController(this);
        // Thirteen entries, one per stat number 0 to 12.
        lastValues = new int[13];
    }

	public void onEvent(int key, int msec) {
		super.onEvent(key, msec);
		// countdown budget presentation
		if (budget > 0) {
			// The countdown is clamped at zero. For example, 30 minus 50 ms gives 0; it is drawn
			// once more and then the block stops running.
			budget -= msec;
			if (budget < 0)
				budget = 0;
			Codec.writeBudget(budget, view);
			GameUtil.redraw(owner);
		}
		refresh();
		Ticker3 news = Globals.gameState.screen.owner.input;
		if (GameCore.isAvailable(news.owner)) {
			news.onGameEvent(key, msec);
		}
	}

	// Lays the HUD out from the screen's section: its node (object 6: the date and the funds, the three lights, the
	// mode and warning icons, the R/C/I meters) in top, the eight rating bars in bars, whose icons are the bar slots'
	// icons. From then on it shows the city on every tick.
	public void build(LayoutNode top, LayoutNode bars) {
		Reader reader = view.resources.reader;
		((Actor2) Codec.getObject(6, reader)).setParent(top);
		view.statusLabel = (TextBox) Codec.getObject(8, reader);
		view.fundsLabel = (TextBox) Codec.getObject(9, reader);
		for (int i = 0; i < 3; i++) {
			view.lights[i] = (Effect) Codec.getObject(10 + i, reader);
		}
		view.modeIcon = (Effect) Codec.getObject(13, reader);
		view.modeIcon.sprite = (Sprite) Codec.getObject(279, reader);
		view.overlayIcon = (Effect) Codec.getObject(14, reader);
		view.overlayIcon.sprite = (Sprite) Codec.getObject(309, reader);
		// Units 3 to 10 are button bars laid out in bars, and their headers fill backups[0] to
		// backups[7].
		for (int i = 0; i < 11; i++) {
			view.units[i].show();
			view.units[i].handleEvent(reader, i);
			if (i >= 3) {
				((ButtonBar) view.units[i]).layout(bars, i);
				view.backups[i - 3] = ((ButtonBar) view.units[i]).header;
			}
		}
		// the news ticker: its three lines (25-27, in place of the last city's) run along the foot of the city with
		// the menu texts' news
		Ticker3 news = Globals.gameState.screen.owner.input;
		news.owner = owner.extra;
		// Setting the parent to null removes the first child, so the loop ends once the ticker has
		// no children.
		while (news.firstChild != null) {
			news.firstChild.setParent(null);
		}
		news.lines = new TextBox[3];
		news.lineCount = 3;
		for (int i = 0; i < 3; i++) {
			news.lines[i] = (TextBox) Codec.getObject(25 + i, reader);
			news.lines[i].setParent(news);
			// The lines start inactive.
			Globals.setActive(false, news.lines[i]);
		}
		Globals.setBounds((short) 48, (short) 204, (short) 272, (short) 16, news);
		news.clipChildren = true;
		news.setParent(top);
		news.enabled = true;
		// refresh returns at once until this flag is cleared.
		view.paused = false;
		GameCore.register(tipHandler);
	}
	public void refresh() {
		if (view.paused)
            return;
        boolean showControls = Globals.getVehicles().showControls;
        // Gauges 5 to 8 use sequences 0 to 3. When controls are hidden, each gauge gets -1.
        for (int i = 5; i <= 8; i++) {
            if (showControls) {
                byte seq = (byte) i;
                Codec.setSequence(seq, seq - 5, view);
                int state = Codec.getStat((byte) i, Codec.getWorld().stats);
                if (state != lastValues[i]) {
                    Codec.updateGauge(i, state, this);
                }
            } else {
                Codec.updateGauge(i, -1, this);
            }
        }
        // window state and date
        int gameState = Codec.getStat((byte) 0, Codec.getWorld().stats);
        // A change in stat 0 gates the mode icon, the date text and the warning icon.
        boolean stateChanged = gameState != lastValues[0];
        if (stateChanged) {
            GameState2 gui = view;
            int shownMode = gui.modeIcon.frame;
            byte mode = Globals.currentMode();
            if (mode != shownMode) {
                Globals.setFrame(mode, gui.modeIcon);
            }
            int dateValue = Codec.getStat((byte) 0, Codec.getWorld().stats);
            gui.statusLabel.setText(Globals.makeText(dateValue, false));
            GameState2 overlayView = view;
            int screen = overlayView.overlayIcon.frame;
            int overlay = Codec.warningFrame((byte) 0, Codec.getWorld());
            Effect cv = overlayView.overlayIcon;
            // A warning frame of -1 hides the icon and leaves its frame as it was.
            Codec.setVisible(overlay != -1, cv);
            if (overlay != screen && overlay != -1) {
                Globals.setFrame(overlay, overlayView.overlayIcon);
            }
            lastValues[0] = gameState;
        }
        // Update light sprites.
        GameState2 gui2 = view;
        int level = Codec.getStat((byte) 1, Codec.getWorld().stats);
        Reader ctrl = gui2.resources.reader;
        Sprite resOn = (Sprite)Codec.loadResource(280, ctrl);
        Sprite resOff = (Sprite)Codec.loadResource(281, ctrl);
        // A level under 85 lights lamp 2, 85 to 169 lights lamp 0, and 170 or more lights lamp 1.
        // For example, level 100 lights lamp 0.
        int offset = level < 85 ? 2 : level < 170 ? 0 : 1;
		for (int i = 0; i < 3; i++) {
            Effect light = gui2.lights[i];
            light.sprite = (i == offset) ? resOn : resOff;
			Globals.setFrame(light.frame, light);
		}
		// Update fiscal amount(funds).
		GameState2 msg = view;
		int funds = Globals.getVehicles().score.maxTimer;
		// The funds text is rebuilt only when the amount differs from the one shown.
		if (msg.shownFunds != funds) {
            ShortList wordSet = Globals.intToString(funds, true);
            Codec.fillText(Globals.toShortString("%"), wordSet);
			msg.fundsLabel.setText(wordSet);
			msg.shownFunds = funds;
        }
		// demand gauges
		for(int o = 2; o <= 4; o++ ) {
			int newValue = Codec.getStat((byte) (o), Codec.getWorld().stats);
			// update view if needed
			if(stateChanged || newValue != lastValues[o] || gameState == 0 ) {
                GameScreen gauge = view.units[o - 2];
                GameState2 gui3 = view;
				if (newValue == -1)
					gui3.statusLabel.setText(Globals.makeText(0, false));
				else
					gauge.handleKey(newValue);
				lastValues[o] = newValue;
            }
        }
        showControls = Globals.getVehicles().showControls;
        // Gauges 9 to 12 use sequences 4 to 7, with the same -1 rule as gauges 5 to 8.
        for (int k = 9; k <= 12; k++ ) {
            if(showControls) {
                byte seq = (byte) k;
                Codec.setSequence(seq, seq - 9 + 4, view);
                int state = Codec.getStat((byte) k, Codec.getWorld().stats);
                // check for state change
                if(state != lastValues[k]) {
                    Codec.updateGauge(k, state, this);
                }
            } else {
                Codec.updateGauge(k, -1, this);
            }
        }
    }
}
