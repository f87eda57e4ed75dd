/**
 * Turns length characters of bytes, read from offset onward, into a String, at either one or two
 * bytes per character.
 */
public final class CompactText {
    public int offset;
    public short length;
    public byte encoding;
    public byte[] bytes;

    public final String toString() {
        StringBuffer lcs = new StringBuffer();
        for (int i = 0; i < this.length; i++) {
            short s;
            // Zero low seven bits of encoding mean two big-endian bytes per character; otherwise
            // one byte each, and bytes above 127 go through Engine.shortTable at s - 128.
            if ((this.encoding & Byte.MAX_VALUE) == 0) {
                s = (short) (((bytes[(this.offset + (i << 1))] & 255) << 8) | (bytes[(this.offset + (i << 1)) + 1] & 255));
            } else {
                s = (short) (bytes[this.offset + i] & 255);
            }
            char c = (char) (s > (short) 127 && (this.encoding & Byte.MAX_VALUE) != 0 ? Engine.shortTable[s - 128] : s);
            lcs.append(c);
        }
        return lcs.toString();
    }
}
