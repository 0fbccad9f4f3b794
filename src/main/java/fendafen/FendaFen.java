/*
 * Runs the game as a MIDlet. The first startApp creates the canvas, shows it and starts its
 * thread, and later calls do nothing. Pausing while the shared state is 9 stops play and sets the
 * state to 4.
 */
package fendafen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FendaFen extends MIDlet {
	private GameCanvas gameScreen;

	public boolean gamestart;

	public FendaFen() {
	}

	public void startApp() {
		try {
			if (!gamestart) {
				gameScreen = new GameCanvas(this);
				Display.getDisplay(this).setCurrent(gameScreen);
				new Thread(gameScreen).start();
				gamestart = true;
			}
		} catch (Exception e) {
		}
	}

	protected void pauseApp() {
		try {
			if (GameState.state == 9) {
				gameScreen.isPlaying = false;
				gameScreen.isActive = false;
				GameState.state = 4;
			}
		} catch (Exception e) {
		}
	}

	protected void destroyApp(boolean unconditional) {
	}

}
