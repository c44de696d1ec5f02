import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts the real MidMain inside MicroEmulator, in-process and without a display, on an in-memory
 * record store, then drives it frame by frame: the game thread is stopped and each frame runs
 * input, exit hook, enter hook, update and paint, as BoxingCanvas.run does, without the clock.
 */
class GameDriver {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7, CLEAR = -8;

	private final Common emulator;
	BoxingCanvas canvas;
	final Image screen = Image.createImage(240, 320);

	private GameDriver(Common emulator) throws Exception {
		this.emulator = emulator;
		start();
	}

	/** A first start on a new, empty record store. */
	static GameDriver launch() throws Exception {
		Headless headless = new Headless();
		Common emulator = (Common) field(Headless.class, "emulator").get(headless);
		String suite = new File("src/main/resources/META-INF/MANIFEST.MF").getAbsolutePath();
		List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
				"--appclassloader", "system", "--propertiesjad", suite, "MidMain"));
		emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		return new GameDriver(emulator);
	}

	/** Starts the suite again on the same record store, as after the phone ends and relaunches it. */
	GameDriver restart() throws Exception {
		start();
		return this;
	}

	/** Starts the MIDlet and takes over its game thread: that thread is let run to its end. */
	private void start() throws Exception {
		emulator.initMIDlet(true);
		canvas = (BoxingCanvas) field(MidMain.class, "gameScreen").get(MidMain.instance);
		Thread loop = null;
		for (int wait = 0; loop == null && wait < 5000; wait++) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().equals("BoxingCanvas") && e.getMethodName().equals("run")) {
						loop = t;
					}
				}
			}
			Thread.sleep(1);
		}
		canvas.running = false;
		loop.join();
		canvas.running = true;
	}

	/** One pass of BoxingCanvas.run; none once the game has stopped its loop. */
	void frame() {
		if (!canvas.running) {
			return;
		}
		canvas.processInput();
		canvas.applyStateChange();
		canvas.enterState();
		canvas.updateCurrentScreen();
		if (canvas.running) {
			canvas.paint(screen.getGraphics());
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** One key press, delivered in the next frame. */
	void press(int raw) {
		canvas.keyPressed(raw);
		frame();
	}

	void press(int... raws) {
		for (int raw : raws) {
			press(raw);
		}
	}

	static int digit(int d) {
		return 48 + d;
	}

	interface Condition {
		boolean holds();
	}

	/** Steps frames until the condition holds; fails after max frames. */
	void until(Condition c, int max) {
		for (int i = 0; i < max; i++) {
			if (c.holds()) {
				return;
			}
			frame();
		}
		if (!c.holds()) {
			throw new AssertionError("condition not reached in " + max + " frames; screen " + BoxingCanvas.prevScreen);
		}
	}

	void untilScreen(final int screen, int max) {
		until(new Condition() {
			public boolean holds() {
				return BoxingCanvas.prevScreen == screen;
			}
		}, max);
	}

	/** Battle state: the session's current state. */
	void untilBattle(final int state, int max) {
		until(new Condition() {
			public boolean holds() {
				return BoxingCanvas.prevScreen == -5 && canvas.session != null && canvas.session.pendingState == state;
			}
		}, max);
	}

	/** From launch to the main menu: logos, intro, the sound question, the splash, loading. */
	void boot(boolean sound) {
		untilScreen(-8, 200);
		if (!sound) {
			press(DOWN);
		}
		press(FIRE);
		untilScreen(-2, 20);
		frames(15);
		press(FIRE);
		untilScreen(-4, 200);
		frames(15);
	}

	/** From the main menu: 开始游戏, the given moves on the mode menu, FIRE, and FIRE on the mode's info panel. */
	void startMode(int... moves) {
		press(FIRE);
		press(moves);
		press(FIRE);
		untilScreen(9, 5);
		press(FIRE);
	}

	/** A first start, sound on, into the running fight (state 41) of 快速游戏. */
	static GameDriver quickPlay() throws Exception {
		GameDriver game = launch();
		game.boot(true);
		game.startMode();
		game.untilBattle(41, 400);
		return game;
	}

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
