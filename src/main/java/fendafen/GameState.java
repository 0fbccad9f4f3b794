/*
 * Static state shared across the MIDlet, canvas and scene; the screen size stays 128 until the
 * canvas sets it.
 */
package fendafen;

public final class GameState {
	public static int state = 0;
	public static float screenWidth = 128;
	public static float screenHeight = 128;
	public static boolean soundEnabled = true;
	public static boolean sfxEnabled;
	public static boolean isRunning;
	public static boolean isGameOver;
}
