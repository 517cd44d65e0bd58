package unnamed;

/**
 * The size in pixels of an ad's view, given when the ad is made.
 */
public class AdSize {

    private int width;
    private int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
