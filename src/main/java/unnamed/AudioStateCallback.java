package unnamed;

/**
 * 伴奏播放结束或中断时回调
 */
public interface AudioStateCallback {

    void onAudioStateChanged();
}
