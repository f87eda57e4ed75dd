/**
 * Int array plus size and capacity; values stays null unless a nonzero length is given, and the
 * default capacity is 32.
 */
public final class IntBuffer {
    public int capacity;
    public int[] values;
    public int size;

    public IntBuffer() {
        this.capacity = 32;
        this.values = null;
    }

    public IntBuffer(int length, int capacity) {
        this.values = null;
        this.capacity = capacity;
        if (length != 0) {
            this.values = new int[length];
        }
    }
}
