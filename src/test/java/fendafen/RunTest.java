/*
 * Plays runs in the emulator and places stars and gifts straight into canvas fields to check
 * scoring, jumping, hits, lives and pausing by the pause button, a soft key and the host.
 */
package fendafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class RunTest extends MidletTest {

	@Test
	public void runScoresJumpsCountsAGiftAndLosesALifeToAStar() throws Exception {
		startRun();
		waitFor(() -> canvas.score > 20);
		fire();
		waitFor(() -> canvas.groundY > 0);
		waitFor(() -> canvas.groundY == 0);

		int coins = canvas.coinsCollected;
		// Moves all stars out of play, puts gift 4 at the character's x, stops scrolling and
		// jumps, all between two frames.
		onEventThread(() -> {
			canvas.st1x = canvas.st2x = canvas.st3x = canvas.st4x = -801;
			canvas.sm1x = canvas.centerX;
			canvas.speed = 0;
			press(Canvas.FIRE);
		});
		waitFor(() -> canvas.coinsCollected == coins + 1);

		waitFor(() -> canvas.groundY == 0);
		// A star at the character's x on the ground must hit.
		onEventThread(() -> canvas.st1x = canvas.centerX);
		waitFor(() -> canvas.isDying);
		assertEquals(2, canvas.lives);
		// After the dying frames the run resumes with the remaining lives.
		waitFor(() -> !canvas.isDying && canvas.isPlaying);
		int score = canvas.score;
		waitFor(() -> canvas.score > score);
		assertEquals(9, GameState.state);
	}

	@Test
	public void pauseAndContinueFromTheButtonAndFromTheHost() throws Exception {
		startRun();
		waitFor(() -> canvas.score > 20);
		// Top-right corner, on the pause button.
		tap(770, 40);
		assertEquals(4, GameState.state);
		int score = canvas.score;
		Thread.sleep(200);
		assertEquals(score, canvas.score);
		tapButton(0, 2);
		assertTrue(GameState.state == 9 && canvas.isPlaying && canvas.isActive);
		waitFor(() -> canvas.score > score);

		// The host's pause must land on the pause screen, and its restart must leave it there
		// until FIRE.
		MIDletAccess host = MIDletBridge.getMIDletAccess();
		host.pauseApp();
		assertEquals(4, GameState.state);
		host.startApp();
		assertEquals(4, GameState.state);
		fire();
		assertTrue(GameState.state == 9 && canvas.isPlaying && canvas.isActive && canvas.score > score);

		onEventThread(() -> canvas.keyPressed(-6));
		assertEquals(4, GameState.state);
		tapButton(1, 2);
		assertEquals(1, GameState.state);
	}

	@Test
	public void noJumpInTheAirAndAHitOnlyWhereTheImagesOverlap() throws Exception {
		startRun();
		fire();
		waitFor(() -> canvas.jumpCount > 3);
		int jumpCounts[] = new int[2];
		onEventThread(() -> {
			jumpCounts[0] = canvas.jumpCount;
			press(Canvas.FIRE);
			jumpCounts[1] = canvas.jumpCount;
		});
		assertEquals(jumpCounts[0], jumpCounts[1]);

		waitFor(() -> canvas.groundY == 0);
		// A star under a character held 200 above the ground: the rectangles miss, so no life is
		// lost.
		onEventThread(() -> {
			canvas.st1x = canvas.centerX;
			canvas.groundY = 200;
			canvas.jumpCount = 5;
		});
		int frame = canvas.frameCount;
		waitFor(() -> canvas.frameCount > frame + 3);
		assertFalse(canvas.isDying);
		assertEquals(3, canvas.lives);

		// randomInt's upper bound is excluded.
		for (int i = 0; i < 1000; i++) {
			int n = canvas.randomInt(400, 1000);
			assertTrue(n >= 400 && n < 1000);
		}
	}
}
