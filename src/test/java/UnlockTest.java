import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/**
 * Resume after an interruption, and purchases (the SMS billing stand-in answers unpaid).
 */
public class UnlockTest {
	@After
	public void clearFlags() {
		Arrays.fill(UnlockMenu.unlocked, false);
	}

	private static Display display() {
		return Display.getDisplay(MidMain.instance);
	}

	/** Waits in real time (no frames stepped) for the emulator's event thread or the send thread. */
	private static void await(GameDriver.Condition c) throws InterruptedException {
		for (int i = 0; i < 300 && !c.holds(); i++) {
			Thread.sleep(10);
		}
		assertTrue(c.holds());
	}

	/** Waits until the canvas has been shown again, i.e. showNotify has requested the resume prompt. */
	private static void awaitResumePrompt() throws InterruptedException {
		await(new GameDriver.Condition() {
			public boolean holds() {
				return BoxingCanvas.screenState == -12;
			}
		});
	}

	private static Displayable awaitForm() throws InterruptedException {
		await(new GameDriver.Condition() {
			public boolean holds() {
				return display().getCurrent() instanceof Form;
			}
		});
		return display().getCurrent();
	}

	/** Fires the command of the given type through the displayable's own listener. */
	private static void fire(Displayable d, int type) throws Exception {
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		listener.setAccessible(true);
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(d)) {
			if (((Command) c).getCommandType() == type) {
				((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
				return;
			}
		}
		throw new AssertionError("no command of type " + type);
	}

	@Test
	public void lockedModeSendIsRefusedAndStaysLocked() throws Exception {
		final GameDriver game = GameDriver.launch();
		game.boot(true);
		game.press(GameDriver.FIRE, GameDriver.DOWN, GameDriver.FIRE);
		game.untilScreen(10, 5);
		game.press(GameDriver.FIRE);
		fire(awaitForm(), Command.OK);
		awaitResumePrompt();
		// No frame has run since OK, so only the send thread can have cleared waiting.
		await(new GameDriver.Condition() {
			public boolean holds() {
				return !game.canvas.waiting;
			}
		});
		game.frame();
		assertEquals(-12, BoxingCanvas.prevScreen);
		game.press(GameDriver.LSK);
		game.frame();
		assertEquals(10, BoxingCanvas.prevScreen);
		assertFalse(UnlockMenu.unlocked[0]);

		// Back on the confirmation screen sends nothing and returns to the canvas.
		game.press(GameDriver.FIRE);
		fire(awaitForm(), Command.BACK);
		assertFalse(game.canvas.waiting);
		awaitResumePrompt();
	}

	@Test
	public void hiddenFightResumesAfterLeftSoftKey() throws Exception {
		GameDriver game = GameDriver.quickPlay();
		display().setCurrent(new Form("call"));
		awaitForm();
		display().setCurrent(game.canvas);
		awaitResumePrompt();
		game.frame();
		assertEquals(-12, BoxingCanvas.prevScreen);
		game.press(GameDriver.LSK);
		game.frame();
		assertEquals(-5, BoxingCanvas.prevScreen);
		assertEquals(41, game.canvas.session.pendingState);
	}

	@Test
	public void superKillOffersUnlockUnpaidAndKillsOncePaid() throws Exception {
		GameDriver game = GameDriver.quickPlay();
		game.press(GameDriver.RSK);
		game.untilScreen(13, 5);
		game.press(GameDriver.RSK);
		game.untilScreen(-5, 5);
		BattleScreen fight = game.canvas.session;
		assertTrue(fight.enemyFighters[fight.enemyIndex].gauge > 0);
		UnlockMenu.unlocked[3] = true;
		game.frames(2);
		assertEquals(0, fight.enemyFighters[fight.enemyIndex].gauge);
		assertFalse(UnlockMenu.unlocked[3]);
	}
}
