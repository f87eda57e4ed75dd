public final class SimUnit extends Actor2 {

	public SimUnit(TimerGroup cache, int duration) {
		parent = cache;
		lifetime = duration;
		thread = new EventForwarder();
		// The forwarder's handler points back to this unit.
		thread.handler = this;
	}

	public void onEvent(int eventId, int elapsedMs) {
		// Update cycle.
		TimerGroup timer = parent;
		// The timer is advanced before expiry is checked.
		timer.onResize(0, elapsedMs);
        if (-1 == lifetime) {
            // Infinite life.
        } else {
            boolean ready;
            if (timer.scale < 0 && timer.elapsed <= 0) {
				// negative scale: expires once the time has run out
				ready = true;
            } else {
				// otherwise expires only for an invalid scale once the lifetime is reached
				ready = !Codec.isValidScale(timer.scale) && timer.elapsed >= lifetime;
			}
			if (!ready) {
				return; // still animating
			}
			// On expiry the slot is reset, then every handler in range gets onTick(selected).
			// Entries must be InputHandler.
			Globals.resetSlot(-1, this);
			boolean empty = this.range.count == 0;
			if (!empty) {
				int length = this.range.count;
				for (int k = 0; k < length; k++) {
					InputHandler view = (InputHandler) Globals.elementAt(k, this.range);
					view.onTick(this.selected);
				}
			}
		}
	}

	// the timer used for this SimUnit
	public TimerGroup parent;
	public EventForwarder thread;
	// length of this SimUnit
	public int lifetime;
	// Handlers told with onTick(selected) when it ends.
	public ObjectPool range = new ObjectPool();
	public int selected;

}
