/**
 * Listener that ignores ticks and events and never handles one: handleEvent always returns false.
 */
public class InputHandler extends Listener {
	public void onTick(int millis) {
		return;
	}

	public void onEvent(int type, int flags) {
		return;
	}

	public boolean handleEvent(Actor2 target, int screenId, int subtype) {
		return false;
	}
}
