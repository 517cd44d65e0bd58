package unnamed;

import android.widget.BaseAdapter;

import com.yixia.xiaokaxiu.model.HotBangModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A member ranking of the top-ten page. The first page is kept under the ranking's cache key, and
 * the request answers from that cache when the server fails.
 */
public abstract class RankBangFragment extends PagedListFragment<HotBangModel> {

    /**
     * DataCache key the request falls back to.
     */
    protected abstract String getCacheKey();

    /**
     * HotBangAdapter row type: 0 today's praises, 1 today's fans.
     */
    protected abstract int getRankType();

    @Override
    protected BaseAdapter createAdapter(List<HotBangModel> items) {
        return new HotBangAdapter(activity, items, getRankType());
    }

    /**
     * A failed request already carries the kept page as its payload.
     */
    @Override
    protected void onFailure(RequestState result) {
    }

    @Override
    protected void onFirstPage(List<HotBangModel> list) {
        HotBangCache.saveHotBangs(new ArrayList<HotBangModel>(list), getCacheKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getAdapter() != null) {
            ((HotBangAdapter) getAdapter()).unregister();
        }
    }
}
