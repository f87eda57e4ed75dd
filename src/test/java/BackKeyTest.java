import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The right soft key (Back) goes back from help and More Games to the main menu.
public class BackKeyTest {
	@Test
	public void theBackKeyGoesBackFromHelpAndMoreGamesToTheMainMenu() throws Exception {
		// their entries on the main menu (no city is saved, so Continue is left out) and their screens
		int[] entries = { 3, 4 };
		int[] screens = { 15, 16 };
		for (int i = 0; i < entries.length; i++) {
			Phone.toMainMenu();
			for (int down = 0; down < entries[i]; down++) {
				Phone.press(Canvas.DOWN);
			}
			Phone.press(Canvas.FIRE);
			Phone.waitForScreen(screens[i]);
			CityTest.pressKey(-7);
			Phone.waitForScreen(1);
		}
	}
}
