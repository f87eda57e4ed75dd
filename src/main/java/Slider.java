// A bar with two values: 0 the progress, 1 the date it is bound to.
public final class Slider extends Actor2 {
	public int[] values = new int[2];

	public void setValue(int index, int value) {
		// Only a real change marks the bar dirty; index must be 0 or 1.
		if (this.values[index] != value) {
			this.values[index] = value;
			Codec.markDirty(this);
		}
	}
}
