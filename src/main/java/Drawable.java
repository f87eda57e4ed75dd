// Drawable with dimensions and raw data.
public abstract class Drawable {
    /**
     * Does nothing here; a subclass may read its own contents.
     */
    public void load(Reader reader) {
    }

    public short width;
    public short height;
    public byte[] data;
    // The decoded picture that is drawn.
    public javax.microedition.lcdui.Image image;

    public Drawable() {
        super();
        this.data = null;
    }
}
