/**
 * Builds one tracked value for each type code 0 to 14, choosing its class from the code, then sets
 * starting stats for the plain types below 13.
 */
public final class TypeTable {

    public TrackedValue[] entries = null;
    public int[] counts;

    public TypeTable() {
        byte b;
        this.counts = new int[15];
        this.entries = new TrackedValue[15];
        // filled from the top so entries 13 and 14 exist before entry 9 refers to them
        for (int i = 14; i >= 0; --i) {
            b = (byte) i;
            this.counts[i] = 0;
            // The tests run in this order, so 10 to 12 become Counters and 7 a ScoreAccumulator
            // before Codec.isOverlayType is asked; a Counter's second argument is 0 to 2.
            switch (b >= 10 && b <= 12 ? 1 : 0) {
                case 1: {
                    this.entries[i] = new Counter(b, (byte) (b - 10), Codec.initialValueFor(b),
                            b >= 7 && b <= 14 && b != 10);
                    break;
                }
                default: {
                    switch (b == 7 ? 1 : 0) {
                        case 1: {
                            this.entries[i] = new ScoreAccumulator(b, Codec.initialValueFor(b),
                                    b >= 7 && b <= 14 && b != 10);
                            break;
                        }
                        default: {
                            switch (Codec.isOverlayType(b) ? 1 : 0) {
                                case 1: {
                                    this.entries[i] = new MapOverlay(b, Codec.initialValueFor(b),
                                            b >= 7 && b <= 14 && b != 10);
                                    break;
                                }
                                default: {
                                    switch (b == 9 ? 1 : 0) {
                                        case 1: {
                                            this.entries[i] = new CompoundTrigger(b, new TrackedValue[]{
                                                    this.entries[13], this.entries[14]});
                                            break;
                                        }
                                        default: {
                                            this.entries[i] = new TrackedValue(b);
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 13; ++i) {
            b = (byte) i;
            // Overlay types and 9 are skipped; types 1 to 4 start at 128, while 0 and the rest up
            // to 12 start at 0.
            if (Codec.isOverlayType(b) || b == 9) continue;
            boolean bl = b >= 0 && b <= 4;
            CityUtils.setStat(b, bl && b != 0 ? 128 : 0, this);
        }
    }
}
