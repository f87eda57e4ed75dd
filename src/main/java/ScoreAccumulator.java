/**
 * Adds a unit's footprint score into the overlay's running weighted total.
 */
public final class ScoreAccumulator extends MapOverlay {

    public ScoreAccumulator(byte b, int n, boolean bl) {
        super(b, n, bl);
    }

    public final void scoreArea(MovingUnit morphable) {
        if (!CityUtils.isExcluded(morphable)) {
            int maxX = morphable.maxX;
            int maxY = morphable.maxY;
            // The footprint ends at maxX and maxY, so width 2 with maxX 10 covers x 9 and 10.
            int minX = maxX - morphable.width + 1;
            int minY = maxY - morphable.height + 1;
            int amount = 0;
            int cells = 0;
            // sum the tile values, clamped to 0..500, over the free cells of the footprint
            for (int cx = minX; cx <= maxX; ++cx) {
                for (int cy = minY; cy <= maxY; ++cy) {
                    if (CityUtils.isBlocked(cx, cy, morphable)) continue;
                    int value = Codec.countAt(Codec.cellIndex(cx, cy), this) + this.bias;
                    if (value <= 0) {
                        value = 0;
                    }
                    if (value >= 500) {
                        value = 500;
                    }
                    amount += value;
                    ++cells;
                }
            }
            // Example: two free cells valued 250 and 500 give 750 * 100 / 1000 = 75 percent.
            int percent = amount * 100 / (cells * 500);
            // Units of type 0 weigh 60 and others 40, so total divided by count is a weighted mean
            // percent.
            int weight = morphable.unitType == 0 ? 60 : 40;
            this.total += percent * weight;
            this.count += weight;
        }
    }
}
