/*
 * Lays out a list of videos two to a row for a list view. Each adapter position is one row, and
 * getRowItems cuts the shared video list into pairs starting at position * 2. getView inflates a
 * two-column row once, caches its views in a RowHolder kept as the view's tag, then fills each
 * column from that row's slice and hides columns the last row lacks. Tapping a column opens the
 * player for that video, and tapping an avatar opens the member's home page. Every row's height is
 * set to the one-column width worked out in the constructor.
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
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventVideoGridAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, so getCount and getRowItems always read the caller's current list.
     */
    private List<VideoModel> videos;
    /**
     * Pixel width of one column, also used as the row height.
     */
    private int columnWidth;

    @Override
    public Object getItem(int location) {
        // Returns the row's list of up to two videos, not a single VideoModel, so callers must
        // cast to List.
        return this.getRowItems(location);
    }

    public EventVideoGridAdapter(Activity activity, List<VideoModel> videos) {
        this.activity = activity;
        // Example: a 1080 px wide screen where dip2px(1) gives 3 px yields (1080 - 3) / 2 = 538 px
        // by integer division.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 每列宽度为屏幕宽度的一半
        int width = wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(activity, 1);
        columnWidth = width / 2;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // Rows round up, so a trailing odd video gets its own row: 5 videos give ceil(2.5) = 3
        // rows, and an empty list gives 0.
        return (int) Math.ceil(videos.size() / 2.0);
    }

    /**
     * Example with 5 videos: row 2 gives start 4 and end 6, clamped to 5, so one video. Row 3
     * gives start 6 and end 5, so the loop never runs and the list is empty.
     */
    public List<VideoModel> getRowItems(int position) {
        List<VideoModel> rowItems = new ArrayList<VideoModel>();
        int start, end;
        start = position * 2;
        end = position * 2 + 2;
        if (end > videos.size())
            end = videos.size();
        for (int i = start; i < end; i++) {
            rowItems.add(videos.get(i));
        }
        return rowItems;
    }

    @Override
    public long getItemId(int location) {
        // The id is just the row index.
        return location;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // Each array has one slot per column: index 0 is the left column, index 1 the right.
        if (convertView == null) {
            holder = new RowHolder();
            holder.names = new TextView[2];
            holder.covers = new SimpleDraweeView[2];
            holder.avatars = new VImageView[2];
            holder.layouts = new RelativeLayout[2];
            holder.corners = new ImageView[2];
            convertView = View.inflate(activity,
                    R.layout.item_video_noevent_list, null);
            holder.names[0] = (TextView) convertView.findViewById(R.id.tv_name0);
            holder.avatars[0] = (VImageView) convertView.findViewById(R.id.avatar0);
            holder.covers[0] = (SimpleDraweeView) convertView.findViewById(R.id.image0);
            holder.corners[0] = (ImageView) convertView.findViewById(R.id.photo_corner0);
            holder.layouts[0] = (RelativeLayout) convertView.findViewById(R.id.Layout0);
            holder.names[1] = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.avatars[1] = (VImageView) convertView.findViewById(R.id.avatar1);
            holder.covers[1] = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            holder.corners[1] = (ImageView) convertView.findViewById(R.id.photo_corner1);
            holder.layouts[1] = (RelativeLayout) convertView.findViewById(R.id.Layout1);
            View ll_content = convertView.findViewById(R.id.ll_content);
            // Fixes the row height to the column width whatever the layout file says.
            ll_content.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, columnWidth));
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Recomputed on every bind; the click listeners below capture this list, so they act on
        // the videos shown now.
        final List<VideoModel> rowItems = getRowItems(position);
        // 隐藏最后一行中多余的列
        if (holder.layouts.length > rowItems.size()) {
            // Hides from the right. With one video, i starts at 2 and hides layouts[1], so a
            // recycled row no longer shows its old second video. INVISIBLE keeps the space, so the
            // lone column keeps its width.
            for (int i = holder.layouts.length; i > rowItems.size(); i--) {
                holder.layouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < rowItems.size(); i++) {
            try {
                final int colIndex = i;
                // Re-shows a column that an earlier bind of this recycled row had hidden.
                holder.layouts[colIndex].setVisibility(View.VISIBLE);
                // The cover loads only while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    FrescoImageHelper.setUrl(holder.covers[i], rowItems.get(i).getCover());
                }

                // 设置头像
                if (rowItems.get(i).getAvatar() == null ? holder.avatars[i].getTag() != null
                        : !rowItems.get(i).getAvatar().equals(holder.avatars[i].getTag())) {
                    holder.avatars[i].setTag(rowItems.get(i).getAvatar());
                    holder.avatars[i].setVtype(rowItems.get(i).getMtype(), 0);
                    holder.avatars[i].setHeadCover(rowItems.get(i).getIntegral());
                    if (!TextUtils.isEmpty(rowItems.get(i).getAvatar())) {
                        FrescoImageHelper.setUrl(holder.avatars[i].getSimpleDraweeView(), rowItems.get(i).getAvatar());
                    }
                }
                // 设置标题
                if (rowItems.get(i).getVideoType() == 4 && TextUtils.isEmpty(rowItems.get(i).getTitle())) {
                    holder.names[i].setText(activity.getString(R.string.original_video));
                } else if ((rowItems.get(i).getVideoType() != 5 && rowItems.get(i).getVoiceid() != 999) || TextUtils.isEmpty(rowItems.get(i).getDesc())) {
                    holder.names[i].setText(rowItems.get(i).getTitle());
                } else {
                    holder.names[i].setText(rowItems.get(i).getDesc());
                }
                // Type 8 shows the corner badge and replaces the text with the description, or
                // else the nickname. If both are empty, the text chosen above stays.
                if (rowItems.get(i).videoType == 8) {
                    holder.corners[i].setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rowItems.get(i).getDesc())) {
                        holder.names[i].setText(rowItems.get(i).getDesc());
                    } else if (!TextUtils.isEmpty(rowItems.get(i).getNickname())) {
                        holder.names[i].setText(rowItems.get(i).getNickname());
                    }
                } else {
                    holder.corners[i].setVisibility(View.GONE);
                }
                // 进入视频详情页面
                holder.layouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only positive video ids open the player. The id goes in as a string and
                        // the whole model is passed serialized under "videomode".
                        if (rowItems.get(colIndex).getVideoid() > 0) {
                            Intent intent = new Intent(activity,
                                    PlayerActivity.class);
                            intent.putExtra("videoid",
                                    StringConvertUtils.valueOf(Long.valueOf(rowItems.get(colIndex)
                                            .getVideoid())));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("videomode",
                                    (Serializable) rowItems.get(colIndex));
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(
                                    R.anim.fragment_slide_left_enter,
                                    android.R.anim.fade_out);
                            AnalyticsHelper.recordEvent(activity, "JD_EnterVideoPlayer", "活动详情页");
                        }
                    }
                });

                // 添加头像点击事件
                holder.avatars[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                PersonalHomepageActivity.class);
                        intent.putExtra("memberid", StringConvertUtils
                                .valueOf(Long.valueOf(rowItems.get(colIndex).getMemberid())));
                        intent.putExtra("memberavatar",
                                StringConvertUtils.valueOf(rowItems.get(colIndex)
                                        .getAvatar()));
                        intent.putExtra("membernickname",
                                StringConvertUtils.valueOf(rowItems.get(colIndex)
                                        .getNickname()));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(
                                R.anim.fragment_slide_left_enter,
                                android.R.anim.fade_out);
                    }
                });
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Views for one row, one array slot per column, matching the layout ids ending in 0 and 1.
     */
    class RowHolder {
        TextView[] names;
        SimpleDraweeView[] covers;
        VImageView[] avatars;
        RelativeLayout[] layouts;
        ImageView[] corners;
    }
}
