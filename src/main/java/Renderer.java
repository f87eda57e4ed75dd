// Draws a nine-slice frame clipped to the visible area: tiles 0, 1, 2 form the top row,
// 3, 8, 4 the middle row and 5, 6, 7 the bottom row. The middle and bottom rows are
// drawn only when the sprite has more than three tiles, the centre only with more than eight.

public final class Renderer extends LayoutNode
{
    public Sprite tiles;

    public Renderer(Sprite tiles)
    {
        // tiles stays null and the node is not attached when no sprite is given.
        this.tiles = null;
        if (tiles != null)
        {
            this.tiles = tiles;
            Core.attach(this);
        }
    }

    /**
     * Intersects the node's absolute rectangle with the current clip; if nothing is visible,
     * neither the frame nor the children are laid out.
     */
    public final void layout(RenderState graphics)
    {
        short offsetX = x;
        short offsetY = y;
        short width = this.width;
        short height = this.height;
        short viewX = graphics.clipX;
        short viewY = graphics.clipY;
        short viewW = graphics.clipWidth;
        short viewH = graphics.clipHeight;
        short drawX = Core.absoluteX(this);
        short drawY = Game.absoluteY(this);
        int viewRight = viewX + viewW;
        int drawRight = drawX + width;
        int viewBot = viewY + viewH;
        int drawBot = drawY + height;
        if (viewX > drawX)
        {
            drawX = viewX;
        }
        if (viewY > drawY)
        {
            drawY = viewY;
        }
        if (viewRight < drawRight)
        {
            drawRight = viewRight;
        }
        if (viewBot < drawBot)
        {
            drawBot = viewBot;
        }
        // Widths are cast back to short, so sizes beyond the short range would wrap.
        short clippedW = (short) (drawRight - drawX);
        short clippedH = (short) (drawBot - drawY);
        if (clippedW > 0 && clippedH > 0)
        {
            Game.setClip(drawX, drawY, clippedW, clippedH, graphics);
            // The tile count is the frame count divided by 8.
            int numCorners = tiles.frames.length >> 3;
            Sprite sprite = tiles;
            short topH = Core.tileHeight(1, sprite);
            short cornerW = Game.tileWidth(0, sprite);
            short rightW = Game.tileWidth(2, sprite);
            short botH = 0;
            if (numCorners > 3)
            {
                botH = Core.tileHeight(6, sprite);
            }
            // Edges stretch across what the corners leave over; with width 100 and both corner
            // widths 8, innerW is 84 and the right column starts at offsetX + 92.
            short innerW = (short) (width - cornerW - rightW);
            short drawLeft = (short) (offsetX + cornerW);
            short drawMidRight = (short) (drawLeft + innerW);
            // botH stays 0 with three or fewer tiles, so the top row's edge then fills all of the
            // height below topH.
            short innerH = (short) (height - topH - botH);
            // Tiles are placed from the node's own x and y, while clipping uses the absolute
            // position.
            short drawTop = (short) (offsetY + topH);
            short drawBotBar = (short) (drawTop + innerH);
            if (numCorners > 3)
            {
                if (numCorners >= 8 && numCorners != 8)
                {
                    Game.drawTile(8, graphics, drawLeft, drawTop, innerW, innerH, true, true, tiles);
                }
                Game.drawTile(3, graphics, offsetX, drawTop, cornerW, innerH, false, true, tiles);
                Game.drawTile(4, graphics, drawMidRight, drawTop, rightW, innerH, false, true, tiles);
                Game.drawTile(6, graphics, drawLeft, drawBotBar, innerW, botH, true, false, tiles);
                // Corner tiles are drawn with size 0 and no stretching.
                Game.drawTile(5, graphics, offsetX, drawBotBar, (short) 0, (short) 0, false, false, tiles);
                Game.drawTile(7, graphics, drawMidRight, drawBotBar, (short) 0, (short) 0, false, false, tiles);
            }

            Game.drawTile(1, graphics, drawLeft, offsetY, innerW, topH, true, false, tiles);
            Game.drawTile(0, graphics, offsetX, offsetY, (short) 0, (short) 0, false, false, tiles);
            Game.drawTile(2, graphics, drawMidRight, offsetY, (short) 0, (short) 0, false, false, tiles);
            // The caller's clip is restored before the children are laid out, so they are not
            // limited to the frame's visible area.
            Game.setClip(viewX, viewY, viewW, viewH, graphics);
            super.layout(graphics);
        }
    }

    public final void onPaint(int command, boolean active, Tweener frame)
    {
        super.onPaint(command, active, frame);
    }
}
