// Screen that fills its text box and labels from resource entries.
public final class ScrollScreen extends BaseScreen {
    /**
     * Sets the resource indexes that build reads: the body text, the left and right label texts,
     * and -73 as the secondary label's offset.
     */
    public ScrollScreen(int id, int bodyIndex) {
        super(id, 1114146, 11, (byte) 0);
        this.bodyIndex = bodyIndex;
        this.labelOffset = -73;
        this.leftIndex = 19;
        this.rightIndex = 16;
    }

    /**
     * Resource index 9 is the text placed in the text box at resource index 6. getTextIndex
     * exposes it.
     */
    private int textIndex = 9;

    /**
     * Runs the base build first, then reads every text from its resources. The primary label sits
     * at offset 0 and the secondary label at labelOffset.
     */
    public void build() {
        super.build();
        Reader resources = this.resources;
        ShortList text = (ShortList) Codec.readObject(this.textIndex, resources);
        ((TextBox) Codec.readObject(6, resources)).setText(text);
        ShortList body = (ShortList) Codec.readObject(this.bodyIndex, resources);
        Codec.setLabel(body, caption);
        Codec.setLabel((ShortList) Codec.readObject(this.leftIndex, resources), primaryLabel);
        Codec.setOffset(0, primaryLabel);
        Codec.setLabel((ShortList) Codec.readObject(this.rightIndex, resources), secondaryLabel);
        Codec.setOffset(this.labelOffset, secondaryLabel);
    }

    private int bodyIndex;
    private int labelOffset;
    private int leftIndex;
    private int rightIndex;

    public int getTextIndex() {
        return this.textIndex;
    }
}
