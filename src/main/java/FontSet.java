/*
 * Holds up to three bitmap fonts, each cut from a horizontal strip into one image per glyph, plus
 * each font's glyph width and height. Text is drawn with Graphics.drawString in the device font,
 * so the stored widths and heights only drive measuring and line wrapping. setClip supplies the
 * wrap width and bottom limit that drawWrapped reads, so it must be called before wrapping text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontSet {
	private Image[][] frames;
	public static final byte FONT_ID_SMALL = 0;
	public static final byte FONT_ID_LARGE = 26;
	public static final byte CHAR_COUNT = 36;
	public static char[] PUNCTUATION = {46, 44, 47, 63, 33, 64, 91, 93, 58, 40, 45};
	public int[] charWidths;
	public int[] heights;
	public int[] offsets;
	int clipX = 0;
	int clipY = 0;
	int wrapWidth = 0;
	int clipHeight = 0;
	public static final int FONT_COUNT = 2;

	public FontSet() {
		frames = new Image[3][];
		charWidths = new int[3];
		heights = new int[3];
		offsets = new int[3];

	}

	/**
	 * Width and height are recorded before slicing, so they stay set even if slicing fails. The
	 * strip yields floor(width / glyphWidth) glyphs: a 360-wide strip with 10-wide glyphs gives
	 * 36. Any exception while slicing is swallowed, and glyphs cut before it stay in place.
	 */
	public void loadFont(Image strip, int glyphWidth, int fontId){
		int height = strip.getHeight();
		heights[fontId] = height;
		charWidths[fontId] = glyphWidth;
		try{
			int stripWidth = strip.getWidth();
			int count = stripWidth / glyphWidth;
			frames[fontId] = new Image[count];

			int index;	
			for(index = 0;index < count;index++){
				frames[fontId][index] = Image.createImage(strip, glyphWidth * index, 0, glyphWidth, heights[fontId], 0);
			}
		}catch(Exception ignored){

		}
	}

	// drops all glyphs of font 2 except the few that stay in use
	public void trimGlyphs(){
		int glyph = 0;
		int[] kept = new int[5];
		kept[0] = 4;
		kept[1] = 13;
		kept[2] = 14;
		kept[3] = 18;
		kept[4] = 24;
		if(frames == null){
			return;
		}

		// Font 2 must already be loaded here, since its glyph array is read without a null check.
		while(glyph < frames[2].length){
			boolean keep = false;
			int k = 0;
			while(k < kept.length){
				if(glyph == kept[k]){
					keep = true;
				}
				k++;
			}
			if(!keep){
				frames[2][glyph] = null;
			}
			glyph++;
		}
	}

	public void release(){
		int font = 0;
		if(frames != null){
			while(font < frames.length){
				if(frames[font] != null){
					int glyph = 0;
					while(glyph < frames[font].length){
						frames[font][glyph] = null;
						glyph++;
					}
				}
				frames[font] = null;
				font++;
			}
			frames = null;
		}
		charWidths = null;
		heights = null;
		offsets = null;
	}

	public int getLineCount(String text){
		return 1;
	}

	/**
	 * The returned width is a fixed-pitch estimate (characters × glyph width of fontId), not the
	 * width of the device-font text actually drawn.
	 */
	public int drawLine(Graphics g, int color, String text, int x, int y, int anchor, int fontId){
		g.setColor(color);
		g.drawString(text, x, y, anchor);
		return text.length() * charWidths[fontId];
	}

	public void drawWrapped(Graphics g, int color, String text, int x, int y, int anchor, int fontId, int reserved){
		String line = null;
		String rest = null;
		int pos = 0;
		int row = 0;
		g.setColor(GameConstants.COLOR_WHITE);
		if(fontId >= 0 && fontId < 3){
			int length = text.length();
			line = text.toUpperCase();
			rest = line;
			// pos walks the remaining text, and a line is cut at pos - 1 once pos + 1 glyphs
			// exceed wrapWidth. With 10-wide glyphs and wrapWidth 55, the cut happens at pos 5 (60
			// > 55): four characters are drawn and the next line resumes at index 4. Rows sit
			// height + 2 apart, and wrapping stops at the first row whose bottom would pass clipY
			// + clipHeight.
			while(pos < length){
				if((pos + 1) * charWidths[fontId] > wrapWidth){
					line = rest.substring(0, pos - 1);
					if(y + (heights[fontId] + 2) * row + heights[fontId] > clipY + clipHeight){
						break;
					}
					drawLine(g, color, line, x, y + (heights[fontId] + 2) * row, anchor, fontId);
					line = rest.substring(pos - 1);
					// skip leading spaces of the next line
					for(rest = line;rest.length() > 0 && rest.charAt(0) == 32;rest = rest.substring(1)){
					}
					length = rest.length();
					row++;
					pos = 0;
					continue;
				}else{
					if(pos >= length - 1){
						if(y + (heights[fontId] + 2) * row + heights[fontId] > clipY + clipHeight){
							break;
						}
						drawLine(g, color, rest, x, y + (heights[fontId] + 2) * row, anchor, fontId);
					}
					pos++;
				}
			}
		}
	}
	public int getTextWidth(String text, int fontId){
		if(fontId >= 0 && fontId < 3){
			return text.length() * charWidths[fontId];
		}
		return 0;
	}

	public int getSpacedWidth(String text, int start, int count, int fontId){
		// Only count and the glyph width are used; text and start are not read.
		return count * (charWidths[fontId] - 13);
	}

	public void setClip(int x, int y, int width, int height){
		clipX = x;
		clipY = y;
		wrapWidth = width;
		clipHeight = height;
	}
}
