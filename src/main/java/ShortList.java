// Growable zero-terminated short array used as text.
public final class ShortList {
    public short[] chars;

    public ShortList() {
        super();
        CityUtils.initSize(65, this);
    }

    public ShortList(char unused) {
        super();
        short[] empty;
        (empty = new short[1])[0] = 0;
        Codec.initShorts(empty, 0, 0, this);
    }

    public ShortList(short[] source) {
        super();
        Codec.initShorts(source, 0, CityUtils.lengthUntilZero(source), this);
    }

    public ShortList(ShortList source) {
        super();
        Codec.initShorts(source.chars, 0, CityUtils.lengthUntilZero(source.chars), this);
    }

    public ShortList(ShortList source, int start, int length) {
        super();
        Codec.initShorts(source.chars, start, length, this);
    }

    public ShortList(int size) {
        super();
        CityUtils.initSize(size, this);
    }

    public ShortList(byte size) {
        super();
        CityUtils.initSize(size, this);
    }

    public void insert(int index, short value) {
        int length = CityUtils.lengthUntilZero(this.chars);
        if (index <= length) {
            Codec.ensureSize(length + 1, this);
            length++;
            for (; length > index; length--) {
                this.chars[length] = this.chars[length - 1];
            }
            this.chars[index] = value;
        }
    }

    public ShortList copyAndAppend(ShortList other) {
        short[] otherData = other.chars;
        ShortList copy = new ShortList(this.chars);
        copy.append(otherData);
        return copy;
    }

    public ShortList append(short[] other) {
        if (this.chars == other) {
            return this;
        }
        int length;
        int otherLength;
        Codec.ensureSize((length = CityUtils.lengthUntilZero(this.chars)) + (otherLength = CityUtils.lengthUntilZero(other)), this);
        // Copies the terminating zero as well.
        Codec.copyShorts(this.chars, other, length, 0, otherLength + 1);
        return this;
    }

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
