/*
 * Drives the engine through JUnit on an emulated phone. Most tests first bring the game to its
 * main menu with Phone.toMainMenu, then read or change engine state while holding
 * Globals.lockObject, so the engine's thread cannot change that state between steps. Others build
 * lists, labels, sprites and tweeners directly and call their update or layout methods with chosen
 * times, so results can be checked exactly. Helpers hold a key for a set time, read one pixel, add
 * items to a list and cut one wrapped line out of a label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

// The engine: the start and its boot steps, pause and resume, keys with auto-repeat, drawing by dirty rectangles,
// lists, labels, pictures and tweens.
public class EngineTest {
	@Test
	public void startRunsEachBootStepOnceAndTakesTheRootOffTheClock() throws Exception {
		Phone.toMainMenu();
		synchronized (Globals.lockObject) {
			MenuItem root = Globals.gameState.screen;
			// After start, the root sits in state 1. Its boot queue queueC has been used up and
			// cleared, and the root is no longer a child of its clock.
			assertEquals(1, root.state);
			assertNull(root.owner.queueC);
			assertFalse(root.clock.children.contains(root));
			// 4: one save slot kept; 5: no locale, no language; 7: the JAD's MG_Impl is static
			assertNull(root.owner.bufferA.batches[1]);
			assertEquals(2, root.owner.queueE.count);
			assertEquals(1, root.owner.timer.count);
		}
	}

	@Test
	public void pauseStopsTheGameTimeAndResumeGoesOnWithoutThePause() throws Exception {
		Phone.toMainMenu();
		final MenuItem root = Globals.gameState.screen;
		// This is game time before the pause. After the resume it must have moved on by at least
		// the 400 ms sleep, less 20 ms of slack.
		long paused = root.timings[0];
		// pauseApp is called directly, as the phone would call it. The wait polls until the root
		// reports both suspended and not active.
		Globals.input.pauseApp();
		Phone.waitFor("the pause", new Phone.Check() {
			boolean done() {
				return root.suspended && !root.active;
			}
		});
		int before = Globals.canvas.lastTime;
		Thread.sleep(400);
		// While paused nothing is timed or drawn, so lastTime stays where it was across the whole
		// sleep.
		assertEquals(before, Globals.canvas.lastTime);
		Globals.input.startApp();
		Phone.waitFor("the resume", new Phone.Check() {
			boolean done() {
				return !root.suspended && root.active;
			}
		});
		Thread.sleep(100);
		// Over 500 ms of wall time passed, but under 300 ms passed on the canvas clock: the pause
		// is left out of game time.
		assertTrue(Globals.canvas.lastTime - before < 300);
		assertTrue(root.timings[0] - paused >= 380);
	}

	/**
	 * Holds a key for ms milliseconds, then waits 100 ms for the engine to act. It returns how far
	 * the list's selection moved forward, wrapped into 0..itemCount-1 so that a move past the last
	 * item still counts. For example, with 7 items a move from 6 to 1 gives (1 - 6 + 7) % 7 = 2.
	 */
	static int hold(int key, int ms, MenuItem list) throws InterruptedException {
		int before = list.offsetX;
		Globals.canvas.keyPressed(key);
		Thread.sleep(ms);
		Globals.canvas.keyReleased(key);
		Thread.sleep(100);
		return (list.offsetX - before + list.itemCount) % list.itemCount;
	}

	@Test
	public void keysMapToActionsAndAHeldArrowRepeatsAfterHalfASecond() throws Exception {
		BaseScreen menu = Phone.toMainMenu();
		int[] actions = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE };
		// The game actions UP, DOWN, LEFT, RIGHT and FIRE, given by their phone key codes, map to
		// 1 to 5 in that order.
		for (int i = 0; i < actions.length; i++) {
			assertEquals(i + 1, Codec.mapKey(Globals.canvas.getKeyCode(actions[i]), false));
		}
		// Digit and # keys come back from mapKey as their own characters. * does so with the
		// second argument true as well.
		assertEquals('1', Codec.mapKey('1', false));
		assertEquals('#', Codec.mapKey('#', false));
		assertEquals('*', Codec.mapKey('*', true));
		MenuItem entries = (MenuItem) Codec.getObject(4, menu.resources);
		int down = Globals.canvas.getKeyCode(Canvas.DOWN);
		try {
			// A 300 ms hold is shorter than the repeat delay, so only the press itself moves the
			// list, by one.
			assertEquals(1, hold(down, 300, entries));
			// repeats at about 500, 650, 800 and 950 ms
			int moved = hold(down, 1000, entries);
			// The press plus four repeats make 5. The lower bound of 3 leaves room for the test's
			// thread and the engine's ticks to drift apart.
			assertTrue("moved " + moved, moved >= 3 && moved <= 5);
			int at = entries.offsetX;
			// Once the key is released nothing repeats, so the selection holds still for 300 ms.
			Thread.sleep(300);
			assertEquals(at, entries.offsetX);
			// a press that comes within 50 ms of a release is dropped, and its release too
			Globals.canvas.keyPressed(down);
			Thread.sleep(80);
			Globals.canvas.keyReleased(down);
			Globals.canvas.keyPressed(down);
			Globals.canvas.keyReleased(down);
			Thread.sleep(100);
			// Of the two presses only the first counted: the list is one step on from where it
			// stood.
			assertEquals((at + 1) % entries.itemCount, entries.offsetX);
			// The game is still on screen 0, so no entry was activated by the moves.
			assertEquals(0, Globals.gameState.screen.screenId);
			// raw keys do not repeat
			Globals.canvas.keyPressed('#');
			Thread.sleep(100);
			assertEquals(0, Globals.gameState.screen.screenId);
			Globals.canvas.keyReleased('#');
		} finally {
			synchronized (Globals.lockObject) {
				// Puts the selection back on the first entry, so later tests find the menu where
				// they expect it. This is done under the lock because the engine reads the list.
				Codec.setSelection(0, false, entries);
			}
		}
	}

	/**
	 * Reads one pixel as ARGB through getRGB, using a scan length of 1.
	 */
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void dirtyRectanglesAreClippedMergedWhenCloseAndEachDrawnOnce() throws Exception {
		Phone.toMainMenu();
		synchronized (Globals.lockObject) {
			RenderState g = Globals.context;
			// Empties the dirty list so the counts below start from zero.
			g.rectCount = 0;
			// A 10 by 20 rectangle at (-5, 230) is clipped to the 320 by 240 screen. It keeps x 0
			// to 5 and y 230 to 240, which is 5 by 10.
			Logic.addDirtyRect((short) -5, (short) 230, (short) 10, (short) 20, g);
			// A rectangle starting at x 320 lies wholly off screen and is not added.
			Logic.addDirtyRect((short) 320, (short) 0, (short) 10, (short) 10, g);
			assertEquals(1, g.rectCount);
			assertEquals(5, g.rectWidth[0]);
			assertEquals(10, g.rectHeight[0]);
			// one more than there is room for: the whole screen is drawn
			for (int i = 0; i < g.rectX.length; i++) {
				// These 2 by 2 rectangles are 13 px apart, so each takes its own slot until the
				// list overflows.
				Logic.addDirtyRect((short) (i * 13), (short) 0, (short) 2, (short) 2, g);
			}
			assertEquals(1, g.rectCount);
			// The single rectangle left covers the whole screen: 320 * 240 = 76800.
			assertEquals(320 * 240, g.rectArea[0]);
			g.rectCount = 0;
			// The first two rectangles are 10 px apart, close enough to merge into one from x 0 to
			// 30. The third, at (300, 200), stays separate.
			Logic.addDirtyRect((short) 0, (short) 0, (short) 10, (short) 10, g);
			Logic.addDirtyRect((short) 20, (short) 0, (short) 10, (short) 10, g);
			Logic.addDirtyRect((short) 300, (short) 200, (short) 10, (short) 10, g);
			// A new mutable image starts white, so any pixel the paint did not touch stays
			// 0xFFFFFFFF.
			Image screen = Image.createImage(320, 240);
			Globals.canvas.paint(screen.getGraphics());
			// Painting uses up the dirty list.
			assertEquals(0, g.rectCount);
			// the main menu's background is drawn in the two near rectangles and the gap between them, and in the far
			// one, but not between them
			int background = 0xFF10304A;
			// x 15 lies in the gap between the two near rectangles. It was drawn because they
			// merged.
			assertEquals(background, pixel(screen, 15, 5));
			assertEquals(background, pixel(screen, 305, 205));
			assertEquals(0xFFFFFFFF, pixel(screen, 150, 100));
		}
	}

	/**
	 * Counts ControlItem activations that reach it as a menu's parent. It reports every event as
	 * handled.
	 */
	static final class Recorder extends LayoutNode {
		int activated;

		// an item activated: what a screen acts on
		public boolean handleEvent(Actor2 target, int event, int subtype) {
			activated += event == -111 && target instanceof ControlItem ? 1 : 0;
			return true;
		}
	}

	/**
	 * Appends a ControlItem to the list's items array, which must have room, and makes the list
	 * its parent. For a menu, group holds the hotkey character; the row below uses -1.
	 */
	static ControlItem item(MenuItem list, int group, boolean selected) {
		ControlItem item = new ControlItem();
		item.group = (byte) group;
		item.selected = selected;
		item.setParent(list);
		list.items[list.itemCount++] = item;
		return item;
	}

	@Test
	public void listsMoveOnTheirOwnAxisWrappingAndMenusTakeHotkeys() {
		synchronized (Globals.lockObject) {
			// A state-3 list with reverse false steps along its row with LEFT (3) and RIGHT (4),
			// the codes mapKey gives.
			MenuItem row = new MenuItem(3);
			row.reverse = false;
			row.items = new Actor2[3];
			for (int i = 0; i < 3; i++) {
				item(row, -1, false);
			}
			// Event -119 with LEFT moves from item 0 back round to the last, 2, and reports the
			// event handled.
			assertTrue(row.handleEvent(row, -119, 3));
			assertEquals(2, row.offsetX);
			// RIGHT from 2 wraps round to 0.
			row.handleEvent(row, -119, 4);
			assertEquals(0, row.offsetX);
			// DOWN is off this row's axis, so the event is not handled and the selection stays.
			assertFalse(row.handleEvent(row, -119, 2));
			assertEquals(0, row.offsetX);
			// a menu's hotkey picks its item (only the selected ones take hotkeys), shows it pressed, and
			// activates it once when it is let go
			Recorder screen = new Recorder();
			MenuItem menu = new MenuItem(4);
			menu.setParent(screen);
			menu.items = new Actor2[2];
			// The first '*' item is not selected, so the hotkey lands on the second one, at index
			// 1.
			item(menu, '*', false);
			ControlItem star = item(menu, '*', true);
			assertTrue(menu.handleEvent(menu, -119, '*'));
			assertEquals(1, menu.offsetX);
			assertTrue(star.pressed);
			assertEquals(0, screen.activated);
			// -121 with the same key lets it go: the item is no longer pressed and the Recorder
			// counts one activation.
			menu.handleEvent(menu, -121, '*');
			assertFalse(star.pressed);
			assertEquals(1, screen.activated);
		}
	}

	// A marquee (state 5) scrolls a text too wide for its box across at its speed, waits at the end, and comes back.
	@Test
	public void aMarqueeScrollsWhatDoesNotFitBackAndForth() {
		synchronized (Globals.lockObject) {
			// The text is 200 px wide and the box 100 px, so scrollX can range from 0 to 100.
			Actor2 text = new Actor2();
			text.width = 200;
			LayoutNode box = new LayoutNode();
			box.width = 100;
			MenuItem marquee = new MenuItem(5);
			// 1024 px a second, 100 ms at each end
			Codec.setupMarquee(text, box, 1024, 2, 100, marquee);
			assertTrue(marquee.scrolling);
			int atEnd = 0;
			int last = 0;
			boolean back = false;
			// At 1024 px a second, a 50 ms tick moves about 51 px. The far end is reached in two
			// ticks and held for about two, and the way back takes about two more. Twelve ticks,
			// 600 ms, finish back at 0.
			for (int tick = 0; tick < 12; tick++) {
				marquee.onResize(0, 50);
				assertTrue(marquee.scrollX >= 0 && marquee.scrollX <= 100);
				atEnd += marquee.scrollX == 100 ? 1 : 0;
				back |= marquee.scrollX < last;
				last = marquee.scrollX;
			}
			assertTrue("ticks at the end " + atEnd, atEnd >= 2 && atEnd <= 4);
			assertTrue(back);
			assertEquals(0, last);
		}
	}

	/**
	 * Each entry of lineStarts packs a line's first character index in the low 16 bits and its
	 * last, inclusive, in the high bits. For example, start 8 and end 10 cut 3 characters from the
	 * label's text.
	 */
	static String line(TextBox box, int i) {
		int start = box.lineStarts[i] & 0xFFFF;
		return new String(GameUtil.textOf(box.label), start, (box.lineStarts[i] >> 16) - start + 1);
	}

	@Test
	public void labelsWrapAtSpacesAndNewLinesWithinTheirWidth() {
		synchronized (Globals.lockObject) {
			Font font = Engine.fontOf(null);
			TextBox box = new TextBox();
			// The box is exactly as wide as "aaa bbb", so "aaa bbb ccc" must break before ccc.
			box.width = (short) font.stringWidth("aaa bbb");
			box.selected = true;
			box.setLabel(Globals.toShortString("aaa bbb ccc"));
			assertEquals(2, box.lineCount);
			assertEquals("aaa bbb", line(box, 0));
			assertEquals("ccc", line(box, 1));
			// lineWidths holds each line's pixel width in the font, without the space it broke at.
			assertEquals(font.stringWidth("ccc"), box.lineWidths[1]);
			// The newline breaks after "a" even though more would fit. The rest then wraps as
			// before.
			box.setLabel(Globals.toShortString("a\naaa bbb aaa"));
			assertEquals(3, box.lineCount);
			assertEquals("a", line(box, 0));
			assertEquals("aaa bbb", line(box, 1));
			assertEquals("aaa", line(box, 2));
			// Once unselected, the box keeps the same text on one line.
			box.setSelected(false);
			box.setLabel(Globals.toShortString("aaa bbb ccc"));
			assertEquals(1, box.lineCount);
			assertEquals("aaa bbb ccc", line(box, 0));
		}
	}

	@Test
	public void spriteFramesRepeatAcrossAStretchedSideAndPicturesMirror() {
		// A 4x1 sheet whose pixels, left to right, are red, green, blue and yellow.
		Image sheet = Image.createImage(4, 1);
		int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00 };
		Graphics paint = sheet.getGraphics();
		for (int i = 0; i < 4; i++) {
			paint.setColor(colours[i]);
			paint.fillRect(i, 0, 1, 1);
		}
		Sprite sprite = new Sprite();
		sprite.image = new PngImage();
		sprite.image.image = sheet;
		sprite.image.width = 4;
		sprite.image.height = 1;
		sprite.frames = new short[] { 1, 0, 2, 1, 0, 0, 0, 0 };
		Image screen = Image.createImage(10, 1);
		RenderState g = new RenderState(new int[] { 10, 1, 4 });
		g.graphics = screen.getGraphics();
		Globals.setClip(0, 0, 10, 1, g);
		// Draws frame 0 with stretching on. The frame's green and blue pixels repeat over x 1 to
		// 5.
		Globals.drawFrame(0, g, (short) 1, (short) 0, (short) 5, (short) 0, true, false, sprite);
		// 0xFFFFFF at x 0 and x 6 is the image's starting white, showing those columns were not
		// drawn.
		int[] expected = { 0xFFFFFF, 0x00FF00, 0x0000FF, 0x00FF00, 0x0000FF, 0x00FF00, 0xFFFFFF };
		for (int x = 0; x < expected.length; x++) {
			assertEquals("x " + x, 0xFF000000 | expected[x], pixel(screen, x, 0));
		}
		FrameWidget picture = new FrameWidget();
		picture.drawable = sprite.image;
		picture.width = 4;
		picture.height = 1;
		// Mirrored, the picture draws the sheet flipped over x 0 to 3, so pixel x takes colour 3 -
		// x: yellow, blue, green, red.
		picture.mirrored = true;
		picture.layout(g);
		for (int x = 0; x < 4; x++) {
			assertEquals("x " + x, 0xFF000000 | colours[3 - x], pixel(screen, x, 0));
		}
	}

	@Test
	public void tweensInterpolateBetweenKeysLoopAndRunOnTheirGroupsClock() {
		synchronized (Globals.lockObject) {
			// two keys of a box: at 0 ms and at 100 ms; the track loops every 200 ms
			short[] keys = { 2, 4, 0, 0, 0, 1, 200, 0, 0, 100, 0, 0, 10, 10, 100, 50, 10, 10 };
			LayoutNode node = new LayoutNode();
			Tweener track = new Tweener();
			track.property = 14;
			track.keyData = keys;
			track.apply(node);
			// At 50 ms, half way between the keys, x goes from 0 towards 100 and y from 0 towards
			// 50, giving 50 and 25. The width stays 10.
			track.onResize(50, 0);
			assertEquals(50, node.x);
			assertEquals(25, node.y);
			assertEquals(10, node.width);
			// At 150 ms the track runs from the last key's 100 back to the first key's 0 at the
			// 200 ms loop, which gives 50.
			track.onResize(150, 0);
			assertEquals(50, node.x);
			// 275 ms is 75 ms into the second loop, so x is 75.
			track.onResize(275, 0);
			assertEquals(75, node.x);
			// relative: the values are added to the node's own box
			Globals.setBounds((short) 7, (short) 3, (short) 10, (short) 10, node);
			Tweener moves = new Tweener();
			moves.property = 14;
			moves.lastState = 1;
			moves.keyData = new short[] { 2, 4, 0, 0, 0, 1, 0, 0, 0, 100, 0, 0, 0, 0, 100, 50, 0, 0 };
			moves.apply(node);
			TimerGroup group = new TimerGroup();
			// 0x8000 is half of 0x10000, so four 25 ms steps advance the group by 50 ms.
			group.scale = 0x8000;
			group.children.addElement(moves);
			for (int i = 0; i < 4; i++) {
				group.onResize(0, 25);
			}
			assertEquals(50, group.elapsed);
			// Half way, x is 50, added to the node's own 7 to make 57. y is 25 + 3 = 28, and width
			// is 0 + 10 = 10.
			assertEquals(57, node.x);
			assertEquals(28, node.y);
			assertEquals(10, node.width);
		}
	}
}
