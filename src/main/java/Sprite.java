/*
 * Plays one animation of a sprite from a SpriteSheet and applies a decaying shake offset when it
 * is drawn. The sheet must be bound first, because reset, getBox, draw and advance all query it
 * through the handle and anim index set by bind. Each advance moves the frame forward, then either
 * loops back to frame 0 or marks the sprite done.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {
	SpriteSheet sheet;

	private int handle;

	private int animIndex;

	private int[] boxBuffer;

	public int offsetX;

	public int offsetY;

	public byte state;

	public byte reserved1;

	public byte reserved2;

	public short frameTick;

	public int frameCount;

	public short frameId;

	public int action = 2;

	public short spriteId;

	public boolean loop = false;

	boolean shakeActive = false;

	boolean shakeX;

	boolean shakeY;

	int shakeTick = 0;

	int shakeDuration = 0;

	int shakeAmplitude = 0;

	short shakeOffsetX = 0;

	short shakeOffsetY = 0;

	public static final byte STATE_HOLD = 2;

	public static final byte STATE_PLAYING = 0;

	public static final byte STATE_DONE = 1;

	/**
	 * Starts playing with action 2, but the sheet is not attached until bind is called.
	 */
	public Sprite(short spriteId) {
		this.spriteId = spriteId;
		frameTick = 0;
		state = STATE_PLAYING;
		this.frameId = 0;
		reserved1 = 0;
		reserved2 = 0;
		boxBuffer = new int[4];
	}

	public void release() {
		sheet = null;
		boxBuffer = null;
	}

	/**
	 * Resolves the handle, the anim index for the current action and its frame count, which the
	 * other methods reuse.
	 */
	public void bind(SpriteSheet sheet) {
		this.sheet = sheet;
		handle = sheet.loadSprite(spriteId);
		animIndex = sheet.getAnimIndex(handle, action);
		frameCount = sheet.getFrameCount(handle, animIndex);
	}

	public void reset(int action, boolean loop) {
		this.action = action;
		this.loop = loop;
		state = STATE_PLAYING;
		frameTick = 0;
		this.frameId = 0;
		animIndex = sheet.getAnimIndex(handle, this.action);
		frameCount = sheet.getFrameCount(handle, animIndex);
	}

	/**
	 * Returns box index of the current frame, centred on its offset point, in a buffer that is
	 * reused on each call, so callers must copy it before the next call. Example: offset 10,20,
	 * box 4,6 with size 8x4 gives x 14-4=10, y 26-2=24. A zero-size box is not shifted, and a
	 * missing box gives null.
	 */
	public int[] getBox(int index) {
		int idx = sheet.findBoxIndex(handle, animIndex, frameId, index);
		if (idx == -1)
			return null;
		boxBuffer[0] = offsetX + sheet.getBoxX(handle, animIndex, frameId, idx);
		boxBuffer[1] = offsetY + sheet.getBoxY(handle, animIndex, frameId, idx);
		boxBuffer[2] = sheet.getBoxWidth(handle, animIndex, frameId, idx);
		boxBuffer[3] = sheet.getBoxHeight(handle, animIndex, frameId, idx);
		if (boxBuffer[2] != 0 || boxBuffer[3] != 0) {
			boxBuffer[0] -= boxBuffer[2] >> 1;
			boxBuffer[1] -= boxBuffer[3] >> 1;
		}
		return boxBuffer;
	}

	public void draw(Graphics g, int x, int y) {
		// A negative state hides the sprite; STATE_HOLD and STATE_DONE still draw.
		if (state < STATE_PLAYING)
			return;
		sheet.drawFrame(g, offsetX + x + shakeOffsetX, offsetY + y
				+ shakeOffsetY, handle, animIndex, frameId);
	}

	public void advance() {
		if (state < STATE_PLAYING || state == STATE_DONE) {
			return;
		}
		stepShake();
		frameTick++;
		frameId = sheet.getFrameId(handle, animIndex, frameTick);
		// Frame frameCount-1 is never kept: reaching it either restarts a looping animation or
		// ends a one-shot one, leaving it on frame 0.
		if (frameId >= frameCount - 1) {
			if (loop) {
				frameTick = 0;
				frameId = 0;
				return;
			}
			state = STATE_DONE;
			frameTick = 0;
			frameId = 0;
		}
	}

	/**
	 * The shake first takes effect on the next advance.
	 */
	public void startShake(boolean shakeX, boolean shakeY, int amplitude,
			int duration) {
		this.shakeX = shakeX;
		this.shakeY = shakeY;
		this.shakeAmplitude = amplitude;
		shakeTick = 0;
		this.shakeDuration = duration;
		shakeActive = true;
	}

	private void clearShake() {
		shakeOffsetX = 0;
		shakeOffsetY = 0;
		shakeTick = -1;
		shakeActive = false;
	}

	// Alternates the offset sign each tick while the amplitude decays.
	private void stepShake() {
		if (!shakeActive || shakeTick > shakeDuration) {
			clearShake();
			return;
		}
		shakeTick++;
		int offX = 0;
		int offY = 0;
		if (shakeX)
			offX = shakeAmplitude - (shakeTick / 3);
		if (shakeY)
			offY = shakeAmplitude - (shakeTick / 3);

		// Odd ticks flip X and even ticks flip Y, so a shake on both axes moves diagonally in
		// alternating directions.
		if ((shakeTick & 1) == 1) {
			offX *= -1;
		} else {
			offY *= -1;
		}
		shakeOffsetX = (short) offX;
		shakeOffsetY = (short) offY;
	}

	public static void log(String str) {
	}
}
