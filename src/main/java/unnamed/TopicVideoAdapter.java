/*
 * ListView adapter that shows videos two per row. getCount rounds the row count up, and
 * getRowVideos slices a row out of the flat list. getView reuses a holder of two-slot view arrays
 * and hides the unused right slot. It fills the cover, avatar, title and corner mark, and wires
 * taps on the cell to the player and taps on the avatar to the profile screen. Each row's height
 * is set to itemWidth, half the screen width minus 1dp.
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

public class TopicVideoAdapter extends BaseAdapter {
	
	private List<VideoModel> videos;
	private Activity activity;
	private int itemWidth;
	
	public TopicVideoAdapter(Activity activity, List<VideoModel> videos) {
		super();
		this.activity = activity;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
		// For example, a 1080 px screen where 1dp is 3 px gives (1080-3)/2 = 538 px, which getView
		// uses as the row height.
		itemWidth = (width - DensityUtils.dip2px(activity, 1.0F))/2;
		this.videos = videos;
	}

	/**
	 * Index 0 of each array is the left cell and index 1 is the right cell.
	 */
	private class VideoViewHolder {
		public TextView[] titles;            //视频标题
		public SimpleDraweeView[] covers;
		public ImageView[] cornerMarks;            //角标
		public VImageView[] avatars;
		public RelativeLayout[] itemLayouts;                //一行两条数据的根布局
	}

	@Override
	public int getCount() {
		// 5 videos give ceil(2.5) = 3 rows; an empty list gives 0.
		return (int) Math.ceil(videos.size() / 2.0);
	}

	/**
	 * Returns a new list each call. Row 2 with 5 videos starts at 4, clips the end from 6 to 5,
	 * and returns one video.
	 */
	public List<VideoModel> getRowVideos(int index) {
		List<VideoModel> rowVideos = new ArrayList<VideoModel>();
		int startIndex = index * 2;
		int endIndex = index * 2 + 2;                                          //每行两条
		if (endIndex > videos.size()) {
			endIndex = videos.size();
		}
		for (int i = startIndex; i < endIndex; i++) {
			rowVideos.add(videos.get(i));                       //把这两条数据从整体的videos中抽出来
		}
		return rowVideos;
	}

	@Override
	public Object getItem(int position) {
		return getRowVideos(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View mView, ViewGroup parent) {
		VideoViewHolder mViewHolder = null;
		if (mView == null) {
			mViewHolder = new VideoViewHolder();
			mViewHolder.titles = new TextView[2];
			mViewHolder.covers = new SimpleDraweeView[2];
			mViewHolder.avatars = new VImageView[2];
			mViewHolder.cornerMarks = new ImageView[2];
			mViewHolder.itemLayouts = new RelativeLayout[2];
			mView = View.inflate(activity, R.layout.item_video_noevent_list, null);
			mViewHolder.titles[0] = (TextView) mView.findViewById(R.id.tv_name0);
			mViewHolder.avatars[0] = (VImageView) mView.findViewById(R.id.avatar0);
			mViewHolder.covers[0] = (SimpleDraweeView) mView.findViewById(R.id.image0);
			mViewHolder.cornerMarks[0] = (ImageView) mView.findViewById(R.id.photo_corner0);
			mViewHolder.itemLayouts[0] = (RelativeLayout) mView.findViewById(R.id.Layout0);

			mViewHolder.titles[1] = (TextView) mView.findViewById(R.id.tv_name1);
			mViewHolder.avatars[1] = (VImageView) mView.findViewById(R.id.avatar1);
			mViewHolder.covers[1] = (SimpleDraweeView) mView.findViewById(R.id.image1);
			mViewHolder.cornerMarks[1] = (ImageView) mView.findViewById(R.id.photo_corner1);
			mViewHolder.itemLayouts[1] = (RelativeLayout) mView.findViewById(R.id.Layout1);
			// Sets the row content height to itemWidth.
			mView.findViewById(R.id.ll_content).setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
			mView.setTag(mViewHolder);
		} else {
			mViewHolder = (VideoViewHolder) mView.getTag();
		}

		final int pos = position;
		final List<VideoModel> rowVideos = getRowVideos(pos);

		// Cells past the row size become INVISIBLE, so they keep their space. A reused view gets
		// them back because each filled cell is set VISIBLE again below.
		if (mViewHolder.itemLayouts.length > rowVideos.size()) {                        //一行固定两个，不足两个就隐藏
			for (int i = mViewHolder.itemLayouts.length; i > rowVideos.size(); i--) {
				mViewHolder.itemLayouts[i - 1].setVisibility(View.INVISIBLE);
			}
		}
		// 设置各个view的内容
		for (int i = 0; i < rowVideos.size(); i++) {
			try {
				mViewHolder.itemLayouts[i].setVisibility(View.VISIBLE);
				// 设置封面
				if ((activity != null && !activity.isFinishing()))
					FrescoImageHelper.setUrl(mViewHolder.covers[i], rowVideos.get(i).getCover());
				// The avatar tag stores the last bound URL, so an unchanged avatar is not reloaded
				// when the view is reused. A null avatar always re-binds, and an empty one skips
				// the image load.
				if (rowVideos.get(i).getAvatar() == null || !rowVideos.get(i).getAvatar().equals(mViewHolder.avatars[i].getTag())) {
					mViewHolder.avatars[i].setTag(rowVideos.get(i).getAvatar());
					mViewHolder.avatars[i].setVtype(rowVideos.get(i).getMtype(), 0);
					mViewHolder.avatars[i].setHeadCover(rowVideos.get(i).getIntegral());
					if (!TextUtils.isEmpty(rowVideos.get(i).getAvatar())) {
						FrescoImageHelper.setUrl(mViewHolder.avatars[i].getSimpleDraweeView(), rowVideos.get(i).getAvatar());
					}
				}

				// Title order: type 4 with no title shows the default original-video text. Type 5,
				// or voiceid 999, with a description shows the description. Anything else shows
				// the title. Type 8 then overrides this below.
				if (rowVideos.get(i).getVideoType() == 4 && TextUtils.isEmpty(rowVideos.get(i).getTitle())) {                   //无标题的原创视频显示默认文字
					mViewHolder.titles[i].setText(activity.getString(R.string.original_video));
				} else if ((rowVideos.get(i).getVideoType() == 5 || rowVideos.get(i).getVoiceid() == 999L)
						&& !TextUtils.isEmpty(rowVideos.get(i).getDesc())) {
					mViewHolder.titles[i].setText(rowVideos.get(i).getDesc());
				} else {
					mViewHolder.titles[i].setText(rowVideos.get(i).getTitle());
				}

				// videoType 为 8 时显示角标
				if (rowVideos.get(i).videoType == 8) {
					mViewHolder.cornerMarks[i].setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(rowVideos.get(i).getDesc())) {
						mViewHolder.titles[i].setText(rowVideos.get(i).getDesc());
					} else if (!TextUtils.isEmpty(rowVideos.get(i).getNickname())) {
						mViewHolder.titles[i].setText(rowVideos.get(i).getNickname());
					}
				} else {
					mViewHolder.cornerMarks[i].setVisibility(View.GONE);
				}
				final int num = i;
				mViewHolder.itemLayouts[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only a positive video id opens the player. It passes the id as a string
						// and the whole model as a Serializable.
						if (rowVideos.get(num).getVideoid() > 0) { // 视频id须大于0
							Intent mIntent = new Intent(activity, PlayerActivity.class);
							mIntent.putExtra("videoid", StringConvertUtils.valueOf(rowVideos.get(num).getVideoid()));
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("videomode", (Serializable) rowVideos.get(num));
							mIntent.putExtras(mBundle);
							activity.startActivity(mIntent);
							activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
							AnalyticsHelper.recordEvent(activity, "JD_EnterVideoPlayer", "话题详情页");
						}

					}
				});

				mViewHolder.avatars[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入个人中心
						Intent intent = new Intent(activity, PersonalHomepageActivity.class);
						intent.putExtra("memberid", StringConvertUtils.valueOf(rowVideos.get(num).getMemberid()));
						intent.putExtra("memberavatar", StringConvertUtils.valueOf(rowVideos.get(num).getAvatar()));
						intent.putExtra("membernickname", StringConvertUtils.valueOf(rowVideos.get(num).getNickname()));
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
					}
				});

			} catch (Exception e) {
			}
		}
		return mView;
	}
}
