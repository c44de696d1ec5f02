import javax.microedition.lcdui.Image;

/**
 * Loads the suite's images, "/<name>.png". A missing or broken image answers null.
 */
public class ResourceLoader {
	public boolean active;

	public Image loadImage(String name) {
		try {
			return Image.createImage((name.startsWith("/") ? name : "/" + name) + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Variant v of an image is a resource of its own, "<name>_<v>". Variant 1 is the locked look
	 * of fighters 5 to 7.
	 */
	public Image loadImage(String name, int variant) {
		return loadImage(name + "_" + variant);
	}

	public Image load(String name) {
		return loadImage(name);
	}

	/**
	 * Nothing is cached, so releasing only marks the loader inactive.
	 */
	public void release() {
		active = false;
	}
}
