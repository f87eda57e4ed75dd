/*
 * Full-screen MIDP canvas that forwards key and visibility events to the engine's input object and
 * repaints from the shared render state. paint runs under the engine lock: it reads the viewport
 * once, marks the whole screen dirty unless a partial repaint is pending, merges dirty rectangles,
 * optionally clears the viewport to black, then lays out the screen once per rectangle with the
 * clip narrowed to it. A key press within 50 ms of the last posted release is dropped together
 * with its release.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	/**
	 * The viewport is cached on the first paint, so later changes to the context viewport are not
	 * picked up here.
	 */
	private short viewX;
	private short viewY;
	private short viewWidth;
	private short viewHeight;
	private boolean viewportRead;
	/**
	 * Time of the last posted key release, which keyPressed uses for its 50 ms filter.
	 */
	private long lastRelease = System.currentTimeMillis();
	public int mode;
	// Game time of the last frame.
	public int lastTime;
	private RenderState context;

	public GameCanvas() {
		((Canvas) this).setFullScreenMode(true);
		context = Engine.context;
	}

	public final void hideNotify() {
		Logic.pause(Engine.input);
		Engine.input.waitingShown = true;
	}

	public final void showNotify() {
		Engine.input.resume();
		Engine.postEvent((short) 7, Engine.input);
	}

	public final void sizeChanged(int width, int height) {}

	public final void keyPressed(int keyCode) {
		// presses arriving too soon after a release are ignored, as is their release
		if (System.currentTimeMillis() - lastRelease < 50L) {
			Engine.input.skipRelease = true;
			return;
		}
		Logic.postKey((short) 1, keyCode, Engine.input);
	}

	public final void keyReleased(int keyCode) {
		if (Engine.input.skipRelease) {
			Engine.input.skipRelease = false;
			return;
		}
		// Only posted releases refresh this time; a skipped release leaves it as it was.
		lastRelease = System.currentTimeMillis();
		Logic.postKey((short) 2, keyCode, Engine.input);
	}

	public final void paint(Graphics g) {
		Object lock;
		synchronized (lock = Engine.lockObject) {
			if (!this.viewportRead) {
				short[] viewport = Engine.context.viewport;
				viewX = viewport[0];
				viewY = viewport[1];
				this.viewWidth = viewport[2];
				viewHeight = viewport[3];
				this.viewportRead = true;
			}
			Logic.setViewport(viewX, viewY, this.viewWidth, viewHeight, this.context);
			this.context.graphics = g;
			RenderState ctx;
			// With no partial repaint pending, the list is reset to one rectangle covering the
			// full dimensions.
			if (!(ctx = Engine.context).partialRepaint) {
				ctx.rectCount = 0;
				Logic.addDirtyRect((short) 0, (short) 0, (short) ctx.dimensions[0], (short) ctx.dimensions[1], ctx);
			}
			// merge dirty rectangles whose bounding box adds little extra area
			int[] areas = ctx.rectArea;
			// For example, 0,0,10x10 and 10,0,10x10 have a 20x10 bounding box of area 200 against
			// 100+100, so the extra 0 is within mergeSlack: slot i takes the box, later slots
			// shift down, and j-- rechecks the rectangle that moved into slot j.
			for (int i = 0; i < ctx.rectCount - 1; i++) {
				short x1 = ctx.rectX[i];
				short y1 = ctx.rectY[i];
				short w1 = ctx.rectWidth[i];
				short h1 = ctx.rectHeight[i];
				for (int j = i + 1; j < ctx.rectCount; j++) {
					short x2 = ctx.rectX[j];
					short y2 = ctx.rectY[j];
					short w2 = ctx.rectWidth[j];
					short h2 = ctx.rectHeight[j];
					short minX = x2;
					if (x1 < x2) {
						minX = x1;
					}
					short left = minX;
					short minY = y2;
					if (y1 < y2) {
						minY = y1;
					}
					short top = minY;
					short right1;
					short right;
					if ((right1 = (short) (x1 + w1)) > (right = (short) (x2 + w2))) {
						right = right1;
					}
					short width = (short) (right - left);
					short bottom1;
					short bottom;
					if ((bottom1 = (short) (y1 + h1)) > (bottom = (short) (y2 + h2))) {
						bottom = bottom1;
					}
					short height = (short) (bottom - top);
					int area;
					if ((area = width * height) - (ctx.rectArea[i] + ctx.rectArea[j]) <= ctx.mergeSlack) {
						ctx.rectX[i] = left;
						ctx.rectY[i] = top;
						ctx.rectWidth[i] = width;
						ctx.rectHeight[i] = height;
						areas[i] = area;
						for (int k = j + 1; k < ctx.rectCount; k++) {
							ctx.rectX[k - 1] = ctx.rectX[k];
							ctx.rectY[k - 1] = ctx.rectY[k];
							ctx.rectWidth[k - 1] = ctx.rectWidth[k];
							ctx.rectHeight[k - 1] = ctx.rectHeight[k];
							areas[k - 1] = areas[k];
						}
						// Reload the grown rectangle so that later candidates are compared against
						// it.
						x1 = ctx.rectX[i];
						y1 = ctx.rectY[i];
						w1 = ctx.rectWidth[i];
						h1 = ctx.rectHeight[i];
						ctx.rectCount--;
						j--;
					}
				}
			}
			// While clearFrames is positive, each paint fills the viewport with black once,
			// decrements the counter and then restores the previous colour.
			if (ctx.clearFrames > 0) {
				ctx.clearFrames--;
				short[] rgb;
				(rgb = new short[3])[0] = 0;
				rgb[1] = 0;
				rgb[2] = 0;
				short fillX;
				short clipX = fillX = Engine.context.viewport[0];
				short fillY;
				short clipY = fillY = Engine.context.viewport[1];
				short fillWidth;
				short clipWidth = fillWidth = Engine.context.viewport[2];
				short fillHeight;
				short clipHeight = fillHeight = Engine.context.viewport[3];
				int color = ctx.graphics.getColor();
				Logic.setClip((int) clipX, (int) clipY, (int) clipWidth, (int) clipHeight, ctx);
				ctx.graphics.setColor(rgb[0], rgb[1], rgb[2]);
				ctx.graphics.fillRect(fillX, fillY, fillWidth, fillHeight);
				ctx.graphics.setColor(color & 0xffffff);
			}
			ctx.rectIndex = 0;
			// This clip is passed to restoreClip after every rectangle, before the next
			// intersection is computed.
			short savedX = ctx.clipX;
			short savedY = ctx.clipY;
			short savedWidth = ctx.clipWidth;
			short savedHeight = ctx.clipHeight;
			// draw the root once per dirty rectangle, clipped to it
			while (true) {
				int found;
				if (ctx.rectIndex >= ctx.rectCount) {
					found = 0;
				} else {
					int index = ctx.rectIndex;
					short rectLeft = ctx.rectX[index];
					short rectTop = ctx.rectY[index];
					int rectRight = rectLeft + ctx.rectWidth[index];
					int clipRight = ctx.clipX + ctx.clipWidth;
					int rectBottom = rectTop + ctx.rectHeight[index];
					int clipBottom = ctx.clipY + ctx.clipHeight;
					// The clip becomes the intersection of the rectangle and the current clip; for
					// example, rect 0,0,50x50 with clip 10,10,100x100 gives 10,10,40x40.
					if (rectLeft > ctx.clipX) {
						ctx.clipX = rectLeft;
					}
					if (rectTop > ctx.clipY) {
						ctx.clipY = rectTop;
					}
					if (rectRight < clipRight) {
						clipRight = rectRight;
					}
					if (rectBottom < clipBottom) {
						clipBottom = rectBottom;
					}
					ctx.clipWidth = (short) (clipRight - ctx.clipX);
					ctx.clipHeight = (short) (clipBottom - ctx.clipY);
					ctx.rectIndex++;
					found = 1;
				}
				if (found == 0) {
					// After the last rectangle the list is emptied, rectIndex is set to -1 and the
					// root is marked not dirty.
					ctx.rectIndex = -1;
					ctx.rectCount = 0;
					Engine.app.root.dirty = false;
					break;
				}
				// An empty intersection skips the layout but still restores the clip.
				if (ctx.clipWidth > 0 && ctx.clipHeight > 0) {
					ctx.graphics.setClip(ctx.clipX, ctx.clipY, ctx.clipWidth, ctx.clipHeight);
					Engine.gameState.screen.layout(ctx);
					Engine.restoreClip(savedX, savedY, savedWidth, savedHeight, ctx);
					continue;
				}
				Engine.restoreClip(savedX, savedY, savedWidth, savedHeight, ctx);
			}
		}
		Engine.repaintNeeded = false;
		// When input reports a restore, the screen is marked dirty and another repaint is
		// requested.
		if (Engine.input.restored) {
			Engine.repaintNeeded = true;
			Codec.markDirty(Engine.gameState.screen);
			Engine.input.restored = false;
		}
	}
}
