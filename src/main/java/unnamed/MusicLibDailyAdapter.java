/*
 * Binds VoiceModel items into daily music-library rows, each wrapping a MusicLibView. Each row
 * created here registers this binder as its voice-state listener and takes the presenter's
 * download request list. Playback and downloads are thus routed through one
 * MusicLibRecVoiceViewProvider. When a row reports a voice change, the current playback is stopped
 * before the new voice is handed to the presenter.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class MusicLibDailyAdapter extends ItemBinder implements BaseMusicLibView.VoiceStateChangeListener{

    /**
     * May be null; each presenter call checks for that, in which case playback calls do nothing
     * and downloads get an empty list.
     */
    private MusicLibRecVoiceViewProvider presenter;

    public MusicLibDailyAdapter(MusicLibRecVoiceViewProvider presenter){
        this.presenter = presenter;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        return createDailyViewHolder(inflater,parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder,@NonNull Item item){
        bindDailyViewHolder((DailyViewHolder) holder,(VoiceModel) item);
    }

    @NonNull
    protected DailyViewHolder createDailyViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        View itemView = inflater.inflate(R.layout.item_music_lib_recommend_daily,parent,false);
        DailyViewHolder holder = new DailyViewHolder(itemView);
        // The listener and download list are set once when the holder is created, not on each
        // bind, so recycled rows keep them.
        holder.musicLibView.setVoiceStateChangeListener(this);
        holder.musicLibView.setDownloadFileGroupRequests(getDownloadRequests());
        return holder;
    }

    protected void bindDailyViewHolder(@NonNull DailyViewHolder holder,@NonNull VoiceModel item){
        holder.bind(item);
    }

    static class DailyViewHolder extends RecyclerView.ViewHolder {

        private MusicLibView musicLibView;

        DailyViewHolder(@NonNull View itemView){
            super(itemView);
            musicLibView = (MusicLibView) itemView.findViewById(R.id.item_music_lib_rec_daily);
            // Each row is tinted with a fixed color once, when it is created.
            musicLibView.setItemColor(Color.parseColor("#262630"));
        }

        void bind(@NonNull VoiceModel voiceModel){
            if(voiceModel != null) {
                musicLibView.setModel(voiceModel,0);
                musicLibView.setItemLineVisible(voiceModel.isHideLine());
            }
        }
    }

    /**
     * Stops the previous voice before the presenter receives the new one, so the order of these
     * two calls matters.
     */
    @Override
    public void onVoiceModelChanged(VoiceModel voiceModel){
        stopCurrentPlay();
        playModel(voiceModel);
    }

    private void playModel(VoiceModel voiceModel){
        if(presenter != null) {
            presenter.setCurrentVoice(voiceModel);
        }
    }

    private void stopCurrentPlay(){
        if(presenter != null) {
            presenter.stopPlaying();
        }
    }

    /**
     * Without a presenter it returns a new empty list rather than null.
     */
    private List<DownloadFileGroupRequest> getDownloadRequests(){
        if(null == presenter) {
            return new ArrayList<>();
        }
        return presenter.getDownloadRequests();
    }
}
