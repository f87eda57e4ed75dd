public final class HudController extends InputHandler {
	public GameState2 view;
	public int budget;
    public int[] lastValues;
    public BindingHandler[] gauges;
    public PanelController tipHandler;
    public BaseScreen owner;
    //
    // Constructor
    //
    public HudController(BaseScreen hwnd) {
        lastValues = null;
        gauges = null;
        owner = hwnd;
        // create view
        view = new GameState2();
        gauges = new BindingHandler[11];
        tipHandler = new PanelController(this);
        lastValues = new int[13];
        for(int b= 0; b < gauges.length; b++) {
            gauges[b] = null;
        }
    }

	public void onEvent(int key, int msec) {
		super.onEvent(key, msec);
		// countdown budget presentation
		if (budget > 0) {
			budget -= msec;
			if (budget < 0)
				budget = 0;
			Codec.writeBudget(budget, view);
			Globals.relayoutScreen(owner);
		}
	}
	public void refresh() {
		if (view.paused)
            return;
        boolean showControls = Globals.getVehicles().showControls;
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
            int overlay = Codec.getOverlay((byte) 0, Codec.getWorld());
            Shape cv = overlayView.overlayIcon;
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
        int offset = level < 85 ? 2 : level < 170 ? 0 : 1;
		for (int i = 0; i < 3; i++) {
            Shape light = gui2.lights[i];
            light.sprite = (i == offset) ? resOn : resOff;
			Globals.setFrame(light.frame, light);
		}
		// Update fiscal amount(funds).
		GameState2 msg = view;
		int funds = Globals.getVehicles().funds.amount;
		if (msg.shownFunds != funds) {
            ShortList wordSet = new ShortList(funds);
            Codec.setFormat(Globals.text("%"), wordSet);
			msg.fundsLabel.setText(wordSet);
			msg.shownFunds = funds;
        }
		// demand gauges
		for(int o = 2; o <= 4; o++ ) {
			int newValue = Codec.getStat((byte) (o), Codec.getWorld().stats);
			// update view if needed
			if(stateChanged || newValue != lastValues[o] || gameState == 0 ) {
                BindingHandler gauge = gauges[(o - 2)];
                GameState2 gui3 = view;
				if (newValue == -1)
					gui3.statusLabel.setText(Globals.makeText(0, false));
				else
					gauge.meter.setLevel(newValue);
				lastValues[o] = newValue;
            }
        }
        showControls = Globals.getVehicles().showControls;
        for (int k = 9; k <= 12; k++ ) {
            if(showControls) {
                byte seq = (byte) k;
                Codec.setSequence(seq, seq - 9 + 4, view);
                int state = Codec.getStat((byte) k, Codec.getWorld().stats);
                // check for state change
                if(state != lastValues[k]) {
                    Globals.updateIndicator(k, state, this);
                }
            } else {
                Globals.updateIndicator(k, -1, this);
            }
        }
    }
}
