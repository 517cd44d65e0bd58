/*
 * Declares the ad result: an ad id plus a list of items. Each item carries creative and target
 * data and receives view events for tracking, and a listener hears show and dismiss.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * 广告实体
 */
public interface AdEntity extends AdModel {

	String getAdId();
	List<AdItem> getAdItems();
	
	public interface AdItem {
		
		String getAdUnitId();
		String getIdeaId();
		String getAdId();
		int getSeconds();
		int getAutoPlay();
		int getSourceType();//加载的图片类型
		int getStyle();
		int getTargetType();
		
		String getTargetValue();
		String getTargetUrl();
		String getSourceImgUrl();
		String getPackageName();
		String getLogoUrl();
		/**
		 * AdResponse.AdInfo acts on this only when getAutoPlay returns 1.
		 */
		void onAutoPlay(View anchor);
		void onImpression(View anchor);
		void onClick(View anchor);
		void onVideoStart(View video);
		void onVideoComplete(View video);
	}

	/**
	 * 广告显示与关闭的回调
	 */
	public interface AdShowListener {

		void onShow(AdItem item);
		void onDismiss(AdItem item);
	}
}
