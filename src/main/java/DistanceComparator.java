/**
 * Orders MovingUnit objects by GameLogic.manhattanDistance from (targetX, targetY) to each unit's
 * (maxX, maxY), so a negative result puts the nearer unit first.
 */
public final class DistanceComparator extends ComparatorBase {
    public int targetX = -1;
    public int targetY = -1;

    public final int compare(Object first, Object second) {
        MovingUnit unit = (MovingUnit) first;
        int x = unit.maxX;
        int y = unit.maxY;
        MovingUnit other = (MovingUnit) second;
        return GameLogic.manhattanDistance(this.targetX, this.targetY, x, y) - GameLogic.manhattanDistance(this.targetX, this.targetY, other.maxX, other.maxY);
    }
}
