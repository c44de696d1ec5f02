// TEMPORARY compile placeholder; to be replaced by the real class.
import javax.microedition.lcdui.Graphics;
class SpriteSheet { short[] ids = new short[0];
  void init(int count, short[] ids) { this.ids = new short[count]; System.arraycopy(ids, 0, this.ids, 0, count); } int count() { return ids.length; } void loadEntry(int index) {} void finish() {} void clear() { ids = new short[0]; }
  void reload(int a, int b) {} void unloadImages() {} void release() {}
  int loadSprite(int id) { return 0; } int getAnimIndex(int h, int action) { return 0; } int getFrameCount(int h, int anim) { return 0; }
  short getFrameId(int h, int anim, int tick) { return 0; }
  int findBoxIndex(int h, int anim, int f, int kind) { return -1; }
  int getBoxX(int h, int a, int f, int b) { return 0; } int getBoxY(int h, int a, int f, int b) { return 0; } int getBoxWidth(int h, int a, int f, int b) { return 0; } int getBoxHeight(int h, int a, int f, int b) { return 0; }
  void drawFrame(Graphics g, int x, int y, int h, int anim, int f) {} }
