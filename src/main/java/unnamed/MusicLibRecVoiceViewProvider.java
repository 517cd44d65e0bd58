/*
 * Keeps the download requests and the selected voice for a recommended-voice list built on
 * MultiTypeAdapter. Callers add requests through getDownloadRequests and set the voice with
 * setCurrentVoice; reset then cancels the requests, clears the voice's playing flags and pauses
 * the shared SoundInkPlayer.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音推荐
 */
public class MusicLibRecVoiceViewProvider extends MultiTypeAdapter {
    private List<DownloadFileGroupRequest> downloadRequests = new ArrayList<>();
    private VoiceModel currentVoice;

    public MusicLibRecVoiceViewProvider(@NonNull List<? extends Item> items) {
        super(items);
    }

    /**
     * Returns the field itself, so requests callers add here are the ones cancelDownloads later
     * cancels.
     */
    public List<DownloadFileGroupRequest> getDownloadRequests() {
        return downloadRequests;
    }

    /**
     * 取消并清空下载请求列表
     */
    public void cancelDownloads() {
        if (null != downloadRequests && 0 < downloadRequests.size()) {
            for (int i = 0; i < downloadRequests.size(); i++) {
                if (null != downloadRequests.get(i)) {
                    downloadRequests.get(i).cancel();
                }
            }
            downloadRequests.clear();
        }
    }

    public void setCurrentVoice(VoiceModel currentVoice) {
        this.currentVoice = currentVoice;
    }

    /**
     * 停止当前正在播放的语音
     */
    public void stopPlaying() {
        // The voice is reset only if it is playing or its state is nonzero; the log line runs
        // either way.
        if (null != currentVoice && ((currentVoice.isPlaying() || currentVoice.getVoiceState() != 0))) {
            currentVoice.setPlaying(false);
            currentVoice.setVoiceState(0);
            notifyDataSetChanged();
        }
        Logger.debug("musiclib:MusicLibRecVoiceViewProvider reset");
    }

    /**
     * 释放资源
     */
    public void reset() {
        cancelDownloads();
        stopPlaying();
        SoundInkPlayer.getInstance().pause();
    }
}
