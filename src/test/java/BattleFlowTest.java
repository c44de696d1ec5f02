import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleFlowTest {
	@Test
	public void pauseMenuFreezesTheFightAndResumesIt() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		game.quickPlay();
		BattleScreen fight = game.canvas.session;
		Fighter enemy = fight.enemyFighters[fight.enemyIndex];
		int gauge = enemy.gauge;
		game.press(GameDriver.LSK);
		assertEquals(-4, BoxingCanvas.prevScreen);
		assertTrue(BoxingCanvas.inGame);
		game.frames(30);
		assertEquals(gauge, enemy.gauge);
		game.press(GameDriver.FIRE);
		game.frame();
		assertEquals(-5, BoxingCanvas.prevScreen);
		assertSame(fight, game.canvas.session);
		assertEquals(41, fight.pendingState);
	}
}
