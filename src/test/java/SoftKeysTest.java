import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The soft keys of the main menu and the screens it opens show the screen's own labels: the left one (Select)
// opens the chosen entry, as fire does; the right one (Back) goes back from help and More Games to the main menu,
// whose own right label reads Quit.
public class SoftKeysTest {
	@Test
	public void theSoftKeysDoWhatTheScreensLabelsSay() throws Exception {
		BaseScreen menu = Phone.toMainMenu();
		assertEquals("Select", CityTest.text(menu.primaryLabel));
		assertEquals("Quit", CityTest.text(menu.secondaryLabel));
		// both in the row at the screen's foot
		assertTrue(menu.primaryLabel.parentNode != null && menu.primaryLabel.parentNode == menu.secondaryLabel.parentNode);
		assertEquals(222, menu.primaryLabel.parentNode.y);
		// the entries of help and More Games (no city is saved, so Continue is left out) and their screens
		int[] entries = { 3, 4 };
		int[] screens = { 15, 16 };
		for (int i = 0; i < entries.length; i++) {
			Phone.toMainMenu();
			for (int down = 0; down < entries[i]; down++) {
				Phone.press(Canvas.DOWN);
			}
			CityTest.pressKey(-6);
			BaseScreen screen = Phone.waitForScreen(screens[i]);
			assertEquals("Back", CityTest.text(screen.secondaryLabel));
			CityTest.pressKey(-7);
			Phone.waitForScreen(1);
		}
	}
}
