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

	public final void onEvent(int type, int elapsed){
		// elapsed time is capped and advances the frame once per 100 units
		if(elapsed > 500){
			elapsed = 500;
		}
		this.accumulator += elapsed;
		if(this.accumulator >= 100){
			this.accumulator -= 100;
			this.frame++;
			if(this.frame > cycleLimit){
				this.frame = 1;
			}
			this.phaseA = GameUtil.phaseOf(this.frame, 2);
			int previous = this.frame - 2;
			if(previous <= 0){
				previous = 0;
			}
			this.phaseB = GameUtil.phaseOf(previous, 2);
			GameUtil.redraw(owner.context);
		}
	}
}
