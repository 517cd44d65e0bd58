/*
 * Binds full-screen video items, each row holding a PlayVideoView, a bottom-left info view and a
 * right-hand button column. Every bind hands the VideoModel to those views and sets fresh
 * listeners. Taps on the player go through one shared tap timer that posts message 1 to the page
 * handler after a delay, or message 2 at once for a second tap within 300 ms. Gift, share and
 * play-data events go to the VideoPlayListFragment callback, and praise taps make the play view
 * show its praise effect.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.videocontent.PlayVideoView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentLeftBottomView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentRightBtnListView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerAdapter extends BaseQuickAdapter {
    /**
     * These times are adapter fields, so one tap timer is shared by every row's play view.
     */
    private long lastClickTime = 0;
    private long previousClickTime = 0;
    private Handler handler;// 页面handler
    private VideoPlayListFragment callback;

    public VideoPlayerAdapter(Context context, List<VideoModel> datas, Handler handler, VideoPlayListFragment callback) {
        super(R.layout.item_video_player, datas);
        // mContext is the base adapter's field; createVideoViewHolder inflates with it.
        this.mContext = context;
        this.handler = handler;
        this.callback = callback;
        setLoadMoreView(new LoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The casts hold because onCreateDefViewHolder only returns VideoViewHolder and the list
        // holds VideoModel items.
        bindItem((VideoViewHolder) helper, (VideoModel) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }


    protected VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_player, parent, false);
        return new VideoViewHolder(view);
    }

    protected void bindItem(VideoViewHolder holder, VideoModel v) {
        // Player, bottom view and listeners are bound in that order; a null model still gets
        // listeners, only the setVideoModel calls are skipped.
        if (null != holder) {
            bindPlayer(holder, v);
            bindBottomView(holder, v);
            bindActionListeners(holder, v);
        }
    }


    /**
     * 绑定右侧按钮视图（送礼、分享、点赞等回调）
     */
    private void bindActionListeners(final VideoViewHolder holder, VideoModel v) {
        if (null != v && null != holder) {
            holder.rightBtnListView.setVideoModel(v);
        }
        if (null != holder) {
            // Listeners are replaced on every bind and capture this holder, so a recycled row acts
            // on its current views.
            holder.rightBtnListView.setOnSendGiftListener(new VideoContentRightBtnListView.SendGiftListener() {

                @Override
                public void onSendGift() {
                    if (null != callback) {
                        callback.showGiftsView();
                        // Comment visibility is only changed when the adapter's context is a
                        // PlayerActivity.
                        if(null!=mContext&&mContext instanceof PlayerActivity){
                            ((PlayerActivity)mContext).setCommentVisible(true);
                        }
                    }
                }
            });
            holder.rightBtnListView.setShowShareLayListener(new VideoContentRightBtnListView.ShareListener() {

                @Override
                public void onShare() {
                    if (null != callback) {
                        callback.openPlayVideoMore();
                    }
                }
            });
            holder.rightBtnListView.setAddPraiseListener(new VideoContentRightBtnListView.AddPraiseListener() {
                @Override
                public void onAddPraise() {
                    if (null != holder.playView) {
                        holder.playView.showPraise();
                    }
                }
            });
        }
    }

    private void bindBottomView(VideoViewHolder holder, VideoModel v) {
        if (null != v && null != holder) {
            holder.leftBottomView.setVideoModel(v);
        }
    }

    /**
     * 绑定播放视图
     */
    private void bindPlayer(VideoViewHolder holder, VideoModel v) {
        if (null != v && null != holder) {
            holder.playView.setVideoModel(v);
        }
        if (null != holder) {
            holder.playView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Two taps less than 300 ms apart count as a pair: both times are reset, the
                    // pending message 1 is removed and message 2 is sent at once. Otherwise
                    // message 1 is posted after 310 ms, just past the window, so a second tap can
                    // still cancel it. E.g. with no recent tap, taps at 1000 and 1200 ms: the
                    // first schedules message 1 for 1310, the second finds a 200 ms gap, removes
                    // it and sends 2.
                    previousClickTime = lastClickTime;
                    lastClickTime = System.currentTimeMillis();
                    if (lastClickTime - previousClickTime < 300) {
                        // Resetting to 0 makes the tap after a pair start a new pair instead of
                        // pairing with the pair's second tap.
                        previousClickTime = 0;
                        lastClickTime = 0;
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 310L);
                    }
                }
            });
            holder.playView.setOnPlayDataChangeListener(new PlayVideoView.PlayDataChangeListener() {
                @Override
                public void onPlayDataChanged(VideoModel mVideoModel) {
                    if (null != callback && null != mVideoModel) {
                        // The video id is turned into a string before the callback loads its
                        // details.
                        callback.loadVideoDetail(StringConvertUtils.valueOf(mVideoModel.videoid));
                    }
                }
            });
        }
    }


    public class VideoViewHolder extends BaseViewHolder {
        public PlayVideoView playView;// 播放视频视图
        public ArrayList<TopicModel> topics = new ArrayList<TopicModel>();
        public VideoContentLeftBottomView leftBottomView;// 底部视图
        public VideoContentRightBtnListView rightBtnListView;// 右边子视图
        public View bottomView;

        /**
         * Child views are looked up once here; findViewById leaves a field null when its id is not
         * in the layout.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            bottomView = itemView.findViewById(R.id.bottom_view);
            playView = (PlayVideoView) itemView.findViewById(R.id.play_video_view_pvv);
            leftBottomView = (VideoContentLeftBottomView) itemView.findViewById(R.id.left_bottom_view);
            rightBtnListView = (VideoContentRightBtnListView) itemView.findViewById(R.id.right_btn_list_view);
        }
    }


}
