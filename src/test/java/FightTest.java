/*
 * Runs quick-play fights through GameDriver and drives the fighters by key presses: punches lower
 * the enemy gauge, a dodge shifts the player and then returns to idle, and the fury sweep is
 * played by reading BattleScreen's private sweep fields through reflection. Before each move the
 * tests wait until the player is free, so that key presses are not lost while an action is still
 * running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Quick-play fights driven through the fighters' animations. */
public class FightTest {
	private GameDriver game;
	private BattleScreen session;
	private Fighter player;
	private Fighter enemy;

	private void fight() throws Exception {
		game = GameDriver.quickPlay();
		session = game.canvas.session;
		player = session.playerFighters[session.playerIndex];
		enemy = session.enemyFighters[session.enemyIndex];
	}

	/** Waits until the player stands idle and free to act. */
	private void untilPlayerFree() {
		game.until(new GameDriver.Condition() {
			public boolean holds() {
				// Free means a running fight with the player idle in every respect and the enemy
				// in phase 0; only then is a press taken as a new action.
				return session.pendingState == 41 && player.state == 0 && player.phase == 0 && player.stateTimer == 0
						&& player.mode == 0 && enemy.phase == 0;
			}
		}, 300);
	}

	@Test
	public void punchesLowerTheEnemyGaugeAndADodgeReturnsToIdle() throws Exception {
		fight();
		int gauge = enemy.gauge;
		// FIRE is pressed every third frame, at most 100 times, until a punch lands.
		for (int i = 0; i < 100 && enemy.gauge >= gauge; i++) {
			game.press(GameDriver.FIRE);
			game.frames(2);
		}
		assertTrue(enemy.gauge < gauge);

		untilPlayerFree();
		game.press(GameDriver.LEFT);
		assertEquals(2, player.state);
		game.frames(2);
		assertTrue(GameConstants.playerStanceX[player.phaseTicks] != 0);
		game.until(new GameDriver.Condition() {
			public boolean holds() {
				return player.state == 0 && player.phase == 0;
			}
		}, 30);
	}

	/** Starts the sweep and presses each arrow's key, or a wrong one, as it sits in the circle. */
	private void sweep(boolean rightKeys) throws Exception {
		untilPlayerFree();
		// 60 energy lets the 0 key start the fury, which puts the session in state 48.
		player.energy = 60;
		game.press(GameDriver.digit(0));
		assertEquals(48, session.pendingState);
		byte[] keys = ((byte[][]) GameDriver.field(BattleScreen.class, "sweepTable").get(session))[game.canvas.stage];
		Field index = GameDriver.field(BattleScreen.class, "sweepIndex");
		Field pos = GameDriver.field(BattleScreen.class, "sweepPos");
		for (int i = 0; i < 300 && session.pendingState != 41 && session.sweepStage == 0; i++) {
			int slot = index.getShort(session);
			if (session.pendingState == 61) {
				game.press(GameDriver.LSK);
			} else if (Math.abs(pos.getShort(session) + GameConstants.sweepOffsets[slot] - 120) < 12) {
				int key = keys[slot];
				if (!rightKeys) {
					// Any key other than 2 becomes 2 and a 2 becomes 8, so every press in this
					// branch is wrong.
					key = key == 2 ? 8 : 2;
				}
				game.press(key == 2 ? GameDriver.UP : key == 8 ? GameDriver.DOWN : key == 4 ? GameDriver.LEFT : GameDriver.RIGHT);
			} else {
				game.frame();
			}
		}
	}

	@Test
	public void furySweepStrikesAndAWrongKeyReturnsToTheFight() throws Exception {
		fight();
		sweep(true);
		int gauge = enemy.gauge;
		// The damage expected is 10 when the enemy is in state 1 and 30 otherwise.
		int damage = enemy.state == 1 ? 10 : 30;
		game.untilBattle(55, 50);
		assertEquals(gauge - damage, enemy.gauge);

		game.untilBattle(41, 300);
		sweep(false);
		assertEquals(41, session.pendingState);
		assertEquals(0, session.sweepStage);
	}
}
