// A library section in use: its id (index) and its reader.
public final class FrameInfo {
    public Reader reader;
    /**
     * 70, the same number as the library table's frame slots.
     */
    public int limit = 70;
    public int index;
    public boolean loaded;
}
