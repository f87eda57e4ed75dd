import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The game starts in the phone to its main menu; the arrow keys move through its entries and fire opens one.
public class StartTest {
	@Test
	public void startShowsTheMainMenuWhoseEntriesOpenTheirScreens() throws Exception {
		BaseScreen menu = Phone.toMainMenu();
		MenuItem entries = (MenuItem) Codec.getObject(4, menu.resources);
		// no city is saved, so Continue is left out
		assertEquals(6, entries.itemCount);
		assertEquals(0, entries.offsetX);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		assertEquals(-106, ((ControlItem) entries.items[entries.offsetX]).value);
		Phone.press(Canvas.FIRE);
		assertTrue(Phone.waitForScreen(15) instanceof SelectionPage);
		Phone.toMainMenu();
	}
}
