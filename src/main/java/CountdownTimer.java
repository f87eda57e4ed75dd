/**
 * Counts down and calls Codec.fire when the counter reaches zero, but only while the outbox has
 * entries; onTick spends one step per successful inbox poll, and onEvent fires directly at zero.
 */
public final class CountdownTimer extends Counter2 {
	public ViewNode stage;
	public StepTask listener;
	public int counter;
	public IntBuffer inbox;
	public IntBuffer outbox;
	public BaseScreen owner;
	
	public CountdownTimer(BaseScreen owner) {
		this.owner = owner;
		this.listener = new StepTask(this);
		this.inbox = new IntBuffer(2, 1);
		this.outbox = new IntBuffer(2, 1);
	}
	
	public final void onEvent(int value) {
		if (this.counter == 0 && this.outbox.size > 0)
			Codec.fire(this);
	}

	public final void onTick() {
		if (this.counter > 0 && this.outbox.size > 0) {
			if (CityUtils.poll(this.inbox)) {
				// Each successful poll costs one step, so a counter of 3 fires on the third
				// success.
				this.counter--;
				if (this.counter == 0)
					Codec.fire(this);
			}
		}
	}
}
