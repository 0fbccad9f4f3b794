package fendafen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

	private GameCanvas canvas;
	private Image soundOffImages[];

	GameScene(GameCanvas canvas) {
		this.canvas = canvas;
		soundOffImages = new Image[] { canvas.soundImages[2], canvas.soundImages[3] };
	}

	public void paint(Graphics g) {
		int width = (int) GameState.screenWidth;
		switch (GameState.state) {
		case 0:
			g.drawImage(canvas.splashImage, 0, 0, 0);
			g.drawImage(canvas.logoImage, width / 2,
					(int) GameState.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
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
		case 9:
			return;
		}
		Image buttons[][] = buttons();
		for (int i = 0; i < buttons.length; i++)
			g.drawImage(buttons[i][i == canvas.selectedIndex ? 1 : 0],
					buttonX(buttons[i][0]), buttonY(buttons, i), 0);
	}

	public void keyPressed(int keyCode) {
		int n = buttons().length;
		int action = canvas.getGameAction(keyCode);
		if (n > 0 && action == Canvas.UP)
			canvas.selectedIndex = canvas.selectedIndex < 1 ? n - 1 : canvas.selectedIndex - 1;
		else if (n > 0 && action == Canvas.DOWN)
			canvas.selectedIndex = (canvas.selectedIndex + 1) % n;
	}

	public void keyReleased(int keyCode) {
		int state = GameState.state;
		boolean softKey = keyCode == -6 || keyCode == -7;
		if (state == 0 || softKey && (state == 2 || state == 3 || state == 5))
			show(1);
		else if (!softKey && canvas.getGameAction(keyCode) == Canvas.FIRE)
			activate(canvas.selectedIndex);
	}

	public void handlePointer(int type, int x, int y) {
		if (GameState.state == 0) {
			if (type == 2)
				show(1);
			return;
		}
		Image buttons[][] = buttons();
		int i = buttons.length - 1;
		while (i >= 0 && !GameCanvas.isPointInRect(x, y, buttonX(buttons[i][0]), buttonY(buttons, i),
				buttons[i][0].getWidth(), buttons[i][0].getHeight()))
			i--;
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
		}
		return new Image[0][];
	}

	private static int buttonX(Image image) {
		return ((int) GameState.screenWidth - image.getWidth()) / 2;
	}

	private static int buttonY(Image buttons[][], int i) {
		return (int) GameState.screenHeight - (buttons.length - i) * (buttons[i][0].getHeight() + 10);
	}

	private void activate(int i) {
		switch (GameState.state * 10 + i) {
		case 10:
			start();
			break;
		case 11:
			show(5);
			break;
		case 12:
		case 13:
			show(i);
			break;
		case 14:
			GameState.soundEnabled = !GameState.soundEnabled;
			canvas.stopBgMusic();
			break;
		case 15:
			canvas.exitGame();
			break;
		case 20:
		case 30:
		case 50:
			show(1);
		}
	}

	private void show(int state) {
		GameState.state = state;
		canvas.selectedIndex = 0;
	}

	private void start() {
		canvas.resetGame();
		show(9);
	}
}
