/*
 * Creates the game canvas and shows it as soon as the MIDlet is constructed, and keeps a static
 * reference so other code can reach the running MIDlet. On destroy it releases the canvas's
 * session and resources, then clears every reference even if the release throws, and finally
 * reports itself destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 */
public class MidMain extends MIDlet {
	private BoxingCanvas gameScreen;
	static MidMain instance;

	public MidMain() {
		// Set before the canvas is built, so the canvas constructor can already reach the MIDlet
		// through this field.
		instance = this;
		gameScreen = new BoxingCanvas();
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		try {
			if (gameScreen != null) {
				if (gameScreen.session != null) {
					// The session is released before the canvas resources.
					gameScreen.session.release();
				}
				gameScreen.session = null;
				if (gameScreen != null) {
					gameScreen.releaseResources();
				}
				gameScreen = null;
				instance = null;
			}
		} catch (Exception e) {
			if (gameScreen != null) {
				if (gameScreen.session != null) {
					gameScreen.session = null;
				}
				gameScreen = null;
			}
			instance = null;
		}
		// Drops the references whether or not the release above got through.
		if (gameScreen != null) {
			if (gameScreen.session != null) {
				gameScreen.session = null;
			}
			gameScreen = null;
		}
		instance = null;
		notifyDestroyed();
	}
}
