package unnamed;

import android.content.Context;

import tv.garvoza.live.media.YXBgmPlayer;

/**
 * K 歌伴奏：用 YXBgmPlayer 播放下载好的伴奏，推流 SDK 把伴奏和麦克风一起推出去。
 * 播放器在第一次设置伴奏时才创建。
 */
public class AudioController {

    /** 播放器事件：播放结束 */
    private static final int EVENT_PLAY_END = 1105;
    private Context context;
    private YXBgmPlayer player;
    private AudioStateCallback callback;
    private String audioPath;

    public AudioController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(AudioStateCallback callback) {
        this.callback = callback;
    }

    /** 换一首伴奏，从头开始播 */
    public void setAudioPath(String path) {
        audioPath = path;
        if (player == null) {
            player = YXBgmPlayer.createBGMPlayer(context);
            player.setDelegate(new YXBgmPlayer.LivePlayerDelegate() {
                @Override
                public void onEventCallback(int nType, String sMsg) {
                    if (nType == EVENT_PLAY_END && callback != null) {
                        callback.onAudioStateChanged();
                    }
                }
            });
        }
        if (player.isStart()) {
            player.stopPlay();
        }
        player.startPlay(path);
    }

    /** 回到前台时继续播放暂停的伴奏 */
    public void start() {
        if (player != null && audioPath != null && player.isPause()) {
            player.setPause(false);
        }
    }

    public void pause() {
        if (player != null && player.isStart()) {
            player.setPause(true);
        }
    }

    public void stop() {
        audioPath = null;
        if (player != null && player.isStart()) {
            player.stopPlay();
        }
    }

    public void release() {
        if (player != null) {
            YXBgmPlayer.destoryPlayer(player);
            player = null;
        }
    }

    /** 伴奏音量 0~1，和麦克风音量一样换算成 0~128 */
    public void setVolume(float volume) {
        if (player != null) {
            player.setAudioVolume((int) (128 * volume));
        }
    }

    /** 当前播放到的位置（毫秒），没有伴奏时为 0 */
    public long getPosition() {
        if (player == null || !player.isStart()) {
            return 0;
        }
        return player.getMediaPlayTime();
    }
}
