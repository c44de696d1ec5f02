/*
 * Checks what SaveStore keeps in the "Boxing" record store across game.restart: the volume, the
 * name, the ranking and a career run. It also checks that a confirmed exit saves and ends the
 * MIDlet. Each test sets state, saves, and reads it back from a fresh store or a restarted game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class StorageTest {
	@After
	public void lockAgain() {
		UnlockMenu.unlocked[0] = false;
	}

	@Test
	public void scoresVolumeAndNameComeBackAfterARestart() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
		// From the starting level 2, two RIGHT presses give level 4, which the restart must bring
		// back.
		game.press(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RSK);
		game.canvas.playerName = "ab";
		game.canvas.recordScore(1234);
		// The save is needed here because restart then reads the records, not the live fields.
		game.canvas.saveRecords();

		game.restart();
		assertEquals(4, BoxingCanvas.soundLevel);
		assertEquals("ab", game.canvas.playerName);
		game.boot(true);
		game.press(GameDriver.DOWN, GameDriver.FIRE);
		game.untilScreen(4, 5);
		assertEquals("ab", game.canvas.rankNames[0]);
		assertEquals(1234, game.canvas.rankScores[0]);
	}

	@Test
	public void exitConfirmedSavesAndEndsTheMidlet() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(false);
		game.press(GameDriver.UP, GameDriver.FIRE);
		game.untilScreen(-6, 5);
		game.press(GameDriver.UP, GameDriver.FIRE);
		game.frames(2);
		assertNull(MidMain.instance);
		// A fresh store reads what the exit wrote: record 1 holds 60 bytes.
		assertEquals(60, new SaveStore("Boxing").readBytes(1).length);
	}

	@Test
	public void aSavedCareerRunContinuesIntoTheNextFight() throws Exception {
		GameDriver game = GameDriver.launch();
		UnlockMenu.unlocked[0] = true;
		// With roundIndex 2 the run resumes at sequence[2], which is 4, so the next fight is
		// matchOrder[0] = 4.
		game.canvas.sequence = new byte[] {3, 1, 4, 2, 0};
		game.canvas.roundIndex = 2;
		game.canvas.saveRecords();

		game.restart();
		game.boot(true);
		game.startMode(GameDriver.DOWN);
		game.untilScreen(-4, 5);
		assertEquals(5, game.canvas.menuId);
		game.press(GameDriver.FIRE);
		game.untilBattle(52, 100);
		assertEquals(4, game.canvas.matchOrder[0]);
	}

	@Test
	public void recordsAreCreatedUpToTheOneWrittenAndEmptyOnesReadAsNull() throws Exception {
		GameDriver.launch();
		SaveStore store = new SaveStore("Boxing");
		// Writing record 3 creates records up to 3, so record 2 exists but is empty and reads as
		// null.
		assertNull(store.readBytes(1));
		store.writeBytes(3, new byte[] {7});
		SaveStore reopened = new SaveStore("Boxing");
		assertArrayEquals(new byte[] {7}, reopened.readBytes(3));
		assertNull(reopened.readString(2));
	}
}
