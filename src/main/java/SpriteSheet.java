import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fighters' animations. Entry i is sprite id ids[i], whose name animationNames[id] gives two
 * resources: "/<name>.png", the frame image, and "/<name>.txt", the animation data. Each line of
 * the data is an action (2 to 23) followed by its frames, three numbers each: the ticks the frame
 * lasts, then the x and y offset of the image's bottom centre from the fighter's feet. An action
 * the data leaves out plays as idle (2). The sheet defines no boxes.
 */
public class SpriteSheet {
	private short[] ids;

	private Image[] images;

	/** frames[entry][action] holds ticks, x offset and y offset for each frame in turn. */
	private short[][][] frames;

	private boolean loaded;

	/** Replaces the entries with the first count ids. */
	public void init(int count, short[] ids) {
		this.ids = new short[count];
		System.arraycopy(ids, 0, this.ids, 0, count);
		images = new Image[count];
		frames = new short[count][][];
	}

	public int count() {
		return ids.length;
	}

	/** Loads what entry index lacks: its data, and its image (again, after unloadImages). */
	public void loadEntry(int index) {
		String name = "/" + GameConstants.animationNames[ids[index]];
		if (frames[index] == null) {
			frames[index] = new short[24][];
			try {
				InputStream in = getClass().getResourceAsStream(name + ".txt");
				readFrames(in, frames[index]);
				in.close();
			} catch (IOException e) {
			}
		}
		if (images[index] == null) {
			images[index] = BoxingCanvas.loader.loadImage(name);
		}
		loaded = true;
	}

	// One line per action; a number ends at any other character.
	private static void readFrames(InputStream in, short[][] actions) throws IOException {
		short[] line = new short[64];
		int count = 0;
		int value = 0;
		int sign = 0;
		int c;
		do {
			c = in.read();
			if (c >= '0' && c <= '9') {
				value = value * 10 + c - '0';
				if (sign == 0) {
					sign = 1;
				}
			} else if (c == '-') {
				sign = -1;
			} else {
				if (sign != 0) {
					line[count++] = (short) (sign * value);
					value = 0;
					sign = 0;
				}
				if ((c == '\n' || c == -1) && count > 0) {
					actions[line[0]] = new short[count - 1];
					System.arraycopy(line, 1, actions[line[0]], 0, count - 1);
					count = 0;
				}
			}
		} while (c != -1);
	}

	/** Frees what the loading left behind, once after each round of loadEntry calls. */
	public void finish() {
		if (loaded) {
			loaded = false;
			System.gc();
		}
	}

	public void clear() {
		init(0, ids);
	}

	/** Makes entries a and b ready for the fighters swapped in. */
	public void reload(int a, int b) {
		loadEntry(a);
		loadEntry(b);
	}

	/** The data stays, so loadEntry only has to bring the images back. */
	public void unloadImages() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	public void release() {
		ids = null;
		images = null;
		frames = null;
	}

	/** The handle of a sprite id is the index of its entry (0 when none has it). */
	public int loadSprite(int spriteId) {
		int handle = ids.length - 1;
		while (handle > 0 && ids[handle] != spriteId) {
			handle--;
		}
		return handle;
	}

	public int getAnimIndex(int handle, int action) {
		return frames[handle][action] != null ? action : 2;
	}

	/**
	 * One more than the frames: Sprite ends a cycle on reaching the last index, which is never
	 * drawn.
	 */
	public int getFrameCount(int handle, int anim) {
		return frames[handle][anim].length / 3 + 1;
	}

	/** The frame showing at tick, or the last index once the frames' ticks have run out. */
	public short getFrameId(int handle, int anim, int tick) {
		short[] f = frames[handle][anim];
		short id = 0;
		for (int i = 0; i < f.length && tick >= f[i]; i += 3) {
			tick -= f[i];
			id++;
		}
		return id;
	}

	public int findBoxIndex(int handle, int anim, int frameId, int kind) {
		return -1;
	}

	public int getBoxX(int handle, int anim, int frameId, int box) {
		return 0;
	}

	public int getBoxY(int handle, int anim, int frameId, int box) {
		return 0;
	}

	public int getBoxWidth(int handle, int anim, int frameId, int box) {
		return 0;
	}

	public int getBoxHeight(int handle, int anim, int frameId, int box) {
		return 0;
	}

	/** Draws the frame placed by its offset from the feet (x, y); nothing while unloaded. */
	public void drawFrame(Graphics g, int x, int y, int handle, int anim, int frameId) {
		if (images[handle] != null) {
			short[] f = frames[handle][anim];
			g.drawImage(images[handle], x + f[frameId * 3 + 1], y + f[frameId * 3 + 2],
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
