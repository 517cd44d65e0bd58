package unnamed;

import android.content.Context;

import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAvConfig;

/**
 * 连麦引擎（ZEGO）的唯一实例和它的视频参数. 应用启动时建立引擎，主播开播时按推流尺寸设置编码分辨率.
 */
public class LinkMicManager {

    private static LinkMicManager instance;

    private ZegoAVKit avKit;
    private ZegoAvConfig avConfig;

    public static synchronized LinkMicManager getInstance() {
        if (instance == null) {
            instance = new LinkMicManager();
        }
        return instance;
    }

    public void init(Context context) {
        prepare(context);
    }

    /**
     * 主播开播时调用：按推流的视频尺寸设置连麦的编码分辨率.
     */
    public void init(Context context, String liveId, String rtmpUrl, int width, int height) {
        prepare(context);
        avConfig.setVideoEncodeResolution(width, height);
    }

    /**
     * 建立引擎（已建立则不变）.
     */
    public synchronized void prepare(Context context) {
        if (avKit == null) {
            avKit = new ZegoAVKit();
        }
        if (avConfig == null) {
            avConfig = new ZegoAvConfig();
        }
    }

    public ZegoAVKit getAvKit() {
        return avKit;
    }

    public ZegoAvConfig getAvConfig() {
        return avConfig;
    }
}
