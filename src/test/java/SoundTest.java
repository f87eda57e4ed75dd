import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.junit.Test;

// A played city loops the sound panel's slot while the Sound option is on; switching it off stops it. Where the
// machine has no audio device MicroEmulator makes no Player, and the game goes on without it.
public class SoundTest {
	@Test
	public void aCityLoopsItsSoundWhileTheSoundOptionIsOn() throws Exception {
		Phone.toMainMenu();
		MediaSlot slot = Globals.gameState.screen.owner.board.current;
		assertFalse(slot.playing);
		BaseScreen city = CityTest.openCity(0);
		assertTrue(slot.playing);
		assertEquals(AudioSystem.isLineSupported(new Line.Info(Clip.class)), slot.player != null);
		// the info menu's options page (charts, taxes, disasters, help, options): * switches Sound off, then on
		ActiveUnit menu = MenusTest.open(city, -7);
		for (int i = 0; i < 4; i++) {
			MenusTest.move(menu, Canvas.DOWN);
		}
		CityTest.pressKey(42);
		assertFalse(Globals.gameState.screen.owner.board.active);
		assertFalse(slot.playing);
		assertNull(slot.player);
		CityTest.pressKey(42);
		assertTrue(slot.playing);
		CityTest.pressKey(-7);
		MenusTest.waitClosed(city);
		Phone.toMainMenu();
		assertFalse(slot.playing);
	}
}
