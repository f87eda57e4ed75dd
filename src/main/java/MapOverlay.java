/**
 * Overlay whose value is an average service rating over units. recalculate scores the units of
 * slot list 0, plus lists 1 and 2 in split-screen mode, through scoreArea. applyAverage then
 * stores the average as a 0 to 255 value. The public setValue is disabled, so only assign,
 * setMaxValue and applyAverage change the stored value.
 */
public class MapOverlay extends TrackedValue {

    public MapOverlay(byte b, int l, boolean isSplit) {
        super(b);
        // 7056 weights, each set to 6 for kind 7 and to 0 for every other kind.
        weights = new byte[7056];
        limit = l;
        splitScreen = isSplit;
        byte base = (byte) ((b == 7) ? 6 : 0);
        for (int i = 0; i < weights.length; i++) {
            weights[i] = base;
        }
    }

    public int total;
    public int count;
    public int bias;
    public int limit;
    private boolean splitScreen;
    public byte[] weights;
    //
    // methods
    //
    public void recalculate(GridLayout slotGrid, Snapshot timeWindow) {
        // Cleared here and then filled through Engine.accumulate for each scored unit.
        total = 0; count = 0;
        // score every unit of the first slot list
        Wrapper w = new Wrapper(slotGrid.slots[0]);
        while(Globals.isValidIndex(w.list)) {
            MovingUnit actor = (MovingUnit)Codec.decode(w.list);
            scoreArea((MovingUnit)actor);
        }
        if (splitScreen) {
            // point the cursor at the second and then the third slot list
            w.list.lane = slotGrid.slots[1];
            w.list.cursor = slotGrid.slots[1].head;
            w.list.current = null;
            while(Globals.isValidIndex(w.list)) {
                MovingUnit actor = (MovingUnit)Codec.decode(w.list);
                scoreArea((MovingUnit)actor);
            }
            w.list.lane = slotGrid.slots[2];
            w.list.cursor = slotGrid.slots[2].head;
            w.list.current = null;
            while(Globals.isValidIndex(w.list)) {
                MovingUnit actor = (MovingUnit)Codec.decode(w.list);
                scoreArea((MovingUnit)actor);
            }
        }
        applyAverage(slotGrid);
    }
    public void scoreArea(MovingUnit actor) {
        if (Globals.isExcluded(actor)) {
			return;
        }
		// rating in percent
		int qos = 100;
		// footprint of the unit
		int drawX = actor.maxX;
		int drawY = actor.maxY;
		// The footprint runs from max - size + 1 to max. For example, maxX 10 with width 3 covers
		// x from 8 to 10.
		int x = (drawX - actor.width) + 1;
		int y = (drawY - actor.height) + 1;
		int effect = Codec.countOfKind(this.kind, actor.unitType);
        if (effect > 0) {
            int dmod, measure = 0;
			// Caps each tile's share. For example, effect 20 over area 4 gives a threshold of 6.
			int threshold = (effect / actor.area) + 1;
			for (int px = x; px <= drawX; px++) {
				for (int py = y; py <= drawY; py++) {
					// skip blocked tiles
					if (!Globals.isBlocked(px, py, actor)) {
						// Modify by bias.
						dmod = Codec.countAt(Codec.cellIndex(px, py), this);
						dmod += bias;
						if (dmod < 0) {
							dmod = 0;
						}
						if (dmod > threshold) {
							dmod = threshold;
						}
						measure += dmod;
			        }
				}
            }
            // Example: measure 15 and effect 20 give 75. A unit whose effect is 0 or less keeps a
            // rating of 100.
            qos = (measure * 100) / effect;
            if (qos >= 100) {
                qos = 100;
            }
		}
		Engine.accumulate(qos, this);
    }
    public void applyAverage(GridLayout gridComponent) {
        int avg = 0;
        // Integer division happens first. For example, total 150 and count 2 give 75, then 75 ×
        // 255 / 100 = 191. With no units the value is 0.
        if(count != 0) avg = total / count * 255 / 100;
        super.setValue(avg);
    }
    //
    // inherited
    //
    public final void setValue(int value) {
        // ignored for this overlay
    } 
    public final void assign(int value){
        super.setValue(value);
    } 
    public final void setMaxValue(int v) {
        super.setValue(v);
    } 
}
