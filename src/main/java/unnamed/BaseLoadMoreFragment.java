/*
 * Shared load-more handling for list fragments. Subclasses keep page and pageCount up to date.
 * After each load they call bindLoadMore, bindLoadMoreResumed, finishLoadMore or failLoadMore. All
 * four go through handleLoadMoreResult, which ends or fails the adapter's load-more footer, calls
 * the onLoadComplete hook, or posts a VideoListEvent on the default EventBus.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;
import org.greenrobot.eventbus.EventBus;

public class BaseLoadMoreFragment extends BaseTopBarFragment {

	/**
	 * Once page is greater than pageCount, handleLoadMoreResult treats the list as having no newer
	 * data.
	 */
	protected int page = 1;
	protected int pageCount = 1;
	/**
	 * Chooses whether running out of pages ends the adapter footer directly (true) or posts event
	 * 5 instead (false). onResume sets it to true, and bindLoadMoreResumed overwrites it.
	 */
	protected boolean resumed = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	protected void bindLoadMore(BaseQuickAdapter targetAdapter) {
		handleLoadMoreResult(targetAdapter, false, true);
	}

	protected void bindLoadMoreResumed(BaseQuickAdapter targetAdapter, boolean resumed) {
		// The flag is set before dispatching, so this same call already uses the new value.
		this.resumed = resumed;
		handleLoadMoreResult(targetAdapter, false, true);
	}

	protected void finishLoadMore(BaseQuickAdapter targetAdapter) {
		handleLoadMoreResult(targetAdapter, false, false);
	}

	protected void failLoadMore(BaseQuickAdapter targetAdapter) {
		handleLoadMoreResult(targetAdapter, true, false);
	}
	
	private void handleLoadMoreResult(BaseQuickAdapter targetAdapter, boolean failed, boolean bind) {
        if (targetAdapter != null) {
            if (page > pageCount) {                      //page已经加过了，没有比这页新的数据就走这
                if (resumed) {
                    // pageCount above 1 ends loading with the footer kept (page 3, pageCount 2
                    // gives loadMoreEnd(false)). pageCount 0 or 1 hides it (page 2, pageCount 1
                    // gives loadMoreEnd(true)). A negative pageCount matches neither case, so
                    // nothing happens.
                    if (pageCount > 1) {
                    	targetAdapter.loadMoreEnd(false);
                    }
                    if (pageCount == 1 || pageCount == 0) { // 首页加载数据为0隐藏加载更多
                    	targetAdapter.loadMoreEnd(true);
                    }
                } else {
                    postListEvent(5);
                }
            } else {            //还有数据
                // failed wins over bind. Only failLoadMore passes failed=true.
                if (failed) {
                	targetAdapter.loadMoreFail();
                    postListEvent(4); //加载失败
                } else if (bind) {
                    onLoadComplete();
                } else {
                	targetAdapter.loadMoreComplete();
                }
            }
        }
    }

    protected void onLoadComplete() {

    }
    
    /**
     * Action 4 is posted on failure and 5 when pages run out while not resumed.
     */
    protected void postListEvent(int action) {
        VideoListEvent event = new VideoListEvent("PLAYER_LIST_FRAGMENT", action, true);
        EventBus.getDefault().post(event);
    }
}
