/*
 * Shared drawing state holding the graphics target, viewport, current clip and dirty rectangles
 * with their areas, which the canvas paint reads and updates; the constructor fills it from a
 * config array through Engine.initContext.
 */
import javax.microedition.lcdui.Graphics;

public final class RenderState {
	public short mode = 1;
	public int mergeSlack;
	public short[] rectWidth;
	public short clipX;
	public short limit;
	public int[] rectArea;
	public short[] rectX;
	public short clipY;
	public int rectIndex;
	public short boxY;
	public int[] dimensions;
	public short[] rectHeight;
	public short[] rectY;
	public int clearFrames;
	public short[] viewport;
	public Graphics graphics;
	public short clipWidth;
	public int rectCount;
	public boolean enabled;
	public boolean partialRepaint;
	// What is drawn now lies wholly inside the clip.
	public boolean dirty;
	public short clipHeight;

	public RenderState(int[] config) {
		Engine.initContext(config, this);
	}
}
