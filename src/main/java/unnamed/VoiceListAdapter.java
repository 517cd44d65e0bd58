/*
 * Shows voice models as MusicLibView rows and keeps one selected voice plus a shared list of
 * download requests. Each row gets the same downloadTasks list and this adapter as its voice-state
 * listener. When onVoiceModelChanged reports a new voice, the previously selected one is first
 * reset to stopped. stopAll resets the selected voice, cancels and clears every download request,
 * and pauses the SoundInkPlayer instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends BaseAdapter implements BaseMusicLibView.VoiceStateChangeListener {
    private Context context;
    private List<VoiceModel> voices;
    private List<DownloadFileGroupRequest> downloadTasks = new ArrayList<>();
    private int itemStyle = 0;
    /**
     * The last voice passed to onVoiceModelChanged; it is null until then.
     */
    private VoiceModel selectedVoice;

    public VoiceListAdapter(Context context, List<VoiceModel> voices, int itemStyle) {
        this.context = context;
        this.voices = voices;
        this.itemStyle = itemStyle;
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoice(position);
    }

    public VoiceModel getVoice(int index) {
        return voices.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicLibView musicLibView = null;
        if (convertView == null) {
            // itemStyle is used only when a new MusicLibView is created; recycled rows keep the
            // style they were built with.
            musicLibView = new MusicLibView(context, itemStyle);
        } else {
            musicLibView = (MusicLibView) convertView;
        }
        // Only the last row gets true.
        musicLibView.setItemLineVisible(position == voices.size() - 1);
        musicLibView.setModel(getVoice(position), position);
        musicLibView.setItemColor(Color.parseColor("#262630"));
        // Every row receives this same list object, so the cancel loop in releaseDownloads covers
        // whatever requests it holds at that time.
        musicLibView.setDownloadFileGroupRequests(downloadTasks);
        musicLibView.setVoiceStateChangeListener(this);
        return musicLibView;
    }

    private void releaseDownloads() {
        for (int i = 0; i < downloadTasks.size(); i++) {
            downloadTasks.get(i).cancel();
        }
        downloadTasks.clear();
    }

    @Override
    public void onVoiceModelChanged(VoiceModel selectedVoice) {
        stopSelectedVoice();
        this.selectedVoice = selectedVoice;
    }

    private void stopSelectedVoice() {
        // When the voice is neither playing nor in a nonzero state, nothing changes and no refresh
        // happens.
        if (selectedVoice != null && (selectedVoice.isPlaying() || selectedVoice.getVoiceState() != 0)) {
            selectedVoice.setPlaying(false);
            selectedVoice.setVoiceState(0);
            // Rebinds the rows so the reset voice is shown as stopped.
            notifyDataSetChanged();
        }
    }

    /**
     * 关闭正在播放的声音，停止下载任务
     */
    public void stopAll() {
        stopSelectedVoice();
        releaseDownloads();
        SoundInkPlayer.getInstance().pause();
    }
}
