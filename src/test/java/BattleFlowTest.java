/*
 * Drives whole fights through GameDriver, one frame and one key press at a time, and checks what
 * follows a result: the continue prompt after a quick-play loss, the next career opponent, the
 * next member of an enemy team, the pause menu, and the lucky-hands roll. Tests that need locked
 * modes set the static UnlockMenu.unlocked flags before boot, and the shared @After hook clears
 * them again so later tests start locked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class BattleFlowTest {
	@After
	public void lockAgain() {
		// The unlock flags are static, so without this reset a mode opened by one test would stay
		// open for every test run after it in the same JVM.
		UnlockMenu.unlocked[0] = false;
		UnlockMenu.unlocked[1] = false;
	}

	/** Ends the fight in the given side's defeat (in a career after its knockdown and recovery), then waits for the result pose. */
	private static void knockOut(GameDriver game, Fighter loser) {
		loser.gauge = 0;
		// In mode 1 a zero gauge first leads to a knockdown (state 50) and a recovery back to the
		// fight (state 41), so the gauge has to be emptied a second time before the loss (state
		// 51) comes.
		if (game.canvas.mode == 1) {
			game.untilBattle(50, 5);
			game.untilBattle(41, 400);
			loser.gauge = 0;
		}
		game.untilBattle(51, 200);
		// The 20 extra frames let the result pose finish, so the FIRE press that follows is taken.
		game.frames(20);
	}

	@Test
	public void quickPlayLossAsksToContinueAndYesStartsTheNextMatch() throws Exception {
		GameDriver game = GameDriver.quickPlay();
		BattleScreen fight = game.canvas.session;
		knockOut(game, fight.playerFighters[0]);
		game.press(GameDriver.FIRE);
		game.untilBattle(58, 5);
		// The second FIRE answers yes at state 58; the rematch reaches state 52 with the same pick
		// and a full gauge.
		game.press(GameDriver.FIRE);
		game.untilBattle(52, 200);
		assertEquals(0, game.canvas.pickedFighters[0]);
		assertEquals(1, game.canvas.matchOrder[0]);
		assertEquals(fight.playerFighters[0].maxGauge, fight.playerFighters[0].gauge);
	}

	@Test
	public void careerWinLeadsToTheNextOpponentsFight() throws Exception {
		GameDriver game = GameDriver.launch();
		// Set before boot so the career entry can be chosen on the mode menu.
		UnlockMenu.unlocked[0] = true;
		game.boot(true);
		game.startMode(GameDriver.DOWN);
		game.untilScreen(-11, 5);
		game.press(GameDriver.digit(2));
		game.frames(12);
		game.press(GameDriver.FIRE);
		game.untilScreen(6, 5);
		game.frames(5);
		game.press(GameDriver.FIRE);
		game.untilBattle(41, 600);
		BattleScreen fight = game.canvas.session;
		knockOut(game, fight.enemyFighters[0]);
		game.press(GameDriver.FIRE);
		game.untilBattle(46, 5);
		game.frames(20);
		game.press(GameDriver.FIRE);
		game.untilScreen(7, 100);
		assertEquals(1, game.canvas.roundIndex);
		game.untilBattle(52, 600);
		// The career keeps the same BattleScreen and loads the next opponent from sequence[1] into
		// it.
		assertSame(fight, game.canvas.session);
		assertEquals(game.canvas.sequence[1], game.canvas.matchOrder[0]);
	}

	@Test
	public void teamFightSwapsInTheNextEnemyMember() throws Exception {
		GameDriver game = GameDriver.launch();
		UnlockMenu.unlocked[0] = true;
		UnlockMenu.unlocked[1] = true;
		game.boot(true);
		game.startMode(GameDriver.DOWN, GameDriver.DOWN);
		game.untilScreen(6, 5);
		game.frames(5);
		game.press(GameDriver.RIGHT, GameDriver.FIRE);
		game.frames(30);
		game.press(GameDriver.RIGHT, GameDriver.FIRE);
		game.untilBattle(41, 600);
		BattleScreen fight = game.canvas.session;
		assertEquals(1, game.canvas.pickedFighters[0]);
		assertEquals(2, game.canvas.pickedFighters[1]);
		// Emptying the first enemy member's gauge passes through state 54 and back to 41 with the
		// second member, whose gauge is above zero.
		fight.enemyFighters[0].gauge = 0;
		game.untilBattle(54, 5);
		game.untilBattle(41, 200);
		assertEquals(1, fight.enemyIndex);
		assertTrue(fight.enemyFighters[1].gauge > 0);
	}
	@Test
	public void pauseMenuFreezesTheFightAndResumesIt() throws Exception {
		GameDriver game = GameDriver.quickPlay();
		BattleScreen fight = game.canvas.session;
		Fighter enemy = fight.enemyFighters[fight.enemyIndex];
		int gauge = enemy.gauge;
		game.press(GameDriver.LSK);
		assertEquals(-4, BoxingCanvas.prevScreen);
		assertTrue(BoxingCanvas.inGame);
		game.frames(30);
		// An unchanged enemy gauge after 30 frames shows that the fight is not updated while the
		// pause screen (-4) is up.
		assertEquals(gauge, enemy.gauge);
		game.press(GameDriver.FIRE);
		game.frame();
		assertEquals(-5, BoxingCanvas.prevScreen);
		assertSame(fight, game.canvas.session);
		assertEquals(41, fight.pendingState);
	}

	@Test
	public void luckyHandsRollOnFireAndTheLoserLoses25() throws Exception {
		GameDriver game = GameDriver.launch();
		UnlockMenu.unlocked[0] = true;
		game.boot(true);
		game.startMode(GameDriver.UP);
		game.untilBattle(49, 400);
		Fighter player = game.canvas.session.playerFighters[0];
		Fighter enemy = game.canvas.session.enemyFighters[0];
		// FIRE starts a roll whenever the last one is over; a draw takes nothing
		for (int frame = 0; frame < 2000 && player.gauge + enemy.gauge == 1000; frame++) {
			game.press(GameDriver.FIRE);
		}
		assertEquals(975, player.gauge + enemy.gauge);
	}
}
