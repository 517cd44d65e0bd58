// Part of the stand-in for com.costum.android.widget (android-pulltorefresh-and-loadmore): the footer
// row with a progress bar that PullAndLoadListView and LoadMoreListView show while the next page loads.
// It watches the list's scrolling and asks for more when the last row comes into view.
package com.costum.android.widget;

import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

abstract class LoadMoreFooter implements AbsListView.OnScrollListener {
    private final LinearLayout footerView;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean loading;
    private boolean end;

    LoadMoreFooter(ListView listView) {
        footerView = new LinearLayout(listView.getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.addView(new ProgressBar(listView.getContext()));
        footerView.setVisibility(ListView.GONE);
        listView.addFooterView(footerView, null, false);
    }

    /** Whether the list may ask for more now (it may not while it refreshes). */
    abstract boolean canLoadMore();

    abstract void loadMore();

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    void complete() {
        loading = false;
        footerView.setVisibility(ListView.GONE);
    }

    void setEnd(boolean end) {
        this.end = end;
        if (end) {
            complete();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        ListView listView = (ListView) view;
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (!loading && !end && rows > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore()) {
            loading = true;
            footerView.setVisibility(ListView.VISIBLE);
            loadMore();
        }
    }
}
