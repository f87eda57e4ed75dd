// Growable zero-terminated short array used as text.
public final class ShortList {
    public short[] data;

    public ShortList() {
        super();
        CityUtils.initSize(65, this);
    }

    /**
     * Makes an empty text holding a single zero terminator, so its length is 0. The char argument
     * only selects this constructor.
     */
    public ShortList(char unused) {
        super();
        short[] empty;
        (empty = new short[1])[0] = 0;
        Codec.initShorts(empty, 0, 0, this);
    }

    /**
     * Copies only up to the terminator that textLength finds.
     */
    public ShortList(short[] source) {
        super();
        Codec.initShorts(source, 0, CityUtils.textLength(source), this);
    }

    public ShortList(ShortList source) {
        super();
        Codec.initShorts(source.data, 0, CityUtils.textLength(source.data), this);
    }

    public ShortList(ShortList source, int start, int length) {
        super();
        Codec.initShorts(source.data, start, length, this);
    }

    public ShortList(int size) {
        super();
        CityUtils.initSize(size, this);
    }

    public ShortList(byte size) {
        super();
        CityUtils.initSize(size, this);
    }

    /**
     * Shifts the tail, terminator included, one place right, then writes value at index. An index
     * past the length does nothing. Example: "ab" with insert(1, 'x') moves 0 to [3] and 'b' to
     * [2], then writes 'x' at [1], giving "axb".
     */
    public void insert(int index, short value) {
        int length = CityUtils.textLength(this.data);
        if (index <= length) {
            Codec.ensureSize(length + 1, this);
            length++;
            for (; length > index; length--) {
                this.data[length] = this.data[length - 1];
            }
            this.data[index] = value;
        }
    }

    /**
     * Leaves this list unchanged and returns a new list holding this text followed by other's
     * text.
     */
    public ShortList copyAndAppend(ShortList other) {
        short[] otherData = other.data;
        ShortList copy = new ShortList(this.data);
        copy.append(otherData);
        return copy;
    }

    public ShortList append(short[] other) {
        // Appending a list's own array to itself returns the list unchanged.
        if (this.data == other) {
            return this;
        }
        int length;
        int otherLength;
        // Other's text is copied starting at this list's terminator, position length, so the two
        // texts join with no gap.
        Codec.ensureSize((length = CityUtils.textLength(this.data)) + (otherLength = CityUtils.textLength(other)), this);
        // Copies the terminating zero as well.
        Codec.copyShorts(this.data, other, length, 0, otherLength + 1);
        return this;
    }

    /**
     * Returns true only for another ShortList whose array equalArrays accepts against this one.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof ShortList) {
            ShortList other = (ShortList) object;
            boolean same = CityUtils.equalArrays(other, this);
            if (same) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }
}
