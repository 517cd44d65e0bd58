/*
 * Shows a list of videos two to a row: adapter position p covers list indices 2p and 2p+1 through
 * getVideoPair. Each cell shows a cover and a title, plus top, lock and photo markers driven by
 * the model's fields. Tapping a cell records its flat index in lastClickedIndex and starts the
 * cooperative-video or player screen for a result with code 1006. It also records an analytics
 * event chosen by the value set through setSource.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperativeViedoActivity;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

    private List<VideoModel> videos;
    private Context context;
    private int itemWidth;
    public int lastClickedIndex;
    private int source = 0;

    public VideoGridAdapter(Context context, List<VideoModel> videos) {
        this.context = context;
        // source keeps its initial 0 until setSource is called.
        this.source=source;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        itemWidth = (wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(this.context, 2.0F)) / 2;
        this.videos = videos;
    }

    /**
     * Sources 1 and 2 record a player-entry event with different labels, 3 records a music-library
     * event, and any other value records none.
     */
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd count gets a half-filled last row; for example, 3 videos give 2
        // rows.
        return (int) Math.ceil(videos.size() / 2d);
    }

    @Override
    public Object getItem(int position) {
        return getVideoPair(position);
    }

    /**
     * Returns up to two videos, with the end clamped to the list size; for example, 3 videos at
     * index 1 give start 2 and end min(4, 3) = 3, so one video.
     */
    public List<VideoModel> getVideoPair(int index) {
        List<VideoModel> data = new ArrayList<>();
        int _index = index * 2;
        int _index_line = (index * 2 + 2) > videos.size() ? videos.size() : index * 2 + 2;
        for (int i = _index; i < _index_line; i++) {
            data.add(videos.get(i));
        }
        return data;
    }

    public int getLastClickedIndex() {
        return lastClickedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        final VideoViewHolder h;
        if (v == null) {
            h = new VideoViewHolder();
            v = View.inflate(context, R.layout.item_person_video_list, null);

            h.titles = new TextView[2];
            h.videoCovers = new SimpleDraweeView[2];
            h.itemLayouts = new RelativeLayout[2];
            h.topMarks = new ImageView[2];
            h.lockIcons = new ImageView[2];
            h.photoCorners = new ImageView[2];

            h.titles[0] = (TextView) v.findViewById(R.id.tv_name0);
            h.videoCovers[0] = (SimpleDraweeView) v.findViewById(R.id.image0);
            h.itemLayouts[0] = (RelativeLayout) v.findViewById(R.id.layout0);
            h.topMarks[0] = (ImageView) v.findViewById(R.id.img_stick0);
            h.lockIcons[0] = (ImageView) v.findViewById(R.id.lock_imv0);
            h.photoCorners[0] = (ImageView) v.findViewById(R.id.photo_corner0);

            h.titles[1] = (TextView) v.findViewById(R.id.tv_name1);
            h.videoCovers[1] = (SimpleDraweeView) v.findViewById(R.id.image1);
            h.itemLayouts[1] = (RelativeLayout) v.findViewById(R.id.layout1);
            h.topMarks[1] = (ImageView) v.findViewById(R.id.img_stick1);
            h.lockIcons[1] = (ImageView) v.findViewById(R.id.lock_imv1);
            h.photoCorners[1] = (ImageView) v.findViewById(R.id.photo_corner1);

            // Each row is itemWidth tall, half the screen width less a 2dp gap; this is set only
            // at inflation.
            v.findViewById(R.id.ll_content).setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemWidth));
            v.setTag(h);
        } else {
            h = (VideoViewHolder) v.getTag();
        }

        final List<VideoModel> videoPair = getVideoPair(position);

        // Cells beyond the pair's size become INVISIBLE so they keep their space; a single video
        // hides only itemLayouts[1].
        if (h.itemLayouts.length > videoPair.size()) {
            for (int i = h.itemLayouts.length; i > videoPair.size(); i--) {
                h.itemLayouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < videoPair.size(); i++) {

            // A recycled row may have had this cell hidden, so it is shown again.
            h.itemLayouts[i].setVisibility(View.VISIBLE);

            FrescoImageHelper.setUrl(h.videoCovers[i], videoPair.get(i).getCover());

            // Type 4 with an empty title shows the original_video string, then a non-empty title,
            // then a non-empty desc; if all of these are empty, a recycled cell keeps its earlier
            // text.
            if (videoPair.get(i).getVideoType() == 4
                    && TextUtils.isEmpty(videoPair.get(i).getTitle())) {
                h.titles[i].setText(context.getString(R.string.original_video));
            } else if (!TextUtils.isEmpty(videoPair.get(i).getTitle())) {
                h.titles[i].setText(videoPair.get(i).getTitle());
            } else if (!TextUtils.isEmpty(videoPair.get(i).getDesc())) {
                h.titles[i].setText(videoPair.get(i).getDesc());
            }

            // The top mark shows only when is_top equals 1.
            if (videoPair.get(i).getIs_top() == 1) {
                h.topMarks[i].setVisibility(View.VISIBLE);
            } else {
                h.topMarks[i].setVisibility(View.GONE);
            }

            // Type 8 shows the photo corner and replaces the title with desc, or with the nickname
            // when desc is empty.
            if (videoPair.get(i).videoType == 8) {
                h.photoCorners[i].setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(videoPair.get(i).getDesc())) {
                    h.titles[i].setText(videoPair.get(i).getDesc());
                } else {
                    if (!TextUtils.isEmpty(videoPair.get(i).getNickname())) {
                        h.titles[i].setText(videoPair.get(i).getNickname());
                    }
                }
            } else {
                h.photoCorners[i].setVisibility(View.GONE);
            }

            // The lock icon follows isIf_hide.
            if (videoPair.get(i).isIf_hide()) {
                h.lockIcons[i].setVisibility(View.VISIBLE);
            } else {
                h.lockIcons[i].setVisibility(View.GONE);
            }

            // The loop index is copied into a final local for the click listener.
            final int index = i;
            h.itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoPair.get(index).getVideoid() > 0) {
                        // For example, the left cell of row 2 gives 2*2+0 = 4; this is recorded
                        // before the new screen starts.
                        lastClickedIndex = position * 2 + index;
                        // Type 1 opens the cooperative screen and any other type opens
                        // PlayerActivity with the id also under "videoid"; both pass the model as
                        // Serializable under "videomode", and both need context to be an Activity.
                        if (videoPair.get(index).getVideoType() == 1) {

                            // 合作视频
                            Intent intent = new Intent(context,
                                    CooperativeViedoActivity.class);
                            Bundle data = new Bundle();
                            data.putSerializable("videomode", (Serializable) videoPair.get(index));
                            intent.putExtras(data);
                            ((Activity) context).startActivityForResult(
                                    intent, 1006);
                        } else {
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtra("videoid",
                                    StringConvertUtils.valueOf(videoPair.get(index).getVideoid()));
                            Bundle data = new Bundle();
                            data.putSerializable("videomode", (Serializable) videoPair.get(index));
                            intent.putExtras(data);
                            ((Activity) context).startActivityForResult(
                                    intent, 1006);
                        }
                        ((Activity) context).overridePendingTransition(
                                R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

                        // The analytics label follows source; values other than 1, 2 and 3 record
                        // nothing.
                        if (source == 1) {
                            AnalyticsHelper.recordEvent(context, "JD_EnterVideoPlayer", "个人主页");
                        } else if (source == 2) {
                            AnalyticsHelper.recordEvent(context, "JD_EnterVideoPlayer", "他人主页");
                        } else if(source == 3){
                            AnalyticsHelper.recordEvent(context, "MusicLibHotVideo", "MusicLibHotVideo");
                        }

                    }
                }
            });
        }
        return v;
    }

    /**
     * Holds per-row views in arrays of two, indexed by cell, kept in the row's tag for reuse.
     */
    class VideoViewHolder {
        SimpleDraweeView[] videoCovers;
        TextView[] titles;
        RelativeLayout[] itemLayouts;
        ImageView[] topMarks;
        ImageView[] lockIcons;
        ImageView[] photoCorners;

        private VideoViewHolder() {
        }
    }

}
