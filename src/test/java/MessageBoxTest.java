import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MessageBoxTest {
	private static int[] shown(GameDriver game) {
		int[] rgb = new int[240 * 320];
		game.screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	/** The help text's pages, turned by RIGHT and LEFT with wrap-around. */
	@Test
	public void helpPagesTurnAndWrapAround() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(false);
		game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
		game.untilScreen(2, 20);
		game.frames(2);
		assertEquals(Strings.helpText, BoxingCanvas.dialog.text);
		int pages = BoxingCanvas.dialog.getPageCount();
		// four "/p" give five pages; lines past the box height add more
		assertTrue(pages >= 5);
		int[][] shots = new int[pages][];
		shots[0] = shown(game);
		for (int p = 1; p < pages; p++) {
			game.press(GameDriver.RIGHT);
			shots[p] = shown(game);
			assertTrue(BoxingCanvas.dialog.lineCounts[p + 1] > 0);
			assertFalse(java.util.Arrays.equals(shots[p - 1], shots[p]));
		}
		game.press(GameDriver.RIGHT);
		assertArrayEquals(shots[0], shown(game));
		game.press(GameDriver.LEFT);
		assertArrayEquals(shots[pages - 1], shown(game));
	}

	/** The about text carries the suite's MIDlet-Version in place of "-ver-". */
	@Test
	public void aboutShowsSuiteVersion() throws Exception {
		GameDriver game = GameDriver.launch();
		game.boot(false);
		game.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
		game.untilScreen(1, 20);
		assertTrue(BoxingCanvas.dialog.text.indexOf("版本号: 1.0.0/n") > 0);
		assertEquals(1, BoxingCanvas.dialog.getPageCount());
	}

	/**
	 * "/n" ends a line, "/p" starts a page, the "-|-" heading marker takes no width, a long line
	 * wraps at the box width and a page that passes the box height runs on; the same for a box given
	 * by setSize and by setPosition's corner.
	 */
	@Test
	public void textIsLaidOutInPagesOfWrappedLines() throws Exception {
		GameDriver game = GameDriver.launch();
		Font font = Font.getFont(64, 0, 8);
		int width = 4 * font.charWidth('M') + 1;
		int height = 3 * font.getHeight();
		MessageBox box = new MessageBox(game.canvas, 240, 320);
		box.setText("");
		assertEquals(1, box.getPageCount());
		box.setFont(font);
		box.setSize(width, height);
		box.setText("-|-MMMM/n/nab/pMMMMMMMMMM/nc/n");
		assertArrayEquals(new int[] {3, 3, 3, 1}, box.lineCounts);
		box.setPosition(20 + width, 30 + height);
		box.drawPage(game.screen.getGraphics(), 20, 30, 0xFFFFFF, 0);
		assertArrayEquals(new int[] {3, 3, 3, 1}, box.lineCounts);
	}

	/** The glyph text wraps by glyph count; a line break that leaves only spaces ends the text. */
	@Test
	public void wrappedGlyphTextEndingInSpacesAtABreakDraws() throws Exception {
		GameDriver game = GameDriver.launch();
		FontSet fonts = BoxingCanvas.textRenderer;
		fonts.setClip(0, 0, 6 * fonts.charWidths[0], 320);
		fonts.drawWrapped(game.screen.getGraphics(), 0xFFFFFF, "abcde   ", 0, 0, 0, 0, 0);
	}
}
