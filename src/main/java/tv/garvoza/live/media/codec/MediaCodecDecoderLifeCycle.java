package tv.garvoza.live.media.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.Surface;

import java.util.Locale;

/**
 * 硬解码的开关、能力查询和输出 Surface，交给原生播放器。setUseMediaCodec 决定播放器是否用
 * MediaCodec 硬解；硬解的画面直接画到 setMediaCodecSurface 给的 Surface 上。
 */
public class MediaCodecDecoderLifeCycle {

    private static final String MIME_AVC = "video/avc";
    private boolean useMediaCodec;
    private Surface surface;

    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    /** 传 null 撤掉 Surface；返回 true 表示硬解会画到这个有效的 Surface 上 */
    public boolean setMediaCodecSurface(Surface surface) {
        this.surface = surface;
        return surface != null && surface.isValid();
    }

    /** 有能解 width x height 的 H.264 硬件解码器时返回 true */
    public boolean isSuportHightRatioDecode(int width, int height) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() || isSoftwareDecoder(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MIME_AVC.equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null && video.isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSoftwareDecoder(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase(Locale.ROOT);
        return name.startsWith("omx.google.") || name.startsWith("c2.android.");
    }
}
