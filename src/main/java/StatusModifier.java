/**
 * Status entry whose modifier is 0 while state is 0; otherwise it is -35, with a call to
 * playWarning, when enabled and flagged, 0 for state 2, and -30 in all other cases.
 */
public final class StatusModifier {
	public int state = 0;
	public boolean flagged;
	public ShortList label = new ShortList('\0');
	public boolean visible;
	public ShortList title = new ShortList('\0');
	public ShortList description = new ShortList('\0');

	public final int modifier() {
		int result = 0;
		int active;
		if (state != 0) {
			active = 1;
		} else {
			active = 0;
		}
		if (active != 0) {
			if (Engine.isEnabled(this) && flagged) {
				Engine.playWarning();
				result = -35;
			} else if (state == 2) {
				result = 0;
			} else {
				result = -30;
			}
		}
		return result;
	}
}
