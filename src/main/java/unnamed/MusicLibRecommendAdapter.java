/*
 * Lists recommended voices, treating position 0 as a leading row so that list position p shows
 * voice p - 1. Rows of type TYPE_RECOMMEND inflate the recommend index layout; every other type
 * gets a MusicLibView, which bindItem fills, colors and wires to a shared download list and to
 * this adapter as voice-change listener. The adapter tracks the last reported voice, resets it
 * when another is chosen, and on releaseAll also cancels recorded downloads and pauses the shared
 * SoundInkPlayer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐音乐库
 */
public class MusicLibRecommendAdapter extends BaseMultiItemQuickAdapter implements BaseMusicLibView.VoiceStateChangeListener {

    public static int TYPE_RECOMMEND = 1001;
    private Context context;
    private List<VoiceModel> voiceList = new ArrayList<VoiceModel>();
    private List<DownloadFileGroupRequest> downloadRequests = new ArrayList<>();
    private VoiceModel currentVoice;//当前点击的语音

    public MusicLibRecommendAdapter(Context context, List<VoiceModel> list) {
        super(list);
        this.context = context;
        // With a null list the empty default is kept, so voiceList.size() and indexOf below still
        // work.
        if (list != null) {
            this.voiceList = list;
        }
        addItemType(TYPE_RECOMMEND, R.layout.view_shake_muisiclib_recommend_index);
        setLoadMoreView(new LoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (VoiceModel) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_RECOMMEND) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_shake_muisiclib_recommend_index, parent, false);
            viewHolder = new BaseViewHolder(v);
        } else {
            MusicLibView view = new MusicLibView(context, 1007);
            viewHolder = new BaseViewHolder(view);
        }

        return viewHolder;
    }

    protected void bindItem(BaseViewHolder holder, VoiceModel v) {
        // Rows not backed by a MusicLibView, such as the TYPE_RECOMMEND layout, are left
        // untouched.
        if (holder == null || holder.getConvertView() == null || !(holder.getConvertView() instanceof MusicLibView)) {

            return;
        }
        MusicLibView dataView = (MusicLibView) holder.getConvertView();

        if (dataView == null || v == null) {
            return;
        }
        // Shifts by one for the leading row: position 3 maps to voice index 2, while position 0
        // stays 0.
        int index = holder.getLayoutPosition() > 0 ? holder.getLayoutPosition() - 1 : holder.getLayoutPosition();
        dataView.setModel(v, index);

        // With 3 voices at positions 1 to 3, only position 3 equals voiceList.size() and shows the
        // item line.
        if (holder.getLayoutPosition() == voiceList.size()) {
            dataView.setItemLineVisible(true);
        } else {
            dataView.setItemLineVisible(false);
        }
        dataView.setItemColor(Color.parseColor("#262630"));
        // The request list and listener are set on every bind here, so a recycled view always
        // reports to this adapter.
        dataView.setDownloadFileGroupRequests(downloadRequests);
        dataView.setVoiceStateChangeListener(this);
    }


    @Override
    public void onVoiceModelChanged(VoiceModel v) {
        stopCurrentVoice();
        currentVoice = v;
    }

    /**
     * 停止当前正在播放的语音
     */
    private void stopCurrentVoice() {
        if (null != currentVoice && ((currentVoice.isPlaying() || currentVoice.getVoiceState() != 0))) {
            currentVoice.setPlaying(false);
            currentVoice.setVoiceState(0);
            // Adding 1 turns the voice's list index back into its adapter position, so only that
            // row is redrawn.
            notifyItemChanged(voiceList.indexOf(currentVoice) + 1);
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
     * 取消并清空下载请求列表
     */
    private void clearDownloadRequests() {
        for (int i = 0; i < downloadRequests.size(); i++) {
            downloadRequests.get(i).cancel();
        }
        downloadRequests.clear();
    }
}
