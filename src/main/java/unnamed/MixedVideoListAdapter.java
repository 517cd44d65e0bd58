/*
 * Binds video models to a multi-type RecyclerView adapter from the BaseQuickAdapter library, where
 * each model's item type chooses a common, ad or event item view. Holders wrap views built in code
 * for their type. Binding casts the holder's view back to that class and pushes the model and the
 * adapter's settings into it. The report type, list style and source are read when views are
 * created or bound, so they should be set before items appear.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListAdItemView;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListEventItemView;

import java.util.List;

/**
 * 视频列表适配器 传入数据类型为VideoModel
 */
public class MixedVideoListAdapter extends BaseMultiItemQuickAdapter {

	private String reportType = "";
	/**
	 * This is the style passed to common item views when they are created, so changing it affects
	 * only views built afterward.
	 */
	private VideoListCommonItemView.ListStyle itemType = VideoListCommonItemView.ListStyle.COMMON;
	private String from;
	/**
	 * It is the same list handed to the base adapter, and common items receive a reference to it
	 * during binding.
	 */
	private List<VideoModel> videoList;

	public MixedVideoListAdapter(Context mContext, List<VideoModel> videoList) {
		super(videoList);
		this.mContext = mContext;
		this.videoList = videoList;
		// Type codes 1001 to 1003 must match what models return from getItemType. The layouts
		// registered here are not used by onCreateDefViewHolder below, which builds each view in
		// code.
		addItemType(1001, R.layout.item_video_list_common);
		addItemType(1002, R.layout.item_video_list_ad);
		addItemType(1003, R.layout.item_video_list_event);
		setLoadMoreView(new LoadMoreView());
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		switch (viewType) {
			case 1002:
				VideoListAdItemView videoListAdItemView = new VideoListAdItemView(mContext);
				holder = new BaseViewHolder(videoListAdItemView);
				break;
			case 1001:
				VideoListCommonItemView videoListCommonItemView = new VideoListCommonItemView(mContext, itemType);
				holder = new BaseViewHolder(videoListCommonItemView);
				break;
			case 1003:
				VideoListEventItemView videoListEventItemView = new VideoListEventItemView(mContext);
				holder = new BaseViewHolder(videoListEventItemView);
				break;
			default:
				VideoListCommonItemView videoListDefaultItemView = new VideoListCommonItemView(mContext, itemType);
				holder = new BaseViewHolder(videoListDefaultItemView);
				break;
		}
		return holder;
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, Object object) {
		bindItem(baseViewHolder, (VideoModel) object);
	}

	/**
	 * Each cast assumes the holder was created for the same type the model reports. A mismatch
	 * would throw ClassCastException.
	 */
	protected void bindItem(BaseViewHolder holder, VideoModel model) {
		if (holder == null) {
			return;
		}
		switch (model.getItemType()) {
			case 1001:// 普通列表
				VideoListCommonItemView videoListCommonItemView = (VideoListCommonItemView) holder.getConvertView();
				if (videoListCommonItemView != null) {
					videoListCommonItemView.setFrom(from);
					videoListCommonItemView.setReportType(reportType);
					videoListCommonItemView.setModel(model);
					// Only common items receive the source and the whole list along with the
					// model.
					videoListCommonItemView.setVideoList(videoList);
				}
				break;
			case 1002:// 广告
				VideoListAdItemView videoListAdItemView = (VideoListAdItemView) holder.getConvertView();
				if (videoListAdItemView != null) {
					videoListAdItemView.setReportType(reportType);
					videoListAdItemView.setModel(model);
				}
				break;
			case 1003:// 活动
				VideoListEventItemView videoListEventItemView = (VideoListEventItemView) holder.getConvertView();
				if (videoListEventItemView != null) {
					videoListEventItemView.setReportType(reportType);
					videoListEventItemView.setModel(model);
				}
				break;
		}
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public void setItemType(VideoListCommonItemView.ListStyle itemType) {
		this.itemType = itemType;
	}

	public void setFrom(String from) {
		this.from = from;
	}

}
