// Overlay that averages a per-unit value over the units of an area
public final class Counter extends MapOverlay {
    /**
     * Chooses the value being averaged: 0 uses each unit's displayedCoverage, 1 and 2 use counts3
     * slot mode-1, and any other value accumulates zero in scoreArea.
     */
    private byte mode;

    public Counter(byte b, byte dd, int wh, boolean z) {
        super(b, wh, z);
        this.mode = dd;
    }

    public final void recalculate(GridLayout lcm, Snapshot lfc) {
        super.recalculate(lcm, lfc);
        byte a = this.mode;
        // Only modes 1 and 2 scan the snapshot; mode 0 and out-of-range modes stop after the base
        // recalculation.
        if (a <= 0 || a > 2) {
            return;
        }
        int i = 0;
        int i2 = 0;
        // Mode 1 maps to slot 0 and mode 2 to slot 1, the same mapping scoreArea uses.
        byte c = (byte) (this.mode - 1);
        ItemCursor ldm = new ItemCursor(lfc);
        while (Engine.hasNext(ldm.cursor)) {
            Occupant ldd;
            Creature dg2;
            // Only creatures that are present, not excluded and have a negative count in slot c
            // are counted; for example, ratios of 30 and 50 sum to 80 over 2 creatures.
            if ((ldd = (Occupant) Codec.next(ldm.cursor)).isPresent()
                    && !Engine.isExcluded(dg2 = (Creature) ldd)
                    && Engine.getCountOf(c, dg2) < 0) {
                i += Engine.computeRatio(c, dg2);
                i2++;
            }
        }
        // With no qualifying creature nothing is accumulated and applyAverage is skipped, which
        // avoids dividing by zero.
        if (i2 > 0) {
            Engine.accumulate(i / i2, this);
            applyAverage(lcm);
        }
    }

    public final void scoreArea(MovingUnit lea) {
        int morale = 0;
        switch (this.mode) {
            case 0:
                morale = ((ServicedObject) lea).displayedCoverage;
                break;
            case 1:
            case 2:
                morale = lea.counts3[(byte) (this.mode - 1)];
                break;
            default:
                break;
        }
        Engine.accumulate(morale, this);
    }

    public final void applyAverage(GridLayout lar) {
        if (this.mode != 0) {
            super.applyAverage(lar);
            return;
        }
        int b = 0;
        int i = 0;
        if (this.count != 0) {
            i = this.total / this.count;
        }
        int i2;
        // For example, total 600 over count 10 averages 60; with demand 200 the half is 100, so
        // scores supplying 70 give 70 percent, b = 60*70/100 = 42 and a max value of 42*255/100 =
        // 107.
        if ((i2 = Codec.getDemand((byte) 0, lar) * 50 / 100) > 0) {
            int achieved = Codec.getDemand((byte) 0, lar);
            int limit = achieved * 50 / 100;
            int reserved = Codec.scaleLoad(achieved);
            int first = 0 + Math.min(Codec.scoreFor((byte) 1, lar), reserved);
            int second = Math.min(Codec.scoreFor((byte) 2, lar), limit - reserved);
            int percent = Math.min((first + second) * 100 / i2, 100);
            if (percent > 0) {
                b = i * percent / 100;
            }
        }
        setMaxValue(b * 255 / 100);
    }
}
