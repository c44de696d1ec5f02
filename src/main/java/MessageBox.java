// TEMPORARY compile placeholder; to be replaced by the real class.
import javax.microedition.lcdui.*;
class MessageBox { public String text = ""; public int[] lineCounts = {1, 1};
  MessageBox(BoxingCanvas canvas, int w, int h) {}
  void setText(String t) { text = t; } void setPosition(int a, int b) {} void setSize(int a, int b) {} void setFont(Font f) {} int getPageCount() { return 1; }
  void drawPage(Graphics g, int x, int y, int c, int p) {} void drawWrappedPage(Graphics g, int x, int y, int c, int p) {} void paint(Graphics g, int x, int y, int c, int p) {} void draw(Graphics g, int x, int y, int c, int p) {} void release() {} }
