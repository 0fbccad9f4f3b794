package fendafen;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts FendaFen in MicroEmulator's headless mode, once for each test class (one JVM each). */
public abstract class MidletTest {

	static GameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws InterruptedException {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "800", "480", "fendafen.FendaFen" });
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		waitFor(() -> display.getCurrent() != null);
		canvas = (GameCanvas) display.getCurrent();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++)
			Thread.sleep(25);
		assertTrue(condition.getAsBoolean());
	}

	static void waitForState(int state) throws InterruptedException {
		waitFor(() -> GameState.state == state);
	}

	static void key(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
		canvas.keyReleased(canvas.getKeyCode(gameAction));
	}

	static void fire() {
		key(Canvas.FIRE);
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Taps button i of the n that stand centred above the bottom edge. */
	static void tapButton(int i, int n) {
		tap(400, 480 - (n - i) * 60 + 25);
	}
}
