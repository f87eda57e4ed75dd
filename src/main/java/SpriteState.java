public final class SpriteState {
    public int kind;
    public byte mode;
    public IntBuffer values = new IntBuffer(5, 0);

    public SpriteState() {
        super();
        this.mode = (byte) 3;
    }
}
