/*
 * Forwards content-change notifications to at most one listener, with onChange run on the given
 * Handler's thread; changes that arrive while no listener is set are dropped.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public class ContentChangeObserver extends ContentObserver{

    ChangeListener listener;



    public ContentChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener!=null){
            listener.onContentChanged();
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener{
        void onContentChanged();
    }
}
