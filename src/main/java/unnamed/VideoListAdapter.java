/*
 * Lays out a flat video list as a ListView whose rows hold three cells each, with getRowItems
 * slicing out each row's videos. getView builds or reuses a row, hides cells past the end of the
 * list, and binds the cover, title and the lock, pin and overlay icons. In edit mode, a cell click
 * converts the video into a LocalVideoModel for OnLocalVideoSelectedListener. Otherwise the click
 * hands the whole list to VideoListManager and opens PlayerActivity. setEditMode switches between
 * the two behaviours and redraws the rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private OnLocalVideoSelectedListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean editMode;//判断是否是编辑状态的标识
    private int columnWidth;//宽度
    private VideoListManager playerManager;

    private List<VideoModel> videos;

    public VideoListAdapter(Activity activity, List<VideoModel> videos) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // Each of the three columns gets a third of the screen width after 1dp is taken off, and
        // rows use the same value as their height.
        columnWidth = (DeviceInfo.getScreenWidth() - DensityUtils.dip2px(activity, 1.0F)) / 3;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // Rows are rounded up; for example, 7 videos give ceil(7/3) = 3 rows.
        return (int) Math.ceil(videos.size() / (double) 3);
    }

    @Override
    public Object getItem(int position) {
        return getRowItems(position);
    }

    public List<VideoModel> getRowItems(int position) {
        List<VideoModel> result = new ArrayList<>();
        // For 7 videos, row 2 covers start 6 and end 9, which is clamped to 7, so the row holds
        // one video.
        int start = position * 3;
        int end = position * 3 + 3;
        if (end > videos.size()) {
            end = videos.size();
        }
        for (int i = start; i < end; i++) {
            result.add(videos.get(i));
        }
        return result;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        ViewHolder holder;
        if (currentView == null) {
            holder = new ViewHolder();
            // Each array has one slot per column: 0 left, 1 middle, 2 right.
            holder.titleViews = new TextView[3];
            holder.coverViews = new SimpleDraweeView[3];
            holder.itemLayouts = new RelativeLayout[3];
            holder.lockIcons = new ImageView[3];
            holder.stickIcons = new ImageView[3];
            holder.shadowIcons = new ImageView[3];
            currentView = inflater.inflate(R.layout.local_video_item_grid_image, parent, false);
            holder.rowLayout = (RelativeLayout) currentView.findViewById(R.id.local_video_item_grid_lay);

            holder.coverViews[0] = (SimpleDraweeView) currentView.findViewById(R.id.local_video_image_left);
            holder.itemLayouts[0] = (RelativeLayout) currentView.findViewById(R.id.local_video_left);
            holder.titleViews[0] = (TextView) currentView.findViewById(R.id.local_video_des_txt_left);
            holder.lockIcons[0] = (ImageView) currentView.findViewById(R.id.local_video_lock_imv_left);
            holder.stickIcons[0] = (ImageView) currentView.findViewById(R.id.img_stick_left);
            holder.shadowIcons[0] = (ImageView) currentView.findViewById(R.id.local_video_mengceng_imv_left);

            holder.coverViews[1] = (SimpleDraweeView) currentView.findViewById(R.id.local_video_image_middle);
            holder.itemLayouts[1] = (RelativeLayout) currentView.findViewById(R.id.local_video_middle);
            holder.titleViews[1] = (TextView) currentView.findViewById(R.id.local_video_des_txt_middle);
            holder.lockIcons[1] = (ImageView) currentView.findViewById(R.id.local_video_lock_imv_middle);
            holder.stickIcons[1] = (ImageView) currentView.findViewById(R.id.img_stick_middle);
            holder.shadowIcons[1] = (ImageView) currentView.findViewById(R.id.local_video_mengceng_imv_middle);


            holder.coverViews[2] = (SimpleDraweeView) currentView.findViewById(R.id.local_video_image_right);
            holder.itemLayouts[2] = (RelativeLayout) currentView.findViewById(R.id.local_video_right);
            holder.titleViews[2] = (TextView) currentView.findViewById(R.id.local_video_des_txt_right);
            holder.lockIcons[2] = (ImageView) currentView.findViewById(R.id.local_video_lock_imv_right);
            holder.stickIcons[2] = (ImageView) currentView.findViewById(R.id.img_stick_right);
            holder.shadowIcons[2] = (ImageView) currentView.findViewById(R.id.local_video_mengceng_imv_right);

            // Row height is fixed to columnWidth at inflation, and recycled rows keep it.
            holder.rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, columnWidth));
            currentView.setTag(holder);
        } else {
            holder = (ViewHolder) currentView.getTag();
        }

        final List<VideoModel> rowItems = getRowItems(position);
        // Cells past the row's item count are hidden but keep their space; for example, a
        // one-video row hides slots 2 and 1.
        if (holder.itemLayouts.length > rowItems.size()) {
            for (int i = holder.itemLayouts.length; i > rowItems.size(); i--) {
                holder.itemLayouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }
        for (int j = 0; j < rowItems.size(); j++) {
            final int index = j;
            holder.itemLayouts[j].setVisibility(View.VISIBLE);
            // Image loading is skipped once the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                FrescoImageHelper.setUrl(holder.coverViews[j], rowItems.get(j).getCover());
            }
            // Type 4 with no title shows the original-video label. Otherwise the title, then the
            // description, then empty text is used, so a recycled cell never keeps stale text.
            if (rowItems.get(j).getVideoType() == 4 && TextUtils.isEmpty(rowItems.get(j).getTitle())) {
                holder.titleViews[j].setText(activity.getString(R.string.original_video));
            } else {
                if (!TextUtils.isEmpty(rowItems.get(j).getTitle())) {
                    holder.titleViews[j].setText(rowItems.get(j).getTitle());
                } else if (!TextUtils.isEmpty(rowItems.get(j).getDesc())) {
                    holder.titleViews[j].setText(rowItems.get(j).getDesc());
                } else {
                    holder.titleViews[j].setText("");
                }
            }
            int videoType = rowItems.get(j).getVideoType();
            // The overlay appears only in edit mode and only for videos
            // LocalVideoDownloadAdapter.addVideo would refuse: type 9 or 10, or both sizes known
            // with neither equal to 480.
            if (videoType != 9 && videoType != 10 && (rowItems.get(j).getMediaHeight() == 0.0F
                    || rowItems.get(j).getMediaWidth() == 0.0F
                    || rowItems.get(j).getMediaHeight() == 480.0F
                    || rowItems.get(j).getMediaWidth() == 480.0F)) {
                holder.shadowIcons[j].setVisibility(View.GONE);
            } else if (editMode) {
                holder.shadowIcons[j].setVisibility(View.VISIBLE);
            } else {
                holder.shadowIcons[j].setVisibility(View.GONE);
            }

            if (rowItems.get(j).isIf_hide()) {
                holder.lockIcons[j].setVisibility(View.VISIBLE);
            } else {
                holder.lockIcons[j].setVisibility(View.GONE);
            }

            // Only an is_top value of 1 shows the pin icon.
            if (rowItems.get(j).getIs_top() == 1) {
                holder.stickIcons[j].setVisibility(View.VISIBLE);
            } else {
                holder.stickIcons[j].setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures this row's items and the cell index,
            // so it acts on the video currently shown.
            holder.itemLayouts[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VideoModel video = rowItems.get(index);
                    // Videos without a positive id ignore clicks in both modes.
                    if (video.getVideoid() <= 0) {
                        return;
                    }
                    if (editMode) {
                        String filename = video.getLinkurl();
                        if (!TextUtils.isEmpty(filename)) {
                            // The file name is the link's last path segment; for example, a link
                            // ending in /v/abc.mp4 gives abc.mp4. With an empty link the click
                            // does nothing.
                            filename = filename.substring(filename.lastIndexOf('/') + 1);
                            LocalVideoModel videoModel = new LocalVideoModel();
                            videoModel.setLocalVideoCover(video.getCover());
                            videoModel.setVideolinkurl(video.getLinkurl());
                            videoModel.setFiltername(filename);
                            videoModel.setVideoid(video.getVideoid());
                            videoModel.setSign(video.getSign());
                            videoModel.setExpirationTime(video.getExpirationTime());
                            videoModel.setVideotype(video.getVideoType());
                            videoModel.setMediaHeight(video.getMediaHeight());
                            videoModel.setMediaWidth(video.getMediaWidth());
                            // The name follows the same fallback as the cell title, but when there
                            // is no title or description it is left unset.
                            if (video.getVideoType() == 4 && TextUtils.isEmpty(video.getTitle())) {
                                videoModel.setLocalVideoName(activity.getString(R.string.original_video));
                            } else {
                                if (!TextUtils.isEmpty(video.getTitle())) {
                                    videoModel.setLocalVideoName(video.getTitle());
                                } else if (!TextUtils.isEmpty(video.getDesc())) {
                                    videoModel.setLocalVideoName(video.getDesc());
                                }
                            }
                            // The position passed is the row index, not the video's index in the
                            // list, and a listener must have been set through
                            // setOnVideoClickListener.
                            listener.onLocalVideoSelected(videoModel, position);
                        }
                    } else {
                        playerManager = VideoListManager.getInstance();
                        // The player gets the whole list, with the clicked video as the current
                        // one.
                        playerManager.setVideoList(videos, video);

                        Intent intent = new Intent(activity, PlayerActivity.class);
                        // The id goes as a string and the model is serialized under videomode,
                        // tagged with this list as its source.
                        intent.putExtra("videoid", StringConvertUtils.valueOf(video.getVideoid()));
                        intent.putExtra("from", "VIDEO_LIST_MY_WORK_PUBLISH");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videomode", video);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });
        }
        return currentView;
    }

    public void setOnVideoClickListener(OnLocalVideoSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        SimpleDraweeView[] coverViews;
        TextView[] titleViews;
        RelativeLayout[] itemLayouts;
        ImageView[] lockIcons, stickIcons,
                shadowIcons;
        RelativeLayout rowLayout;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redrawing makes the overlays follow the new mode; clicks read the flag at the moment
        // they happen.
        notifyDataSetChanged();
    }

    public interface OnLocalVideoSelectedListener {
        public void onLocalVideoSelected(LocalVideoModel local, int position);
    }
}
