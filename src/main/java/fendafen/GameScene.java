/*
 * Runs the screens of a side-scrolling runner as a state machine on GameState.state: 0 splash, 1
 * menu, 2 help, 3 about, 4 pause, 5 high scores, 6 game over and 9 the run. The canvas calls paint
 * each frame; it draws the current screen and, in state 9, also advances the run one step through
 * run and item. keyPressed, keyReleased and handlePointer turn input into selection moves, jumps
 * and button actions. The run's state lives in GameCanvas fields that this class reads and writes
 * directly, and buttons() lists each screen's buttons for drawing, key navigation and hit testing
 * alike.
 */
package fendafen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

	private GameCanvas canvas;
	private Image soundOffImages[];
	/**
	 * Gift image index for each item slot, set from randomInt(0, 7) whenever the slot respawns;
	 * slots 0 to 3 get one too, but stars never read it.
	 */
	private int giftKinds[] = new int[8];
	/**
	 * Height above the ground line per slot: stars are always 0, gifts get randomInt(0, 300) on
	 * respawn.
	 */
	private int giftHeights[] = new int[8];
	private int collectX;
	private int collectY;

	GameScene(GameCanvas canvas) {
		this.canvas = canvas;
		// The sound button's off pair is soundImages 2 and 3, normal and selected; 0 and 1 show
		// sound on.
		soundOffImages = new Image[] { canvas.soundImages[2], canvas.soundImages[3] };
	}

	public void paint(Graphics g) {
		int width = (int) GameState.screenWidth;
		switch (GameState.state) {
		case 0:
			g.drawImage(canvas.splashImage, 0, 0, 0);
			g.drawImage(canvas.logoImage, width / 2,
					(int) GameState.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// The splash counts paints, not time: on the 81st frame it moves to the menu.
			if (++canvas.menuTimer > 80)
				show(1);
			return;
		case 1:
			g.drawImage(canvas.menuBgImage, 0, 0, 0);
			break;
		case 2:
			g.drawImage(canvas.helpBgImage, 0, 0, 0);
			break;
		case 3:
			g.drawImage(canvas.aboutUsBgImage, 0, 0, 0);
			break;
		case 4:
			g.drawImage(canvas.pauseMenuBg, 0, 0, 0);
			g.drawImage(canvas.gamePausedImage, width / 2, 20, Graphics.HCENTER | Graphics.TOP);
			break;
		case 5:
			g.drawImage(canvas.highScoreTextImage, width / 2, 20, Graphics.HCENTER | Graphics.TOP);
			for (int i = 0; i < canvas.highScores.length; i++)
				drawNumber(g, null, canvas.highScores[i], width / 2 - 50, 90 + i * 40);
			break;
		case 6:
			g.drawImage(canvas.gameOverImage, width / 2, 20, Graphics.HCENTER | Graphics.TOP);
			drawNumber(g, canvas.scoreTextImage, canvas.score, width / 2 - 150, 130);
			drawNumber(g, canvas.highScoreTextImage, canvas.highScore, width / 2 - 150, 190);
			break;
		case 9:
			run(g);
			return;
		}
		// Each entry is a {normal, selected} pair; a selectedIndex of -1 highlights none.
		Image buttons[][] = buttons();
		for (int i = 0; i < buttons.length; i++)
			g.drawImage(buttons[i][i == canvas.selectedIndex ? 1 : 0],
					buttonX(buttons[i][0]), buttonY(buttons, i), 0);
	}

	public void keyPressed(int keyCode) {
		int n = buttons().length;
		int action = canvas.getGameAction(keyCode);
		// Soft keys -6 and -7 pause only during the run; elsewhere they act on release in
		// keyReleased.
		if (GameState.state == 9 && (keyCode == -6 || keyCode == -7))
			pause();
		else if (GameState.state == 9 && (action == Canvas.FIRE || action == Canvas.UP))
			jump();
		else if (n > 0 && action == Canvas.UP)
			canvas.selectedIndex = canvas.selectedIndex < 1 ? n - 1 : canvas.selectedIndex - 1;
		else if (n > 0 && action == Canvas.DOWN)
			canvas.selectedIndex = (canvas.selectedIndex + 1) % n;
	}

	public void keyReleased(int keyCode) {
		int state = GameState.state;
		boolean softKey = keyCode == -6 || keyCode == -7;
		// Any key leaves the splash; a soft key backs out of help, about and high scores. In the
		// run FIRE's release reaches activate with keys from 90 up, which match no case, so only
		// its press (a jump) counts.
		if (state == 0 || softKey && (state == 2 || state == 3 || state == 5))
			show(1);
		else if (!softKey && canvas.getGameAction(keyCode) == Canvas.FIRE)
			activate(canvas.selectedIndex);
	}

	public void handlePointer(int type, int x, int y) {
		Image pause = canvas.pauseImages[0];
		// state is read once so an event that changes the screen, leaving the splash or pausing,
		// returns below instead of also hitting a button on the new screen.
		int state = GameState.state;
		if (state == 0 && type == 2)
			show(1);
		else if (state == 9 && type == 1 && GameCanvas.isPointInRect(x, y, pauseX(), 10, pause.getWidth(), pause.getHeight()))
			pause();
		else if (state == 9 && type == 1)
			jump();
		if (state == 0 || state == 9)
			return;
		Image buttons[][] = buttons();
		int i = buttons.length - 1;
		while (i >= 0 && !GameCanvas.isPointInRect(x, y, buttonX(buttons[i][0]), buttonY(buttons, i),
				buttons[i][0].getWidth(), buttons[i][0].getHeight()))
			i--;
		// A type 1 event only selects, possibly -1; any other type activates only on the button
		// already selected, so sliding off cancels. activate(-1) gives keys such as 9 or 59 that
		// match no case.
		if (type == 1)
			canvas.selectedIndex = i;
		else if (i == canvas.selectedIndex)
			activate(i);
	}

	private Image[][] buttons() {
		switch (GameState.state) {
		case 1:
			return new Image[][] { canvas.playImages, canvas.highScoreImages, canvas.helpImages,
					canvas.aboutUsImages, GameState.soundEnabled ? canvas.soundImages : soundOffImages,
					canvas.exitImages };
		case 2:
		case 3:
		case 5:
			return new Image[][] { canvas.backImages };
		case 4:
			return new Image[][] { canvas.playImages, canvas.menuImages };
		case 6:
			return new Image[][] { canvas.retryImages, canvas.menuImages };
		}
		return new Image[0][];
	}

	private static int buttonX(Image image) {
		return ((int) GameState.screenWidth - image.getWidth()) / 2;
	}

	private static int buttonY(Image buttons[][], int i) {
		// Stacks buttons up from the bottom, each image height plus 10 apart, the last 10 above
		// the edge; with a 480 high screen and 50 high images, six buttons start at y 120, 180, up
		// to 420.
		return (int) GameState.screenHeight - (buttons.length - i) * (buttons[i][0].getHeight() + 10);
	}

	private void activate(int i) {
		// Key is state*10 + i, so 41 is the pause screen's second button; this holds while a
		// screen has fewer than ten buttons.
		switch (GameState.state * 10 + i) {
		case 10:
		case 60:
			start();
			break;
		case 11:
			show(5);
			break;
		case 12:
		case 13:
			// Buttons 2 and 3 open the screens with the same numbers.
			show(i);
			break;
		case 14:
			GameState.soundEnabled = !GameState.soundEnabled;
			canvas.stopBgMusic();
			break;
		case 15:
			canvas.exitGame();
			break;
		case 40:
			// Resumes the paused run as it was; start would reset score and lives.
			play();
			break;
		case 20:
		case 30:
		case 41:
		case 50:
		case 61:
			canvas.stopGameOverMusic();
			show(1);
		}
	}

	private void show(int state) {
		GameState.state = state;
		canvas.selectedIndex = 0;
	}

	private void start() {
		canvas.stopGameOverMusic();
		canvas.score = 0;
		canvas.lives = 3;
		canvas.resetGame();
		play();
	}

	private void play() {
		show(9);
		canvas.isPlaying = true;
		canvas.isActive = true;
		canvas.playBgMusic();
	}

	private void pause() {
		canvas.isPlaying = false;
		canvas.isActive = false;
		canvas.stopBgMusic();
		show(4);
	}

	private void jump() {
		// jumpCount is 0 only once run has landed the character, so presses in the air are
		// ignored.
		if (canvas.jumpCount == 0)
			canvas.jumpCount = 1;
	}

	private int pauseX() {
		return (int) GameState.screenWidth - canvas.pauseImages[0].getWidth() - 10;
	}

	private void run(Graphics g) {
		// While dying the world stands still, since the branch below needs !isDying, and
		// healthTimer counts down from 40; at 0 the run restarts with the remaining lives or ends.
		if (canvas.isDying && --canvas.healthTimer == 0) {
			if (canvas.lives > 0) {
				canvas.resetGame();
				play();
			} else
				gameOver();
		} else if (canvas.isPlaying && !canvas.isDying) {
			// Speed grows 0.25 a frame to at most 8, e.g. from 0 it reaches 8 after 32 frames;
			// uses truncate it to whole pixels.
			if (canvas.speed < 8)
				canvas.speed += 0.25f;
			canvas.score++;
			canvas.frameCount++;
			canvas.sl1x = scroll(canvas.sl1x);
			canvas.sl2x = scroll(canvas.sl2x);
			canvas.sl3x = scroll(canvas.sl3x);
			canvas.sl4x = scroll(canvas.sl4x);
			if (canvas.jumpCount > 0)
				canvas.groundY += (int) (canvas.jumpVelocity - canvas.gravity * canvas.jumpCount++);
			// Landing clamps to the ground and sets jumpCount to 0, which re-enables jump(); this
			// also runs every frame spent on the ground.
			if (canvas.groundY <= 0) {
				canvas.groundY = 0;
				canvas.jumpCount = 0;
			}
			if (++canvas.animTimer == 4) {
				canvas.animTimer = 0;
				canvas.animFrame = (canvas.animFrame + 1) % canvas.characterImages.length;
			}
		}
		g.drawImage(canvas.bgImages[0], canvas.sl1x, 0, 0);
		g.drawImage(canvas.bgImages[1], canvas.sl2x, 0, 0);
		g.drawImage(canvas.bgImages[0], canvas.sl3x, 0, 0);
		g.drawImage(canvas.bgImages[1], canvas.sl4x, 0, 0);
		Image character = canvas.characterImages[canvas.animFrame];
		// Character top, computed before the items so their hit tests use this frame's height.
		int y = ground() - character.getHeight() - canvas.groundY;
		// A respawning item sees the already updated x of items processed before it, and its own
		// field still holding last frame's x.
		canvas.st1x = item(g, canvas.st1x, 0, character, y);
		canvas.st2x = item(g, canvas.st2x, 1, character, y);
		canvas.st3x = item(g, canvas.st3x, 2, character, y);
		canvas.st4x = item(g, canvas.st4x, 3, character, y);
		canvas.sm1x = item(g, canvas.sm1x, 4, character, y);
		canvas.sm2x = item(g, canvas.sm2x, 5, character, y);
		canvas.sm3x = item(g, canvas.sm3x, 6, character, y);
		canvas.sm4x = item(g, canvas.sm4x, 7, character, y);
		g.drawImage(character, canvas.centerX, y, 0);
		if (canvas.isDying)
			g.drawImage(canvas.blastImages[0], canvas.centerX + character.getWidth() / 2,
					y + character.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (canvas.blinkTimer > 0) {
			canvas.blinkTimer--;
			g.drawImage(canvas.collectImages[0], collectX, collectY, 0);
		}
		drawNumber(g, canvas.scoreTextImage, canvas.score, 10, 10);
		for (int i = 0; i < canvas.lives; i++)
			g.drawImage(canvas.lifeImage, 10 + i * (canvas.lifeImage.getWidth() + 10), 50, 0);
		g.drawImage(canvas.pauseImages[0], pauseX(), 10, 0);
	}

	private void gameOver() {
		canvas.stopBgMusic();
		canvas.playGameOverMusic();
		int score = canvas.score;
		// Inserts the score by carrying: where it beats a slot it takes it and carries the old
		// value down, and the value carried past the end drops out; 351 into 500, 400, 300, 200,
		// 100 gives 500, 400, 351, 300, 200.
		for (int i = 0; i < canvas.highScores.length; i++) {
			if (score > canvas.highScores[i]) {
				int lower = canvas.highScores[i];
				canvas.highScores[i] = score;
				score = lower;
			}
			canvas.saveData.writeScore(i + 1, canvas.highScores[i]);
		}
		// highScore is kept apart from the table and appended as a level record only when beaten.
		if (canvas.score > canvas.highScore) {
			canvas.saveData.appendLevelRecord(String.valueOf(canvas.score));
			canvas.highScore = canvas.score;
		}
		show(6);
	}

	private static int ground() {
		return (int) GameState.screenHeight - 40;
	}

	private int scroll(int x) {
		x -= (int) canvas.speed;
		// A strip passing -800 jumps 3200 ahead, behind the other three; at -798 with speed 4 it
		// goes to -802, then 2398.
		return x <= -800 ? x + 3200 : x;
	}

	// Items 0 to 3 are the stars, 4 to 7 the gifts; an item hit or taken is gone (-801) and comes back.
	private int item(Graphics g, int x, int i, Image character, int characterY) {
		// Stars alternate between two images every 4 frames.
		Image image = i < 4 ? canvas.starImages[canvas.frameCount / 4 % 2] : canvas.giftImages[giftKinds[i]];
		int y = ground() - image.getHeight() - giftHeights[i];
		boolean moving = canvas.isPlaying && !canvas.isDying;
		if (moving)
			x -= (int) canvas.speed;
		// Off the left edge it respawns past the farthest item of its group and the right screen
		// edge, 400 to 999 further on, with a new kind and height.
		if (moving && x < -image.getWidth()) {
			int far = i < 4 ? Math.max(Math.max(canvas.st1x, canvas.st2x), Math.max(canvas.st3x, canvas.st4x))
					: Math.max(Math.max(canvas.sm1x, canvas.sm2x), Math.max(canvas.sm3x, canvas.sm4x));
			giftKinds[i] = canvas.randomInt(0, 7);
			giftHeights[i] = i < 4 ? 0 : canvas.randomInt(0, 300);
			return Math.max(far, (int) GameState.screenWidth) + canvas.randomInt(400, 1000);
		} else if (moving && x < canvas.centerX + character.getWidth() && canvas.centerX < x + image.getWidth()
				&& y < characterY + character.getHeight() && characterY < y + image.getHeight()) {
			if (i < 4) {
				canvas.isDying = true;
				canvas.healthTimer = 40;
				canvas.lives--;
				canvas.playBlastMusic();
			} else {
				canvas.score += 100;
				canvas.coinsCollected++;
				canvas.playCoinsMusic();
				canvas.blinkTimer = 10;
				collectX = x;
				collectY = y;
			}
			return -801;
		}
		g.drawImage(image, x, y, 0);
		return x;
	}

	// Draws the label, if any, then the number in the digit images after it.
	private void drawNumber(Graphics g, Image label, int number, int x, int y) {
		if (label != null) {
			g.drawImage(label, x, y, 0);
			x += label.getWidth() + 10;
		}
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++)
			g.drawImage(canvas.fontImages[digits.charAt(i) - '0'], x + i * canvas.fontImages[0].getWidth(), y, 0);
	}
}
