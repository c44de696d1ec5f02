import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A horizontal image strip cut into frames of one width, the strip's height high. The anchor of
 * a draw places that one frame; a frame out of range, or a missing strip, draws nothing.
 */
public class SpriteAnimation {
	private Image strip;
	private int frameWidth;
	public int frame;
	public int frameCount;

	public SpriteAnimation(Image strip, int frameWidth) {
		this.strip = strip;
		this.frameWidth = frameWidth;
		if (strip != null && frameWidth > 0) {
			frameCount = strip.getWidth() / frameWidth;
		}
	}

	public void draw(int frame, Graphics g, int x, int y, int anchor) {
		if (frame < 0 || frame >= frameCount) {
			return;
		}
		int height = strip.getHeight();
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= frameWidth;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= frameWidth / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, frameWidth, height);
		g.drawImage(strip, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void drawFrame(int frame, Graphics g, int x, int y, int anchor) {
		draw(frame, g, x, y, anchor);
	}

	public void draw(Graphics g, int x, int y, int anchor) {
		draw(frame, g, x, y, anchor);
	}

	public void advance() {
		if (frameCount > 0) {
			frame = (frame + 1) % frameCount;
		}
	}

	public void tick() {
		advance();
	}

	public void release() {
		strip = null;
		frameCount = 0;
	}
}
