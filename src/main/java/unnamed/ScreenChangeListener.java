package unnamed;

/**
 * Callbacks for video size changes and switches between two screen modes.
 */
public interface ScreenChangeListener {
    void onSizeChanged(int width, int height);
    void onScreenModeChanged(ScreenMode mode);

    enum ScreenMode {
        NORMAL, LEFT
    }

}
