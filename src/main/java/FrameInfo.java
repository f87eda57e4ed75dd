// Frame reference with its source reader.
public final class FrameInfo {
    public Reader source;
    public int limit = 70;
    public int index;
    public boolean loaded;
}
