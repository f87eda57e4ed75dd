// Combines two sub-budgets: flags are OR-ed, values are averaged.
public final class CompoundTrigger extends TrackedValue {
    /**
     * Does nothing, and commit is not passed on to the parts.
     */
    public void commit() {
    }

    private int count;
    private TrackedValue[] items;

    public CompoundTrigger(byte type, TrackedValue[] parts) {
        super(type);
        // Only the first two entries of parts are used. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        this.items = new TrackedValue[2];
        this.count = 2;
        for (int index = 0; index < 2; index++) {
            this.items[index] = parts[index];
        }
    }

    public boolean isIncreased() {
        boolean result = false;
        for (int index = 0; index < this.count; index++) {
            result |= this.items[index].isIncreased();
        }
        return result;
    }

    public boolean isDecreased() {
        boolean result = false;
        for (int index = 0; index < this.count; index++) {
            result |= this.items[index].isDecreased();
        }
        return result;
    }

    /**
     * Ignored, since getValue derives the value from the parts.
     */
    public void setValue(int value) {
    }

    public int getValue() {
        int total = 0;
        for (int index = 0; index < this.count; index++) {
            total += this.items[index].getValue();
        }
        // Integer average, truncated: parts worth 5 and 8 give 13/2 = 6.
        return total / this.count;
    }
}
