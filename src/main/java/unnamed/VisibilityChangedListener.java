package unnamed;

/**
 * 面板显示状态变化的回调.
 */
public interface VisibilityChangedListener {
    void onVisibilityChanged(int visibility);
}
