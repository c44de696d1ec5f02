import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest {
	@Test
	public void soundQuestionAndSplashLeadToTheMainMenu() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		assertEquals(-4, BoxingCanvas.prevScreen);
		assertEquals(0, game.canvas.menuId);
	}
}
