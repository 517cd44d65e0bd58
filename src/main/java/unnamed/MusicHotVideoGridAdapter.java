/*
 * Shows a flat video list as rows of three cells in a ListView-style adapter, with each row as
 * tall as a third of the screen width. Each position is a row. getPageVideos slices out that row's
 * videos, up to three of them, and getView fills the cells with cover, praise count and corner
 * mark and hides the cells it does not need. Tapping a cell whose video id is positive gives the
 * full list and the tapped video to VideoListManager, then opens PlayerActivity for it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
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
import com.yixia.xiaokaxiu.model.VideoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频排行榜的gridview适配器
 */
public class MusicHotVideoGridAdapter extends BaseAdapter {
    private List<VideoModel> videos;
    private Activity activity;
    private VideoListManager playHelper;
    private int itemWidth;

    public MusicHotVideoGridAdapter(Activity activity, List<VideoModel> videos) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // This is a third of the display width after removing one dp. If one dp is 3 px on a 1080
        // px screen, the result is (1080 - 3) / 3 = 359 px, which is used as each row's height.
        itemWidth = (display.getWidth() - DensityUtils.dip2px(activity, 1)) / 3;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        int videosCount = videos.size();
        // The row count is the video count divided by three, rounded up. Seven videos give
        // ceil(2.33) = 3 rows.
        int itemCount = (int) Math.ceil(videosCount / 3.0);
        return itemCount;
    }

    @Override
    public Object getItem(int arg0) {
        return getPageVideos(arg0);
    }

    /**
     * Maps a row to its videos. Row 2 of 7 videos starts at index 6 and clamps its end from 9 to
     * 7, so it returns one video. Each call builds a new list.
     */
    public List<VideoModel> getPageVideos(int index) {
        List<VideoModel> pageVideos = new ArrayList<VideoModel>();
        int start = index * 3;
        int end = index * 3 + 3;
        if (end > videos.size()) {
            end = videos.size();
        }
        for (int i = start; i < end; i++) {
            pageVideos.add(videos.get(i));
        }
        return pageVideos;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        VideoGridHolder holder;
        // A new row inflates the layout once and keeps all three cells' views in a holder stored
        // as the tag. Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new VideoGridHolder();
            holder.praiseTexts = new TextView[3];
            holder.covers = new SimpleDraweeView[3];
            holder.cornerMarks = new ImageView[3];
            holder.cells = new RelativeLayout[3];
            convertView = View.inflate(activity, R.layout.item_musichotvideo_list,
                    null);
            holder.praiseTexts[0] = (TextView) convertView.findViewById(R.id.praise_num0);
            holder.cornerMarks[0] = (ImageView) convertView.findViewById(R.id.photo_corner0);
            holder.covers[0] = (SimpleDraweeView) convertView.findViewById(R.id.image0);
            holder.cells[0] = (RelativeLayout) convertView.findViewById(R.id.linearloyout0);

            holder.praiseTexts[1] = (TextView) convertView.findViewById(R.id.praise_num1);
            holder.cornerMarks[1] = (ImageView) convertView.findViewById(R.id.photo_corner1);
            holder.covers[1] = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            holder.cells[1] = (RelativeLayout) convertView.findViewById(R.id.linearloyout1);

            holder.praiseTexts[2] = (TextView) convertView.findViewById(R.id.praise_num2);
            holder.cornerMarks[2] = (ImageView) convertView.findViewById(R.id.photo_corner2);
            holder.covers[2] = (SimpleDraweeView) convertView.findViewById(R.id.image2);
            holder.cells[2] = (RelativeLayout) convertView.findViewById(R.id.linearloyout2);

            // Fixes the row height at itemWidth.
            convertView.findViewById(R.id.ll_content).setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
            convertView.setTag(holder);
        } else {
            holder = (VideoGridHolder) convertView.getTag();
        }
        final List<VideoModel> pageVideos = getPageVideos(arg0);
        int index;
        // Only the last row can have fewer than three videos. Its trailing cells are hidden with
        // INVISIBLE so the remaining cells keep their places. With one video, cells 2 and then 1
        // are hidden.
        if (holder.cells.length > pageVideos.size()) {
            index = holder.cells.length;
            while (index > pageVideos.size()) {
                holder.cells[index - 1].setVisibility(View.INVISIBLE);
                index--;
            }
        }
        for (int i = 0; i < pageVideos.size(); i++) {
            // Cells are shown again here because a recycled row may have hidden them.
            holder.cells[i].setVisibility(View.VISIBLE);
            // Cover loading is skipped once the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                FrescoImageHelper.setUrl(holder.covers[i], pageVideos.get(i).getCover());
            }
            holder.praiseTexts[i].setText("" + pageVideos.get(i).getPraisecount());
            // A videoType of 8 shows the corner mark. Any other type removes it with GONE.
            if (pageVideos.get(i).videoType == 8) {
                holder.cornerMarks[i].setVisibility(View.VISIBLE);
            } else {
                holder.cornerMarks[i].setVisibility(View.GONE);
            }

            // 点击进入播放页
            final int videoIndex = i;
            // A fresh listener is set on each bind, capturing this row's list and cell index, so a
            // recycled cell opens the video it currently shows.
            holder.cells[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Videos without a positive id do nothing when tapped.
                    if (pageVideos.get(videoIndex).getVideoid() > 0) {
                        playHelper = VideoListManager.getInstance();
                        // The full list, not only this row, is registered with the shared
                        // VideoListManager before the player starts.
                        playHelper.setVideoList(videos, (VideoModel) pageVideos.get(videoIndex));

                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("videoid",
                                StringConvertUtils.valueOf(pageVideos.get(videoIndex).getVideoid()));
                        intent.putExtra("from", "VIDEO_LIST_MUSIC_HOT");
                        Bundle b = new Bundle();
                        // The model is also sent as a Serializable extra alongside the id string.
                        // The cast requires VideoModel to be Serializable.
                        b.putSerializable("videomode", (Serializable) pageVideos.get(videoIndex));
                        intent.putExtras(b);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter,
                                android.R.anim.fade_out);
                        AnalyticsHelper.recordEvent(activity, "JD_EnterVideoPlayer", "音频详情页");
                    }
                }
            });
        }
        return convertView;
    }

    class VideoGridHolder {
        TextView[] praiseTexts;
        ImageView[] cornerMarks;
        SimpleDraweeView[] covers;
        RelativeLayout[] cells;
    }
}
