/*
 * Checks start-up through GameDriver, from launch: the sound question and splash lead to the main
 * menu, the soft keys act as OK and Back, digit keys type letters in name entry, and the resource
 * loader finds images by name. UnlockMenu.unlocked is static and outlives each test, so @After
 * locks the first mode again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class StartUpTest {
	@After
	public void lockAgain() {
		UnlockMenu.unlocked[0] = false;
	}

	@Test
	public void soundQuestionAndSplashLeadToTheMainMenu() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		assertEquals(-4, BoxingCanvas.prevScreen);
		assertEquals(0, game.canvas.menuId);
	}

	@Test
	public void softKeysActAsOkAndBackAndDigitsTypeInNameEntry() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		game.press(GameDriver.LSK);
		assertEquals(3, game.canvas.menuId);
		game.press(GameDriver.RSK);
		assertEquals(0, game.canvas.menuId);

		// Unlocking the first mode opens the path that leads to screen 9 and then to name entry at
		// -11.
		UnlockMenu.unlocked[0] = true;
		game.press(GameDriver.LSK, GameDriver.DOWN, GameDriver.LSK);
		game.untilScreen(9, 5);
		game.press(GameDriver.LSK);
		game.untilScreen(-11, 5);
		// The expected "bw" needs the two presses of 2 to count as one letter, and the 12 frames
		// to end that letter before 9 starts the next.
		game.press(GameDriver.digit(2), GameDriver.digit(2));
		game.frames(12);
		game.press(GameDriver.digit(9));
		game.frames(12);
		assertEquals("bw", game.canvas.playerName);
	}

	@Test
	public void imagesLoadByNameAndAMissingOneAnswersNull() throws Exception {
		GameDriver.launch();
		ResourceLoader loader = BoxingCanvas.loader;
		assertNotNull(loader.loadImage("/word0"));
		assertNotNull(loader.loadImage("daishu", 1));
		assertNull(loader.loadImage("no_such_image"));
	}
}
