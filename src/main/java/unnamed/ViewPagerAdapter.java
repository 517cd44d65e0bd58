/*
 * Pages through a fixed list of prebuilt views. Each page adds its view to the pager and removes
 * it again on destroy, and the view itself is the page key.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views = null;
	private int currentPosition = 0;

	public ViewPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	/**
	 * 销毁arg1位置的界面
	 */
	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView(views.get(arg1));
	}


	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		// The returned view is the page key, which isViewFromObject matches by identity.
		arg0.addView(views.get(arg1), 0);
		return views.get(arg1);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	


}
