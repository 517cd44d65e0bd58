/*
 * Lists videos with BaseQuickAdapter. Each row is a VideoListCommonItemView built in code, and
 * convert hands it the model, a source tag, and the whole video list.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;

import java.util.List;

/**
 * 明星达人 视频列表
 */
public class VideoListStarAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    private Context context;

    /**
     * The full list is handed to every item view during binding.
     */
    private List<VideoModel> videos;

    public VideoListStarAdapter(Context context, List<VideoModel> videos) {
        // The layout id goes to the superclass, but onCreateDefViewHolder builds the row view in
        // code instead.
        super(R.layout.item_video_list_common);
        this.context = context;
        this.videos = videos;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        VideoListCommonItemView commonItemView = new VideoListCommonItemView(context, VideoListCommonItemView.ListStyle.COMMON);
        return new BaseViewHolder(commonItemView);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel model) {
        bindVideo(helper, model);
    }

    //绑定视频数据到视图上
    protected void bindVideo(BaseViewHolder holder, VideoModel videoModel) {
        VideoListCommonItemView commonItemView = (VideoListCommonItemView) holder.getConvertView();
        // Tags the item view with this list as its source before the model is set.
        commonItemView.setFrom("VIDEO_LIST_STAR");
        commonItemView.setModel(videoModel);
        commonItemView.setVideoList(videos);
    }
}
