/*
 * Shows a list of VoiceModel rows, each drawn by a MusicLibView built with the adapter's mode.
 * Every view created here shares one download-request list and reports voice changes back to this
 * adapter, which keeps the last reported voice so that only one voice stays marked as playing.
 * releaseAll undoes this: it resets that voice, cancels every recorded download and pauses the
 * shared SoundInkPlayer.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class MusicLibAdapter extends BaseQuickAdapter implements BaseMusicLibView.VoiceStateChangeListener{

    private List<VoiceModel> voiceList            = new ArrayList<>();
    /**
     * Shared by reference with every MusicLibView this adapter creates, so downloads started from
     * any row land here for clearDownloadRequests to cancel.
     */
    private List<DownloadFileGroupRequest> requests = new ArrayList<>();
    private int mode;
    private Context context;
    private VoiceModel currentVoice;//当前点击的语音

    public MusicLibAdapter(Context context,
                           List<VoiceModel> list,
                           int mode) {
        super(R.layout.view_music_lib, list);
        this.context  = context;
        voiceList     = list;
        this.mode     = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The casts hold because onCreateDefViewHolder always returns a MusicLibViewHolder and the
        // list holds VoiceModel items.
        bindItem((MusicLibViewHolder) helper, (VoiceModel) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createMusicLibViewHolder(parent, viewType);
    }

    protected MusicLibViewHolder createMusicLibViewHolder(ViewGroup parent, int viewType) {
        // The request list and listener are attached once, at creation, so recycled holders keep
        // both without rebinding.
        MusicLibView view = new MusicLibView(context, mode);
        view.setDownloadFileGroupRequests(requests);
        view.setVoiceStateChangeListener(this);
        return new MusicLibViewHolder(view);
    }



    protected void bindItem(MusicLibViewHolder holder, VoiceModel v) {
        MusicLibView dataView = (MusicLibView) holder.getConvertView();
        int index = holder.getLayoutPosition();
        dataView.setModel(v, index);
        // Only the last row shows its item line: with 5 items, position 4 equals getItemCount() -
        // 1.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            dataView.setItemLineVisible(true);
        } else {
            dataView.setItemLineVisible(false);
        }

    }

    @Override
    public void onVoiceModelChanged(VoiceModel v) {
        // Resetting the old voice before storing the new one keeps at most one voice flagged as
        // active.
        stopCurrentVoice();
        currentVoice = v;
    }

    class MusicLibViewHolder extends BaseViewHolder {

        MusicLibViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * 释放数据
     */
    public void releaseAll() {
        stopCurrentVoice();
        clearDownloadRequests();
        SoundInkPlayer.getInstance().pause();

    }

    /**
     * 停止当前正在播放的语音
     */
    private void stopCurrentVoice() {
        // A voice counts as active if it is playing or its state is not 0; both are reset and the
        // whole list is redrawn.
        if (null != currentVoice && ((currentVoice.isPlaying() || currentVoice.getVoiceState() != 0))) {
            currentVoice.setPlaying(false);
            currentVoice.setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    /**
     * 取消并清空下载请求列表
     */
    private void clearDownloadRequests() {

        // Null entries are skipped, and the list is emptied so cancelled requests are not
        // cancelled again.
        for (int i = 0; i < requests.size(); i++) {
            if (null != requests.get(i))
                requests.get(i).cancel();
        }
        requests.clear();
    }


}
