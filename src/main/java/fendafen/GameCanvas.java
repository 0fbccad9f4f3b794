/*
 * Drives the full-screen game canvas. It loads every image, opens the save stores and four MIDI
 * players, then passes drawing, key and pointer input to a GameScene built last from this
 * instance. A thread started by the MIDlet calls run(), which requests a repaint every 25 ms; each
 * paint clears to white and lets the scene draw. resetGame() restores per-round physics, scroll
 * positions and flags. The play and stop methods control each sound, gated on the shared sound
 * flag. Most fields are package-private, so other classes in the package, including the scene, can
 * reach them.
 */
package fendafen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Returns num as a fraction of the screen width. The divisor is a float, so nothing is
	 * truncated: with width 240, normalize(60) is 0.25.
	 */
	static float normalize(int num) {
		return num / GameState.screenWidth;
	}

	private MIDlet midlet;
	float screenWidth;
	float screenHeight;
	int speedLevel;
	int frameCount;
	int coinTimer;
	int healthTimer;
	int shieldTimer;
	int hits;
	private GameScene scene;
	private Random random;
	Image logoImage;
	Image fontImages[];
	Image retryImages[];
	Image lifeImage;
	Image pauseImages[];
	private Image extraImages[];
	Image playImages[];
	Image shapeImages[];
	Image helpBgImage;
	Image backImages[];
	Image menuBgImage;
	Image pauseMenuBg;
	Image gamePausedImage;
	Image titleBgImage;
	Image highScoreTextImage;
	Image optionsBgImage;
	Image gameOverImage;
	Image menuImages[];
	Image helpImages[];
	Image highScoreImages[];
	Image aboutUsImages[];
	Image soundImages[];
	Image soundIconImages[];
	Image splashImage;
	Image aboutUsBgImage;
	Image exitImages[];
	Image starImages[];
	Image blastImages[];

	int stateCode;
	int selectedIndex;
	boolean isPlaying;
	boolean isPaused;
	boolean isHelp;
	boolean isSoundOn;
	boolean isHighScore;
	boolean isCollided;
	float speed;
	int bgOffset;
	float gravity;
	int startX;
	int centerX;
	int groundY;
	int score;
	int st1x;
	int st2x;
	int st3x;
	int st4x;
	Motion motion;
	private Obstacle obstacles[];
	private Obstacle coins[];
	int level;
	int highScore;
	int hitCount;
	int lives;
	boolean isRespawning;
	/**
	 * Two parallel tables of 200 entries, filled in resetGame.
	 */
	private float laneOffsets[] = new float[200];
	private float laneSpeeds[] = new float[200];
	int phase;
	Image giftImages[];
	Image bgImages[];
	float jumpVelocity;
	float bounce;
	float dragFactor;
	float rotation1;
	float rotation2;
	float rotation3;
	float rotation4;
	float rotation5;
	float rotation6;
	float gravityStep;
	float maxSpeed;
	float minSpeed;
	float leftBound;
	float rightBound;
	float bottomBound;
	float turnRate;
	int maxX;
	int offsetX;
	int groundYOffset;
	int spawnTimer;
	int animFrame;
	int animTimer;
	int comboTimer;
	int blinkTimer;
	int menuTimer;
	private Particle particles[];
	SaveData saveData;
	int subLevel;
	float initialSpeed;
	int jumpCount;
	int gameMode;
	int highScores[];
	int coinsCollected;
	Image scoreTextImage;
	int sl1x;
	int sl2x;
	int sl3x;
	int sl4x;
	int sm1x;
	int sm2x;
	int sm3x;
	int sm4x;
	int stx;
	int sa1x;
	int sa2x;
	int sa3x;
	int sa4x;
	int sb1x;
	int sb2x;
	int sc1x;
	int sc2x;
	int sc3x;
	int sc4x;
	boolean isDying;
	boolean isWon;
	boolean isActive;
	boolean isFrozen;
	Image collectImages[];
	Image characterImages[];
	private Player bgMusicPlayer;
	private Player gameOverPlayer;
	private Player blastPlayer;
	private Player coinsPlayer;
	boolean isSlowMo;
	boolean isInvincible;
	boolean isFlying;

	/**
	 * Order matters here. Defaults are set first. Full-screen mode is turned on before the size is
	 * read, so getWidth and getHeight report the full-screen area. Then come the images and the
	 * reset that depends on that size, then save data and sounds, and the scene last.
	 */
	public GameCanvas(MIDlet midlet) {
		random = new Random();
		screenWidth = 800;
		screenHeight = 480;
		speedLevel = 6;
		coinTimer = 75;
		healthTimer = 75;
		shieldTimer = 75;
		stateCode = 0;
		isPaused = false;
		isHelp = false;
		bgOffset = 0;
		gravity = 2.8F;
		centerX = 150;
		groundY = 385;
		st1x = 800;
		st2x = 1600;
		st3x = 2400;
		st4x = 3200;
		maxX = 800;
		// Reads the static width before it is updated below, so on first creation this uses the
		// default 128 (128/2 - 20 = 44); resetGame later sets offsetX to 100.
		offsetX = (int) (GameState.screenWidth / 2) - 20;
		groundYOffset = 0;
		// 25 * 16 = 400, the same value resetGame writes.
		spawnTimer = 25 * 16;
		animFrame = 0;
		animTimer = 0;
		comboTimer = 50;

		subLevel = 10;
		initialSpeed = 0.22F;
		gameMode = 1;
		highScores = new int[5];
		coinsCollected = 0;

		sl1x = 0;
		sl2x = 800;
		sl3x = 1600;
		sl4x = 2400;
		sm1x = 0;
		sm2x = 800;
		sm3x = 1600;
		sm4x = 2400;
		sa2x = 800;
		sa3x = 800;
		sa4x = 800;
		sb2x = 800;
		sc2x = 800;
		sc3x = 800;
		sc4x = 800;

		this.midlet = midlet;
		setFullScreenMode(true);
		// Updates the shared static size as well as the instance fields, so normalize and paint
		// use the real screen size.
		screenWidth = GameState.screenWidth = getWidth();
		screenHeight = GameState.screenHeight = getHeight();

		// Must follow the size update: loadImages runs resetGame, which derives centerX from
		// GameState.screenWidth.
		loadImages();

		initSaveData();
		try {

			// If one creation throws, that player and every player after it stay null, and the
			// play and stop methods swallow the resulting exceptions.
			bgMusicPlayer = Manager.createPlayer(
					getClass().getResourceAsStream("/bg.mid"), "audio/midi");
			gameOverPlayer = Manager.createPlayer(
					getClass().getResourceAsStream("/go.mid"), "audio/midi");
			blastPlayer = Manager.createPlayer(
					getClass().getResourceAsStream("/blast.mid"), "audio/midi");
			coinsPlayer = Manager.createPlayer(
					getClass().getResourceAsStream("/coins.mid"), "audio/midi");

		} catch (MediaException e) 
		{

		} catch (IOException e)
		{

		}

		scene = new GameScene(this);
	}

	/**
	 * A zero from readDbValue means the marker store held no readable record, and this is treated
	 * as a first run. The marker and level stores each get a record "1", and the score store gets
	 * six zero records. Afterwards highScore takes the level value and highScores takes records 1
	 * to 5.
	 */
	private void initSaveData() {
		
		saveData = new SaveData();
		if (saveData.readDbValue() == 0) {
			saveData.appendDbRecord("1");
			saveData.appendLevelRecord("1");
			int initScores[] = { 0, 0, 0, 0, 0, 0 };
			try {
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				DataOutputStream dataoutputstream = new DataOutputStream(
						bytearrayoutputstream);
				// writeInt makes four bytes per int. reset() empties the buffer after each
				// addRecord, so every record holds exactly one int; in a new store these get
				// record ids 1 to 6.
				for (int i = 0; i < initScores.length; i++) {
					dataoutputstream.writeInt(initScores[i]);
					dataoutputstream.flush();
					byte bs[] = bytearrayoutputstream.toByteArray();
					saveData.scorestore.addRecord(bs, 0, bs.length);
					bytearrayoutputstream.reset();
				}

				bytearrayoutputstream.close();
				dataoutputstream.close();
			} catch (Exception exception) {
			}
		}
		highScore = saveData.readLevelValue();
		// Only five of the six stored score records are loaded.
		highScores = new int[5];
		for (int i = 0; i < highScores.length; i++) {
			highScores[i] = saveData.readScore(i + 1);
		}
	}

	/**
	 * Loads all artwork, then creates the motion object, the obstacle, coin and particle pools,
	 * and runs resetGame. One catch covers everything, so a single throw skips all later setup. A
	 * missing file normally becomes a null entry, but for a sliced sheet the null throws on
	 * getWidth.
	 */
	private void loadImages() {
		animFrame = 0;
		try {

			Image rawStars = loadImage("stars.png");
			starImages = new Image[2];
			// Cuts the sheet into equal frames side by side: a 60-pixel sheet with two frames
			// gives frames at x 0 and x 30, each 30 wide.
			for (int i = 0; i < starImages.length; i++)
				starImages[i] = Image.createImage(rawStars, i
						* rawStars.getWidth() / starImages.length, 0,
						rawStars.getWidth() / starImages.length,
						rawStars.getHeight(), Sprite.TRANS_NONE);

			Image rawBlast = loadImage("blast.png");
			blastImages = new Image[1];
			for (int i = 0; i < blastImages.length; i++)
				blastImages[i] = Image.createImage(rawBlast, i
						* rawBlast.getWidth() / blastImages.length, 0, rawBlast
						.getWidth() / blastImages.length, rawBlast.getHeight(),
						Sprite.TRANS_NONE);

			characterImages = new Image[4];
			characterImages[0] = loadImage("ch0.png");
			characterImages[1] = loadImage("ch1.png");
			characterImages[2] = loadImage("ch2.png");
			characterImages[3] = loadImage("ch3.png");

			collectImages = new Image[1];
			collectImages[0] = loadImage("collect_image.png");

			logoImage = loadImage("logo.jpg");
			scoreTextImage = loadImage("score_txt.png");
			bgImages = new Image[2];
			bgImages[0] = loadImage("bg1.png");
			// Both background slots share one image.
			bgImages[1] = bgImages[0];
			splashImage = loadImage("splash.png");

			retryImages = new Image[2];
			retryImages[0] = loadImage("retry.png");
			retryImages[1] = loadImage("retry1.png");

			lifeImage = loadImage("life.png");

			pauseImages = new Image[2];
			pauseImages[0] = loadImage("pause0.png");
			pauseImages[1] = loadImage("pause0.png");
			pauseMenuBg = loadImage("menubg.png");
			gamePausedImage = loadImage("game_paused.png");
			optionsBgImage = loadImage("menubg.png");

			gameOverImage = loadImage("gameovertext.png");
			soundImages = new Image[4];
			soundImages[0] = loadImage("sound0.png");
			soundImages[1] = loadImage("sound1.png");
			soundImages[2] = loadImage("sound2.png");
			soundImages[3] = loadImage("sound3.png");
			soundIconImages = new Image[4];
			soundIconImages[0] = loadImage("sound0.png");
			soundIconImages[1] = loadImage("sound1.png");
			soundIconImages[2] = loadImage("sound2.png");
			soundIconImages[3] = loadImage("sound3.png");

			helpBgImage = loadImage("helpbg.png");
			menuBgImage = loadImage("menubg.png");

			shapeImages = new Image[2];
			shapeImages[0] = loadImage("shape0.png");
			shapeImages[1] = loadImage("shape0.png");
			playImages = new Image[2];
			playImages[0] = loadImage("play.png");
			playImages[1] = loadImage("play1.png");
			aboutUsImages = new Image[2];
			aboutUsImages[0] = loadImage("aboutus.png");
			aboutUsImages[1] = loadImage("aboutus1.png");
			highScoreImages = new Image[2];
			highScoreImages[0] = loadImage("highscore.png");
			highScoreImages[1] = loadImage("highscore1.png");
			helpImages = new Image[2];
			helpImages[0] = loadImage("help.png");
			helpImages[1] = loadImage("help1.png");
			loadImage("continue.png");
			menuImages = new Image[2];
			menuImages[0] = loadImage("menu.png");
			menuImages[1] = loadImage("menu1.png");
			exitImages = new Image[2];
			exitImages[0] = loadImage("exit0.png");
			exitImages[1] = loadImage("exit1.png");
			backImages = new Image[2];
			backImages[0] = loadImage("back.png");
			backImages[1] = loadImage("backse.png");
			titleBgImage = loadImage("menubg.png");
			highScoreTextImage = loadImage("highscoretext.png");
			aboutUsBgImage = loadImage("aboutusbg.jpg");
			fontImages = new Image[10];
			Image rawFont = loadImage("font.png");
			// Ten equal cells: on a 200-pixel sheet, cell i starts at i*200/10 = 20*i.
			for (int i = 0; i < fontImages.length; i++)
				fontImages[i] = Image.createImage(rawFont, i
						* rawFont.getWidth() / fontImages.length, 0, rawFont
						.getWidth() / fontImages.length, rawFont.getHeight(), Sprite.TRANS_NONE);

			// Only indices 0 to 6 are filled; indices 7 to 9 stay null.
			giftImages = new Image[10];
			giftImages[0] = loadImage("gift (1).png");
			giftImages[1] = loadImage("gift (2).png");
			giftImages[2] = loadImage("gift (3).png");
			giftImages[3] = loadImage("gift (4).png");
			giftImages[4] = loadImage("gift (5).png");
			giftImages[5] = loadImage("gift (6).png");
			giftImages[6] = loadImage("gift (9).png");

			extraImages = new Image[6];

			isPlaying = false;
			isWon = false;
			isDying = false;
			lives = 3;
			bgOffset = 0;
			score = 0;
			// motion must exist before resetGame below, which calls its setPosition.
			motion = new Motion();
			motion.setPosition(-1.3f, 0f, 0f, 0f);
			// Obstacles and coins each get 50 entries, created together in one loop.
			obstacles = new Obstacle[50];
			coins = new Obstacle[50];
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i] = new Obstacle();
				coins[i] = new Obstacle();

			}
			level = 1;
			resetGame();
			particles = new Particle[500];
			for (int i = 0; i < particles.length; i++)
				particles[i] = new Particle();

		} catch (Exception e) {
		}
	}

	/**
	 * Restores per-round flags, physics constants and the starting scroll positions. The sl, sm
	 * and st positions and isFrozen are reset only when lives is 3; with fewer lives they carry
	 * over.
	 */
	final void resetGame() {
		isPaused = false;
		isHelp = false;
		isActive = false;
		speedLevel = 2;
		isSlowMo = false;
		isInvincible = false;
		isFlying = false;
		// Centres on the current width: a 240-pixel screen gives 240/2 - 20 = 100.
		centerX = (int) (GameState.screenWidth / 2) - 20;
			hits = 0;
					sb1x = 0;
					sa1x = 0;
					sa2x = 400;
					sa3x = 400;
					sa4x = 400;
					sc1x = 0;
					sc2x = 400;
					sc3x = 400;
					sc4x = 400;
					sb2x = 800;
					stx = 0;
					speed = 0;
					jumpVelocity = 42f;
					offsetX = 100;
					bounce = 0.5f;
					dragFactor = 0.5f;
					rotation1 = -1.3f;
					rotation2 = -1.3f;
					rotation3 = -1.3f;
					rotation4 = -1.3f;
					rotation5 = -1.3f;
					rotation6 = -1.3f;
					gravityStep = 0.09f;
					maxSpeed = 0.45f;
					minSpeed = 0.37f;
					leftBound = -0.25f;
					rightBound = -0.4f;
					bottomBound = -0.55f;
					turnRate = 0.25f;
					hitCount = 0;
					isCollided = false;
					isPlaying = false;
					isWon = false;
					isDying = false;
					jumpCount = 0;
					gravity = 2.8f;
		if (lives == 3) {
			sl1x = 0;
			sl2x = 800;
			sl3x = 1600;
			sl4x = 2400;
			sm1x = -801;
			sm2x = -801;
			sm3x = -801;
			sm4x = -801;
			st1x = -801;
			st2x = -801;
			st3x = -801;
			st4x = -801;
			isFrozen = false;
		}

		// Replaces the 385 set in the constructor, because loadImages calls this method
		// afterwards.
		groundY = 0;
		spawnTimer = 25 * 16;
		// Only level 1 sets phase; other levels leave it as it was.
		switch (level) {
		case 1:
			phase = 0;
			break;
		default:
			break;
		}
		// Motion.setPosition keeps only its second argument, so motion.x becomes 0.4 and motion.y
		// becomes 0.
		motion.setPosition(-1f, .4f, 0.0f, 0.0f);
		// Entry i gets -(960.00006 + 10i): entry 0 is about -960 and entry 199 about -2950. Every
		// speed is 0.4.
		for (int i = 0; i < 200; i++) {
			laneOffsets[i] = -(960.00006f + i * 10.0f);
			laneSpeeds[i] = 0.4f;
		}

		isRespawning = false;
	}

	/**
	 * Returns a value from min up to but not including max; randomInt(3, 7) gives 3 to 6. max must
	 * exceed min, because Random.nextInt rejects a bound that is not positive.
	 */
	final int randomInt(int min, int max) {
		return random.nextInt(max - min) + min;
	}

	// Always yields a value around [-0.99, 0.99); the arguments are ignored.
	final float randomFloat(float min, float max) {
		return random.nextFloat() % 1.98f + -0.99f;
	}

	/**
	 * The leading slash resolves the name from the root of the application resources. Any failure
	 * returns null instead of throwing.
	 */
	private static Image loadImage(String filename) {
		try {
			filename = "/" + filename;
			return Image.createImage(filename);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Drags are ignored. Presses and releases reach the scene with codes 1 and 2.
	 */
	protected final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
		scene.handlePointer(2, x, y);
	}

	public final void pointerPressed(int x, int y) {
		scene.handlePointer(1, x, y);
	}

	/**
	 * Clears the whole screen to white, using the shared static size, before the scene draws.
	 */
	public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, (int) GameState.screenWidth,
				(int) GameState.screenHeight);
		scene.paint(g);
	}

	/**
	 * Never returns. Each pass sleeps 25 ms and queues a repaint, so at most about 40 frames a
	 * second; repaint only schedules paint on the UI thread. An interrupt skips that pass's
	 * repaint and the loop goes on.
	 */
	public final void run() {
		do
			try {
				Thread.sleep(25);
				repaint();
			} catch (InterruptedException e) {
			}
		while (true);
	}

	protected final void keyPressed(int keyCode) {
		scene.keyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		scene.keyReleased(keyCode);
	}

	/**
	 * Strict comparisons leave out the edges: for x 10 and width 20, x values 11 to 29 hit, while
	 * 10 and 30 miss.
	 */
	public static boolean isPointInRect(int x, int y, int rectX, int rectY, int rectWidth,
			int rectHeight) {
		return x > rectX && x < rectX + rectWidth && y > rectY && y < rectY + rectHeight;
	}

	/**
	 * Acts only when sound is enabled. A PREFETCHED player, which is the state after stop or at
	 * end of media, is closed and rebuilt from the resource, so the tune restarts from the
	 * beginning. start() then realizes and prefetches the new player. A player that is already
	 * STARTED keeps playing.
	 */
	public final void playBgMusic()
	{
		try {
			if (GameState.soundEnabled) {
			
				if (bgMusicPlayer != null && bgMusicPlayer.getState() == Player.PREFETCHED) {
					bgMusicPlayer.deallocate();
					bgMusicPlayer.close();
					bgMusicPlayer = Manager.createPlayer(getClass()
							.getResourceAsStream("/bg.mid"), "audio/midi");
				}

				if (bgMusicPlayer.getState() != Player.STARTED)
					bgMusicPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any failure, including a null player, is swallowed. A stopped player is PREFETCHED, so the
	 * next play call rebuilds it.
	 */
	public final void stopBgMusic() {
		try {
			bgMusicPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Same rebuild-then-start pattern as playBgMusic, for the game-over tune.
	 */
	public final void playGameOverMusic()
	{
		try {
			if (GameState.soundEnabled) {
			
				if (gameOverPlayer != null
						&& gameOverPlayer.getState() == Player.PREFETCHED) {
					gameOverPlayer.deallocate();
					gameOverPlayer.close();
					gameOverPlayer = Manager.createPlayer(getClass()
							.getResourceAsStream("/go.mid"), "audio/midi");
				}

				if (gameOverPlayer.getState() != Player.STARTED)
					gameOverPlayer.start();
			}
		} catch (Exception e) {
		} 
	}

	public final void stopGameOverMusic() {
		try {
			gameOverPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Same rebuild-then-start pattern as playBgMusic, for the blast sound.
	 */
	public final void playBlastMusic() {
		try {
			if (GameState.soundEnabled) {
			
				if (blastPlayer != null && blastPlayer.getState() == Player.PREFETCHED) {
					blastPlayer.deallocate();
					blastPlayer.close();
					blastPlayer = Manager.createPlayer(getClass()
							.getResourceAsStream("/blast.mid"), "audio/midi");
				}

				if (blastPlayer.getState() != Player.STARTED)
					blastPlayer.start();
			}
		} catch (Exception e) {
		}

	}

	public final void stopBlastMusic() {
		try {
			blastPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Same rebuild-then-start pattern as playBgMusic, for the coins sound.
	 */
	public final void playCoinsMusic() {
		try {
			if (GameState.soundEnabled) {
			
				if (coinsPlayer != null && coinsPlayer.getState() == Player.PREFETCHED) {
					coinsPlayer.deallocate();
					coinsPlayer.close();
					coinsPlayer = Manager.createPlayer(getClass()
							.getResourceAsStream("/coins.mid"), "audio/midi");
				}

				if (coinsPlayer.getState() != Player.STARTED)
					coinsPlayer.start();
			}
		} catch (Exception e) {
		}

	}

	public final void stopCoinsMusic() {
		try {
			coinsPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Tells the application manager the MIDlet has ended; notifyDestroyed does not call
	 * destroyApp.
	 */
	public final void exitGame() {
		midlet.notifyDestroyed();
	}

}
