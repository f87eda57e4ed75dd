public final class Counter {
	public int start = 0;
	public int offset = 0;
	public int step = 1;
	public int lower = Engine.unset;
	public int upper = Engine.unset;
	public int value;
}
