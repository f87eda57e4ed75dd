// Drawable with dimensions and raw data.
public abstract class Drawable {
    public void load(Reader reader) {
    }

    public short width;
    public short height;
    public byte[] data;

    public Drawable() {
        super();
        this.data = null;
    }
}
