import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
	/** 是 at the sound question starts the title music, looping, at level 2. */
	@Test
	public void yesAtTheSoundQuestionLoopsTheTitleMusic() throws Exception {
		GameDriver game = GameDriver.launch();
		game.untilScreen(-8, 200);
		game.press(GameDriver.FIRE);
		SoundPlayer sound = game.canvas.soundPlayer;
		assertNotNull("the title player", sound.players[0]);
		assertEquals(Player.STARTED, sound.players[0].getState());
		assertEquals(-1, sound.loops[0]);
		assertEquals(2, sound.level);
	}

	/** The volume screen keeps the level within 0..5, and Back gives the music that volume. */
	@Test
	public void volumeScreenSetsTheMusicVolume() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(true);
		game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
		game.untilScreen(3, 10);
		game.press(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT);
		assertEquals(5, BoxingCanvas.soundLevel);
		game.press(GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT);
		assertEquals(0, BoxingCanvas.soundLevel);
		final SoundPlayer sound = game.canvas.soundPlayer;
		assertEquals(2, sound.level);
		game.press(GameDriver.RSK);
		game.until(new GameDriver.Condition() {
			public boolean holds() {
				return sound.level == 0;
			}
		}, 10);
		assertEquals(-4, BoxingCanvas.prevScreen);
		assertEquals(Player.STARTED, sound.players[0].getState());
		assertFalse(BoxingCanvas.soundOn);
	}

	/** The enemy's punch landing on the player plays "hurtman". */
	@Test
	public void aHitOnThePlayerPlaysHurtman() throws Exception {
		GameDriver game = GameDriver.quickPlay();
		BattleScreen battle = game.canvas.session;
		final Fighter player = battle.playerFighters[battle.playerIndex];
		final Fighter enemy = battle.enemyFighters[battle.enemyIndex];
		// A landed punch counts one more enemy step and takes the player's gauge in one frame.
		game.until(new GameDriver.Condition() {
			int steps = enemy.subStep, gauge = player.gauge;

			public boolean holds() {
				boolean landed = enemy.subStep > steps && player.gauge < gauge;
				steps = enemy.subStep;
				gauge = player.gauge;
				return landed;
			}
		}, 3000);
		assertEquals(5, game.canvas.soundPlayer.current);
	}
}
