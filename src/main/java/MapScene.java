/**
 * Draws and advances the isometric city map. The constructor sizes tile id and attribute arrays
 * for the 84 by 84 map and fits the view to the screen's menu item bounds. layout paints the
 * background, every tile, and a ring overlay around the ticker's point, then the layer and the
 * base scene. onResize caps the time step and repositions the menu when the timer fires or the
 * scroll moves.
 */
public final class MapScene extends BaseScene {

    public byte[] tileIds;
    public byte[] tileAttrs;
    public Tweener input;
    public Bounds viewport;
    public boolean dirty;
    public Budget scroller;
    public PlayerState playerState;
    public Ticker timer;
    public Sprite[] buffers;
    public FrameInfo spriteSet;
    public Effect scratch;
    public LayoutNode view;

    public MapScene() {
        this.buffers = null;
        this.tileIds = null;
        this.tileAttrs = null;
        this.scroller = Codec.getBudget();
        this.playerState = Codec.getPlayerState();
        this.buffers = new Sprite[9];
        // Both arrays are indexed x + y * 84 in layout.
        this.tileIds = new byte[7056];
        this.tileAttrs = new byte[7056];
        this.viewport = new Bounds();
        this.timer = new Ticker();
        CityUtils.setViewRect(Codec.toRect(((MenuItem) CityUtils.gameState.screen).x, ((MenuItem) CityUtils.gameState.screen).y, ((MenuItem) CityUtils.gameState.screen).width, ((MenuItem) CityUtils.gameState.screen).height), this);
    }

    public final LayoutNode createView() {
        return view;
    }

    public final void layout(RenderState state) {
        Ticker2 ticker2 = Codec.getPlayerState().ticker;
        Bounds bounds = this.viewport;
        // Clears the whole 320 by 240 screen with one fixed colour before any tile is drawn.
        Codec.fillRect((short) 0, (short) 0, (short) 320, (short) 240, 14, 65, 39, state);
        int y = 0;
        while (y <= 83) {
            int x = 0;
            while (x <= 83) {
                // isometric projection of the 84x84 map, offset by the 16.16 scroll position
                int cornerX = (x << 2) - (y << 2) - (bounds.scrollX >> 16);
                int cornerY = (x << 1) + (y << 1) - (bounds.scrollY >> 16);
                Codec.drawTile(state, this.tileIds[x + y * 84], cornerX, cornerY, this.tileAttrs[x + y * 84], this);
                // World coordinates use the same 84 and 42 origin that CellGrid gives its nodes.
                int worldY = y + 42;
                int worldX = x + 84;
                boolean cellInOvalRange = false;
                if (ticker2.active) {
                    // The cell is marked when this measure falls in either half-open band, phaseB
                    // up to phaseA or phaseD up to phaseC.
                    int leftOffset = Codec.power(Math.abs(ticker2.tickCount
                            - worldX), 2) + Codec.power(Math.abs(ticker2.tickSpeed - worldY), 2);
                    boolean inInnerRange = leftOffset < ticker2.phaseA && leftOffset >= ticker2.phaseB;
                    boolean inOuterRange = leftOffset < ticker2.phaseC && leftOffset >= ticker2.phaseD;
                    cellInOvalRange = inInnerRange || inOuterRange;
                }
                if (cellInOvalRange) {
                    Codec.drawTile(state, (byte) 8, cornerX, cornerY, (byte) 0, this);
                }
                ++x;
            }
            ++y;
        }
        CityUtils.drawLayer(state);
        super.layout(state);
    }

    public final void onResize(int time, int liveTicks) {
        // A step longer than 500 is cut to 500 so the timer and scroll never jump further in one
        // call.
        if (liveTicks > 500) {
            liveTicks = 500;
        }
        super.onResize(time, liveTicks);
        // dirty is true only for a call in which the timer fired; scrolling repositions the menu
        // without setting it.
        this.dirty = false;
        if (this.timer.tickTimer(liveTicks)) {
            CityUtils.positionMenu(false, false, this);
            this.dirty = true;
        }
        if (CityUtils.advanceScroll(liveTicks, this.viewport)) {
            CityUtils.positionMenu(false, false, this);
        }
    }
}
