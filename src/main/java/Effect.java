// Node that shows one frame of a sprite at its position.
public final class Effect extends Actor2 {
	public Sprite sprite;
	public int frame;

	public void layout(RenderState g) {
		// Without a sprite nothing is drawn.
		if (this.sprite != null) {
			Engine.drawFrame(this.frame, g, this.x, this.y, (short) 0, (short) 0, false, false, this.sprite);
		}
	}
}
