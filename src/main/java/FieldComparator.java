/**
 * Orders MovingUnit objects by ascending cooldown, as the difference of the two cooldowns.
 */
public final class FieldComparator extends ComparatorBase {

	public final int compare(Object first, Object second) {
		MovingUnit firstUnit = (MovingUnit) first;
		MovingUnit secondUnit = (MovingUnit) second;
		return firstUnit.cooldown - secondUnit.cooldown;
	}
}
