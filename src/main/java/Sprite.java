/**
 * Pairs an array of frame shorts with a Drawable image.
 */
public final class Sprite {
    public short[] frames;
    public Drawable image;
}
