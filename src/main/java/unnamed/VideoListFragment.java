/*
 * Serves as the base for the paged list fragments. It inflates the list layout, finds the recycler
 * view in initTopBar and gives it a vertical linear layout manager. It holds the loading flag that
 * subclasses use to allow one request at a time, and onResume clears that flag. The other
 * lifecycle hooks and createAdapter are left empty for subclasses to fill.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.huangka.R;

public class VideoListFragment extends BaseLoadMoreFragment {
    protected RecyclerView recyclerView;

    protected boolean loading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_video_event_list, null);
    }

    @Override
    protected void initTopBar() {
        if (rootView != null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list_recycler);
            // The recycler view is found and laid out only when rootView exists. Subclasses create
            // their adapter after this call.
            recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        }
    }

    @Override
    protected void initViews() {}

    @Override
    protected void initListeners() {}

    @Override
    protected void initData() {}

    @Override
    protected void initBackButton() {}

    /**
     * A hook that subclasses override to build their list and adapter. It does nothing here.
     */
    protected void createAdapter(){}

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    public void onResume() {
        // loading is cleared before super.onResume, so a request left unanswered while the
        // fragment was away cannot keep the guard set.
        loading = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
