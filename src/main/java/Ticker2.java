/**
 * Steps an animation frame on time events and asks the owner's context to redraw after each step.
 */
public final class Ticker2 extends InputHandler {

	public ControlPanel owner;
	public boolean active;
	public int tickSpeed;
	public EventForwarder entity = new EventForwarder();
	public int frame;
	public int cycleLimit;
	public int tickCount;
	public int phaseA;
	public int phaseB;
	public int phaseC;
	public int phaseD;
	private int accumulator;

	public Ticker2(){
		entity.handler = this;
	}

	// A tab's animation, cycling through frames 1..cycleLimit.
	public Ticker2(ControlPanel owner, int cycleLimit){
		this();
		this.owner = owner;
		this.cycleLimit = cycleLimit;
	}

	public final void onEvent(int type, int elapsed){
		// elapsed time is capped and advances the frame once per 100 units
		if(elapsed > 500){
			elapsed = 500;
		}
		this.accumulator += elapsed;
		while(this.accumulator >= 100){
			this.accumulator -= 100;
			this.frame++;
			if(this.frame > cycleLimit){
				this.frame = 1;
			}
			this.phaseA = Codec.power(this.frame, 2);
			// phaseB lags two frames behind and is held at 0 for frames 1 and 2.
			int previous = this.frame - 2;
			if(previous <= 0){
				previous = 0;
			}
			this.phaseB = Codec.power(previous, 2);
			GameUtil.redraw(owner.context);
		}
	}
}
