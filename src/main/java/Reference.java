public final class Reference {
    public FrameInfo map;
    public Sprite[] blocks = null;
    public LayoutNode layer;
    public Budget world;

    public Reference() {
        this.blocks = new Sprite[19];
    }
}
