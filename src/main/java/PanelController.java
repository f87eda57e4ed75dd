// Panel whose thumb widget is placed along a track according to a 0..255 value.
public final class PanelController extends GameScreen {
    private FrameWidget anchor;
    private FrameWidget thumb;
    public Renderer renderer;

    public PanelController() {
    }

    // The HUD's own node: the ticks of its timer group go on to the HUD.
    public PanelController(HudController hud) {
        this.handler = hud;
    }

    public void show() {
    }

    public void hide() {
        // Detaches the node before dropping the renderer, so a second hide does nothing.
        if (this.renderer != null) {
            this.renderer.setNode((LayoutNode) null);
            this.renderer = null;
        }
    }

    public void handleKey(int value) {
        // Maps 0..255 onto a 49-pixel track below the anchor, centred on the thumb: 128 gives 128
        // * 49 / 255 = 24 below anchor.y.
        Codec.setPosition(this.anchor.x, (short) (value * 49 / 255 + this.anchor.y - this.thumb.height / 2), this.thumb);
    }

    public void handleEvent(Reader reader, int base) {
        // The widgets depend on base (base + 282, base + 285); the renderer's sprite is always
        // read at 316.
        this.anchor = (FrameWidget) Codec.readObject(base + 282, reader);
        this.thumb = (FrameWidget) Codec.readObject(base + 285, reader);
        this.renderer = new Renderer((Sprite) Codec.readObject(316, reader));
    }
}
