/*
 * Lays out liked videos two to a row: adapter position p covers list indices 2p and 2p+1, which
 * getVideoPair slices out. getView fills each cell with a cover, the author's avatar and a title
 * picked by video type, and hides the second cell when the last row has only one video. Each row
 * is itemWidth tall. Tapping a cell records its flat index in lastClickedIndex and starts the
 * cooperative-video or player screen for a result with request code 1006; tapping an avatar opens
 * that author's homepage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.yixia.xiaokaxiu.controllers.activity.together.CooperativeViedoActivity;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikedVideoGridAdapter extends BaseAdapter {

    private List<VideoModel> videos;
    private Context context;
    /**
     * Half the screen width, used as each row's height.
     */
    private int itemWidth;
    /**
     * Flat index into videos of the last tapped cell, computed as position*2 + cell.
     */
    public int lastClickedIndex;
    /**
     * Picks the analytics label on a cell tap: 1 and 2 record an event and any other value records
     * none.
     */
    private int source = 0;

    public LikedVideoGridAdapter(Context context, List<VideoModel> videos) {
        this.context = context;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen width minus a 2dp gap, halved; for example, a 1080 px screen where dip2px
        // gives 6 px yields (1080-6)/2 = 537.
        itemWidth = (wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(this.context, 2.0F)) / 2;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd count gets a last half-filled row: 5 videos give ceil(2.5) = 3 rows,
        // and 0 videos give 0.
        return (int) Math.ceil(videos.size() / 2d);
    }

    @Override
    public Object getItem(int position) {
        return getVideoPair(position);
    }

    /**
     * Returns a new list of up to two videos, with the end index clamped to the list size; for
     * example, with 5 videos, index 2 gives start 4 and end min(6, 5) = 5, so one video. An index
     * past the last row gives an empty list.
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
        final LikedVideoViewHolder h;
        if (v == null) {
            h = new LikedVideoViewHolder();
            v = View.inflate(context, R.layout.item_person_like_video_list, null);

            // Every array has length 2, one slot per cell of the row layout.
            h.titles = new TextView[2];
            h.videoCovers = new SimpleDraweeView[2];
            h.itemLayouts = new RelativeLayout[2];
            h.avatars = new VImageView[2];
            h.photoCorners = new ImageView[2];

            h.titles[0] = (TextView) v.findViewById(R.id.tv_name0);
            h.videoCovers[0] = (SimpleDraweeView) v.findViewById(R.id.image0);
            h.itemLayouts[0] = (RelativeLayout) v.findViewById(R.id.layout0);
            h.avatars[0] = (VImageView) v.findViewById(R.id.avatar0);
            h.photoCorners[0] = (ImageView) v.findViewById(R.id.photo_corner0);

            h.titles[1] = (TextView) v.findViewById(R.id.tv_name1);
            h.videoCovers[1] = (SimpleDraweeView) v.findViewById(R.id.image1);
            h.itemLayouts[1] = (RelativeLayout) v.findViewById(R.id.layout1);
            h.avatars[1] = (VImageView) v.findViewById(R.id.avatar1);
            h.photoCorners[1] = (ImageView) v.findViewById(R.id.photo_corner1);

            // The row height is set only on inflation, because recycled rows keep their layout
            // params.
            v.findViewById(R.id.ll_content).setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemWidth));

            v.setTag(h);
        } else {
            h = (LikedVideoViewHolder) v.getTag();
        }

        final List<VideoModel> videoPair = getVideoPair(position);

        // Trailing cells are made INVISIBLE rather than GONE, so they keep their space; with one
        // video the loop runs once, at i = 2, and hides itemLayouts[1].
        if (h.itemLayouts.length > videoPair.size()) {
            for (int i = h.itemLayouts.length; i > videoPair.size(); i--) {
                h.itemLayouts[i - 1].setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < videoPair.size(); i++) {
            // A recycled row may have had this cell hidden, so it is shown again.
            h.itemLayouts[i].setVisibility(View.VISIBLE);

            FrescoImageHelper.setUrl(h.videoCovers[i], videoPair.get(i).getCover());

            // The avatar is reloaded only when the URL differs from the cached tag; an empty URL
            // clears the image with a null URI. getAvatar must not be null.
            if (!videoPair.get(i).getAvatar().equals(h.avatars[i].getTag())) {
                h.avatars[i].setTag(videoPair.get(i).getAvatar());
                h.avatars[i].setVtype(videoPair.get(i).mtype, 0);
                h.avatars[i].setHeadCover(videoPair.get(i).integral);
                if (!TextUtils.isEmpty(videoPair.get(i).getAvatar())) {
                    Uri uri = Uri.parse(videoPair.get(i).getAvatar());
                    h.avatars[i].getSimpleDraweeView().setImageURI(uri);
                } else {
                    h.avatars[i].getSimpleDraweeView().setImageURI((Uri) null);
                }
            }
            // Type 4 with an empty title shows the original_video string; type 5 or voiceid 999
            // prefers desc over the title; any other video uses the title.
            if (videoPair.get(i).getVideoType() == 4
                    && TextUtils.isEmpty(videoPair.get(i).getTitle())) {
                h.titles[i].setText(context.getString(R.string.original_video));
            } else if (videoPair.get(i).getVideoType() == 5
                    || videoPair.get(i).getVoiceid() == 999) {

                if (!TextUtils.isEmpty(videoPair.get(i).getDesc())) {
                    h.titles[i].setText(videoPair.get(i).getDesc());
                } else {
                    h.titles[i].setText(videoPair.get(i).getTitle());
                }
            } else {
                h.titles[i].setText(videoPair.get(i).getTitle());
            }

            // Type 8 shows the photo corner and replaces the title with desc, or with the nickname
            // when desc is empty; if both are empty, the title set above remains.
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

            // The loop index is copied into a final local so the click listeners can capture it.
            final int index = i;

            h.itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos with an id of 0 or less ignore taps.
                    if (videoPair.get(index).getVideoid() > 0) {
                        Intent intent;
                        // For example, the right cell of row 3 gives 3*2+1 = 7.
                        lastClickedIndex = position * 2 + index;
                        // Type 1 opens the cooperative screen; any other type opens PlayerActivity
                        // with the id as a string under "videoid". Both routes pass the model
                        // under "videomode", which needs VideoModel to be Serializable at run
                        // time, and both cast context to PersonalHomepageActivity.
                        if (videoPair.get(index).getVideoType() == 1) {
                            // 合作视频
                            intent = new Intent(context, CooperativeViedoActivity.class);
                            Bundle data = new Bundle();
                            data.putSerializable("videomode", (Serializable) videoPair.get(index));
                            intent.putExtras(data);
                            ((PersonalHomepageActivity) context).startActivityForResult(intent, 1006);
                        } else {
                            intent = new Intent(context, PlayerActivity.class);
                            intent.putExtra("videoid", StringConvertUtils.valueOf(videoPair.get(index).getVideoid()));
                            Bundle data = new Bundle();
                            data.putSerializable("videomode", (Serializable) videoPair.get(index));
                            intent.putExtras(data);
                            ((PersonalHomepageActivity) context).startActivityForResult(intent, 1006);
                        }

                        ((Activity) context).overridePendingTransition(
                                R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

                        // Only sources 1 and 2 record an analytics event, each with its own label.
                        if (source == 1) {
                            AnalyticsHelper.recordEvent(context, "JD_EnterVideoPlayer", "个人页喜欢");
                        } else if (source == 2) {
                            AnalyticsHelper.recordEvent(context, "JD_EnterVideoPlayer", "他人页喜欢");
                        }
                    }
                }
            });

            // Unlike a cell tap, an avatar tap opens the homepage without checking the member id.
            h.avatars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(videoPair.get(index).getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(videoPair.get(index).getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(videoPair.get(index).getNickname()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            });

        }
        return v;
    }

    /**
     * Per-row views in arrays of two, indexed by cell, kept in the row's tag for reuse.
     */
    class LikedVideoViewHolder {
        SimpleDraweeView[] videoCovers;
        TextView[] titles;
        RelativeLayout[] itemLayouts;
        VImageView[] avatars;
        ImageView[] photoCorners;

        private LikedVideoViewHolder() {
        }
    }

}
