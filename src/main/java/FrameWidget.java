// Widget that draws a Drawable at its position, optionally mirrored or flipped.
public class FrameWidget extends Actor2 {
    public boolean mirrored;
    public boolean flipped;
    public Drawable drawable;

    /**
     * Reads the base fields, then the drawable as type 21, then a flag byte. Bit 1 of the flag
     * byte sets mirrored and bit 2 sets flipped.
     */
    public void readFrom(Reader reader) {
        Codec.readBase(reader, this);
        this.drawable = (Drawable) CityUtils.readValue((byte) 21, true, reader);
        byte flags = CityUtils.readByte(reader.source);
        this.mirrored = (flags & 1) != 0;
        this.flipped = (flags & 2) != 0;
    }

    // Shows the picture of a sprite, at the picture's size.
    public void setSource(Sprite sprite) {
        this.drawable = sprite.image;
        Globals.setSize(sprite.image.width, sprite.image.height, this);
        Codec.markDirty(this);
    }

    /**
     * Draws nothing without a drawable. The mirror and flip bits are ORed with 0xff into the mode.
     * With neither bit set, the drawable is drawn plainly at the widget's size. Otherwise the
     * whole source image, from 0,0 at its own width and height, is drawn with the transform into
     * the widget's box.
     */
    public void layout(RenderState target) {
        Drawable drawable = this.drawable;
        if (drawable == null) {
            return;
        }
        boolean mirrored = this.mirrored;
        boolean flipped = this.flipped;
        int transform = 0;
        if (mirrored) {
            transform = 524288;
        }
        if (flipped) {
            transform |= 0x100000;
        }
        int mode = 0xff | transform;
        if (!this.mirrored && !this.flipped) {
            Codec.drawFrame(drawable, this.x, this.y, (short) 0, (short) 0, this.width, this.height, mode, target);
            return;
        }
        Codec.drawFrameRegion(drawable, drawable.width, drawable.height, (short) 0, (short) 0, (short) 0, (short) 0,
                drawable.width, drawable.height, this.x, this.y, this.width, this.height, mode, target);
    }
}
