package fendafen;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts FendaFen in MicroEmulator's headless mode, once for each test class (one JVM each). */
public abstract class MidletTest {

	static Display display;
	static GameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws InterruptedException {
		// The tests' coordinates assume this 800 by 480 screen.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "800", "480", "fendafen.FendaFen" });
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		waitFor(() -> display.getCurrent() != null);
		canvas = (GameCanvas) display.getCurrent();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Waits up to 2400 * 25 ms, one minute.
		for (int i = 0; i < 2400 && !condition.getAsBoolean(); i++)
			Thread.sleep(25);
		assertTrue(condition.getAsBoolean());
	}

	static void waitForState(int state) throws InterruptedException {
		waitFor(() -> GameState.state == state);
	}

	/** Runs the action where the emulator paints and sends keys, between two frames. */
	static void onEventThread(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Presses and releases the key of the game action, on the calling thread. */
	static void press(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
		canvas.keyReleased(canvas.getKeyCode(gameAction));
	}

	static void key(int gameAction) throws InterruptedException {
		onEventThread(() -> press(gameAction));
	}

	static void fire() throws InterruptedException {
		key(Canvas.FIRE);
	}

	static void tap(int x, int y) throws InterruptedException {
		onEventThread(() -> {
			canvas.pointerPressed(x, y);
			canvas.pointerReleased(x, y);
		});
	}

	/** Taps button i of the n that stand centred above the bottom edge. */
	static void tapButton(int i, int n) throws InterruptedException {
		// The 60-pixel step assumes 50-pixel button images plus the 10 gap, and +25 aims at the
		// middle. Button 0 of 6 gives y 145.
		tap(400, 480 - (n - i) * 60 + 25);
	}

	/** Starts a new run from the menu's Play button. */
	static void startRun() throws InterruptedException {
		onEventThread(() -> GameState.state = 1);
		tapButton(0, 6);
		// score < 5 allows for a few frames passing before the check.
		assertTrue(GameState.state == 9 && canvas.lives == 3 && canvas.score < 5);
	}
}
