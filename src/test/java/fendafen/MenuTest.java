/*
 * Walks the menu on the 800 by 480 headless screen with keys and taps: splash, help, about, sound
 * toggle, a cancelled tap, high scores and exit.
 */
package fendafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends MidletTest {

	@Test
	public void splashMenuAndItsButtonsByKeysAndTouch() throws Exception {
		assertEquals(0, GameState.state);
		waitForState(1);
		// Back to the splash with its frame count cleared, so the FIRE lands before it times out.
		onEventThread(() -> {
			GameState.state = 0;
			canvas.menuTimer = 0;
		});
		fire();
		assertEquals(1, GameState.state);

		key(Canvas.DOWN);
		key(Canvas.DOWN);
		fire();
		assertEquals(2, GameState.state);
		onEventThread(() -> canvas.keyReleased(-7));
		assertEquals(1, GameState.state);

		tapButton(3, 6);
		assertEquals(3, GameState.state);
		tapButton(0, 1);
		assertEquals(1, GameState.state);

		// From index 0, UP wraps to 5, then reaches 4, the sound button.
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(4, canvas.selectedIndex);
		fire();
		assertFalse(GameState.soundEnabled);
		tapButton(4, 6);
		assertTrue(GameState.soundEnabled);

		onEventThread(() -> {
			// Press on the high-score button, release above all buttons: the release matches no
			// selected button, so nothing opens.
			canvas.pointerPressed(400, 145 + 60);
			canvas.pointerReleased(400, 20);
		});
		assertEquals(1, GameState.state);
		tapButton(1, 6);
		assertEquals(5, GameState.state);
		fire();
		assertEquals(1, GameState.state);

		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		tapButton(5, 6);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
