/*
 * Abstract pager adapter base in which each ViewGroup callback casts its container to View and
 * forwards to a View overload, so a subclass may override either form. instantiateItem and
 * destroyItem throw unless overridden; the other hooks do nothing, and getCount and
 * isViewFromObject must be supplied.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
	
    /**
     * Holds the registered data set observers; this class has no method that notifies them.
     */
    private DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();
    
    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }
    
    public void startUpdate(View container) {
    }

    /**
     * A subclass overriding neither instantiateItem form gets this exception whenever a page is
     * requested.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {
    }
    
    /**
     * null means no page state is saved, and restoreState ignores what it is given.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    // -1: the item's position is unchanged
    public int getItemPosition(Object object) {
        return -1;
    }
    
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public abstract boolean isViewFromObject(View arg0, Object arg1) ;

    /**
     * 1 means each page fills the whole pager width.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }
    
}
