package unnamed;

import com.ksyun.media.streamer.kit.KSYStreamer;

import tv.garvoza.publish.activity.RecordActivity;

/**
 * 创建 K 歌伴奏的播放控制。金山推流只在推流器创建成功后才有伴奏。
 */
public class AudioControllerFactory {

    public static AudioController create(RecordActivity activity) {
        return new AudioController(activity);
    }

    public static AudioController createForCamera(KSYStreamer streamer, RecordActivity activity) {
        return new AudioController(activity);
    }
}
