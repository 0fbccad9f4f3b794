/*
 * Checks the high-score table and best score in memory and as read back through fresh SaveData
 * objects, plus the game-over buttons and an emptied LEVEL store.
 */
package fendafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTest extends MidletTest {

	@Test
	public void runEndsOnGameOverWithItsScoreKeptThenHighScoreAndRetry() throws Exception {
		startRun();
		// No input is sent, so the run ends once stars take all its lives.
		waitForState(6);
		int score = canvas.score;
		assertTrue(score > 1);
		int i = 0;
		while (canvas.highScores[i] != score)
			i++;
		assertEquals(score, new SaveData().readScore(i + 1));

		tapButton(1, 2);
		assertEquals(1, GameState.state);
		tapButton(1, 6);
		assertEquals(5, GameState.state);
		// Forces the game-over screen to reach its Retry button.
		onEventThread(() -> GameState.state = 6);
		tapButton(0, 2);
		assertTrue(GameState.state == 9 && canvas.lives == 3 && canvas.score < 5);
	}

	@Test
	public void scoresSortHighestFirstAndTheBestIsAppendedOnlyWhenBeaten() throws Exception {
		canvas.highScores = new int[] { 500, 400, 300, 200, 100 };
		canvas.highScore = 1000;
		// Saved as 351: the frame after the score is set adds one before the star hits.
		endRun(350);
		assertArrayEquals(new int[] { 500, 400, 351, 300, 200 }, canvas.highScores);
		SaveData saved = new SaveData();
		assertEquals(351, saved.readScore(3));
		assertEquals(200, saved.readScore(5));
		assertEquals(1000, canvas.highScore);
		int best = saved.readLevelValue();

		// 51 beats no entry and not the best, so neither changes.
		endRun(50);
		assertArrayEquals(new int[] { 500, 400, 351, 300, 200 }, canvas.highScores);
		assertEquals(best, new SaveData().readLevelValue());

		// 2001 beats the best, so it is appended and read back.
		endRun(2000);
		assertEquals(2001, canvas.highScores[0]);
		assertEquals(2001, canvas.highScore);
		assertEquals(2001, new SaveData().readLevelValue());
	}

	@Test
	public void anEmptyLevelStoreReadsAsNoBestAfterTheDbValue() throws Exception {
		// Deletes every LEVEL record so readLevelValue finds none.
		RecordStore level = RecordStore.openRecordStore("LEVEL", false);
		RecordEnumeration records = level.enumerateRecords(null, null, false);
		while (records.hasNextElement())
			level.deleteRecord(records.nextRecordId());
		SaveData saved = new SaveData();
		assertEquals(1, saved.readDbValue());
		assertEquals(0, saved.readLevelValue());
	}

	/** Plays a run whose last life a star takes in the frame after the score is set. */
	private static void endRun(int score) throws InterruptedException {
		startRun();
		onEventThread(() -> {
			canvas.lives = 1;
			canvas.score = score;
			canvas.st1x = canvas.centerX;
		});
		waitForState(6);
	}
}
