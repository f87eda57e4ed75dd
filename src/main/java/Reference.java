// A block of bytes: font metrics ([1] line height, [2] first-line reduction), a level's map, a sound clip.
public final class Reference {
    public FrameInfo map;
    public Sprite[] blocks = null;
    public LayoutNode layer;
    public Budget world;
    public byte[] data;

    public Reference() {
        this.blocks = new Sprite[19];
    }

    public Reference(int size) {
        this.data = new byte[size];
    }
}
