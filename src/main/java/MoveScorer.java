// Scores a candidate cell for a unit; the weighted sum is scaled by 255/100.

public final class MoveScorer
{
    public TypeTable colors;
    public int bestX;
    public int bestY;
    public HeightTable mask;
    public GridLayout grid;
    // city rating: the average over the zones, and the bonus that parks and landmarks add (Creature.setAwake)
    public int average;
    public int bonus;

    public MoveScorer()
    {
        mask = new HeightTable(168 * 42);
    }

    /**
     * Returns 0 for kinds 0 and 1 when the unit is excluded; otherwise adds weighted counts of
     * nearby kinds, divides by 40, or by 100 for kind 0, and rescales. Example for kind 1: mask
     * bit set gives 500, two nearby of kind 7 give 30, so 530 / 40 = 13 and 13 * 255 / 100 = 33,
     * all in integer arithmetic.
     */
    public final int score(byte kind, int x, int y, int radius, MovingUnit unit)
    {
        int total = 0;

        if (kind == 1 || kind == 0)
        {
            if (Core.isExcluded(unit))
            {
                return 0;
            }
        }

        // Distance is the larger of the x and y offsets from 126, 84; closeness falls by 3 per
        // cell and stops at 0, so cells 34 or more away score 0.
        int dx = Math.abs(126 - x);
        int dy = Math.abs(84 - y);
        int distance = dx > dy ? dx : dy;
        int closeness = 100 - distance * 3;
        closeness = closeness > 0 ? closeness : 0;
        int proximity = closeness;
        int weight = 100;

        if (unit != null)
        {
            switch ((byte) unit.unitType)
            {
                case 0:
                    weight = 80;
                    break;

                case 1:
                    weight = 100;
                    break;

                case 2:
                    weight = 60;
                    break;

                default:
                    break;
            }
        }
        int weighted = proximity * weight / 100;
        total += weighted * 0;
        // A set mask bit at the cell adds a fixed 500.
        total += (Game.testBit(Core.cellIndex(x, y), this.mask) ? 100 : 0) * 5;
        total += Game.countNear((byte) 7, x, y, 500, this) * 15;
        // The radius for kind 13 is scaled by rangePercent; at 50 and radius 20 it searches 10.
        total += Game.countNear((byte) 13, x, y, Core.rangePercent() * radius / 100, this) * 10;
        total += Game.countNear((byte) 14, x, y, radius, this) * 10;
        int divisor = 40;

        // Kind 0 casts unit to ServicedObject and reads its coverage, so for kind 0 unit must be
        // of that type.
        if (kind == 0)
        {
            divisor = 100;
            total += ((ServicedObject) unit).coverage * 20;
            total += Game.countNear((byte) 5, x, y, radius, this) * 15;
            total += Game.countNear((byte) 8, x, y, radius, this) * 15;
            total += Game.countNear((byte) 6, x, y, radius, this) * 10;
        }

        total /= divisor;
        total = total * 255 / 100;
        return total;
    }
}
