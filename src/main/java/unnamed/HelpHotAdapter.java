package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.HelpHotView;

import java.util.List;

/**
 * 帮上热门的卡片：每个视频一张HelpHotView，封面为itemSize见方
 */
public class HelpHotAdapter extends BaseAdapter {
    private Activity activity;
    private List<VideoModel> videos;
    private int itemSize;
    private HelpHotView.OnPlayClickListener playListener;

    public HelpHotAdapter(Activity activity, List<VideoModel> videos, int itemSize) {
        this.activity = activity;
        this.videos = videos;
        this.itemSize = itemSize;
    }

    /**
     * Applies to cards made after the call.
     */
    public void setOnPlayClickListener(HelpHotView.OnPlayClickListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public VideoModel getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpHotView cardView = convertView instanceof HelpHotView ? (HelpHotView) convertView
                : new HelpHotView(activity, itemSize, playListener);
        // The fling view reads each card's FrameLayout params, as a card inflated into it has them.
        cardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.setVideoModel(getItem(position));
        return cardView;
    }
}
