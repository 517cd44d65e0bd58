/*
 * Pager adapter that shows a given list of views as pages, one per item, adding and removing them
 * directly in the ViewPager.
 */
package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter extends android.support.v4.view.PagerAdapter {

	/**
	 * The caller's list itself, not a copy, so changes to it change what the adapter reports.
	 */
	private ArrayList<View> views;

	public ViewListPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The superclass returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
		// in place.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (views.get(position) != null) {
			// A view can have only one parent, so it is detached from any earlier one before being
			// added.
			ViewGroup parent = (ViewGroup) views.get(position).getParent();
			if (parent != null) {
				parent.removeView(views.get(position));
			}
		}
		((ViewPager) container).addView(views.get(position));
		return views.get(position);

	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
