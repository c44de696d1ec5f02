import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged text box. In the text "/n" breaks the line, "/p" starts a new page and "-|-" opens a
 * heading line, drawn centred. Lines are wrapped per character by the width measured in the set
 * font, and a page whose lines overflow the box height runs on to the next page.
 */
public class MessageBox {
	private static final String LINE_BREAK = "/n";
	private static final String PAGE_BREAK = "/p";

	/** The raw text last set. */
	public String text = "";
	/** [0] the page count, [p + 1] the number of lines on page p. */
	public int[] lineCounts;

	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int width;
	private int height;
	// setPosition makes the box run from the draw position to the corner (right, bottom).
	private boolean toCorner;
	private int right;
	private int bottom;
	// the last draw position; a box set by setPosition is laid out for it
	private int x;
	private int y;
	// one Vector of line Strings per page; heading lines keep their "-|-"
	private Vector pages = new Vector();

	/**
	 * The screen size is the box size until setSize or setPosition.
	 */
	public MessageBox(BoxingCanvas canvas, int screenW, int screenH) {
		width = screenW;
		height = screenH;
		layout();
	}

	public void setText(String text) {
		if (!text.equals(this.text)) {
			this.text = text;
			layout();
		}
	}

	public void setFont(Font font) {
		if (font != this.font) {
			this.font = font;
			layout();
		}
	}

	/**
	 * The bottom-right corner of the box, in screen coordinates.
	 */
	public void setPosition(int right, int bottom) {
		if (!toCorner || right != this.right || bottom != this.bottom) {
			toCorner = true;
			this.right = right;
			this.bottom = bottom;
			layout();
		}
	}

	public void setSize(int width, int height) {
		if (toCorner || width != this.width || height != this.height) {
			toCorner = false;
			this.width = width;
			this.height = height;
			layout();
		}
	}

	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Draws one page with its top-left corner at (x, y). A page out of range draws nothing.
	 */
	public void drawPage(Graphics g, int x, int y, int color, int page) {
		if (x != this.x || y != this.y) {
			this.x = x;
			this.y = y;
			if (toCorner) {
				layout();
			}
		}
		if (page < 0 || page >= pages.size()) {
			return;
		}
		Vector lines = (Vector) pages.elementAt(page);
		g.setFont(font);
		g.setColor(color);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lineY = y + i * font.getHeight();
			if (line.startsWith(Strings.separator)) {
				g.drawString(line.substring(Strings.separator.length()), x + boxWidth() / 2, lineY, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString(line, x, lineY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void drawWrappedPage(Graphics g, int x, int y, int color, int page) {
		drawPage(g, x, y, color, page);
	}

	public void paint(Graphics g, int x, int y, int color, int page) {
		drawPage(g, x, y, color, page);
	}

	public void draw(Graphics g, int x, int y, int color, int page) {
		drawPage(g, x, y, color, page);
	}

	public void release() {
		pages.removeAllElements();
	}

	private int boxWidth() {
		return toCorner ? right - x : width;
	}

	/**
	 * Splits the text into pages of wrapped lines and fills lineCounts.
	 */
	private void layout() {
		int perPage = Math.max(1, (toCorner ? bottom - y : height) / font.getHeight());
		pages.removeAllElements();
		pages.addElement(new Vector());
		int start = 0;
		while (start <= text.length()) {
			int lineEnd = indexOf(LINE_BREAK, start);
			int pageEnd = indexOf(PAGE_BREAK, start);
			int end = Math.min(lineEnd, pageEnd);
			// a "/n" ends its line, so nothing follows one at the end of the text or a page
			if (end > start || (end == lineEnd && end < text.length())) {
				wrap(text.substring(start, end), perPage);
			}
			if (end == pageEnd && end < text.length()) {
				pages.addElement(new Vector());
			}
			start = end + 2;
		}
		lineCounts = new int[pages.size() + 1];
		lineCounts[0] = pages.size();
		for (int p = 0; p < pages.size(); p++) {
			lineCounts[p + 1] = ((Vector) pages.elementAt(p)).size();
		}
	}

	private int indexOf(String marker, int from) {
		int i = text.indexOf(marker, from);
		return i < 0 ? text.length() : i;
	}

	/**
	 * Adds one line of the text, broken before the character that would pass the box width.
	 */
	private void wrap(String line, int perPage) {
		String prefix = "";
		if (line.startsWith(Strings.separator)) {
			prefix = Strings.separator;
			line = line.substring(prefix.length());
		}
		int lineStart = 0;
		int lineWidth = 0;
		for (int i = 0; i < line.length(); i++) {
			int w = font.charWidth(line.charAt(i));
			if (lineWidth + w > boxWidth() && i > lineStart) {
				addLine(prefix + line.substring(lineStart, i), perPage);
				lineStart = i;
				lineWidth = 0;
			}
			lineWidth += w;
		}
		addLine(prefix + line.substring(lineStart), perPage);
	}

	private void addLine(String line, int perPage) {
		Vector page = (Vector) pages.lastElement();
		if (page.size() == perPage) {
			page = new Vector();
			pages.addElement(page);
		}
		page.addElement(line);
	}
}
