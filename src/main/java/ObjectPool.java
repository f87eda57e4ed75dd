public final class ObjectPool {

	// Constructor. Builds a pool with default capacity.
	public ObjectPool() {
		capacity = 5;
		step = 1;
		items = Codec.createArray(capacity);
	}

	// Constructor. Builds a pool with given capacity and steps.
	public ObjectPool(int cap, int stps) {
		capacity = cap;
		step = stps;
		// With a capacity of 0 or less, or a negative step, items stays null.
		if (capacity > 0 && step >= 0) {
			items = Codec.createArray(cap);
		}
	}

	public int count;

	public int step;

	// Pool capacity.
	public int capacity;

	// Pool item storage.
	public Object[] items = null;

}
