// Stand-in for com.costum.android.widget.PullAndLoadListView (android-pulltorefresh-and-loadmore,
// customised), written from the project's calls: the pull-to-refresh list that also asks its listener
// for the next page when its last row comes into view.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class PullAndLoadListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreFooter footer;

    public PullAndLoadListView(Context context) {
        super(context);
        initFooter();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    private void initFooter() {
        footer = new LoadMoreFooter(this) {
            @Override
            boolean canLoadMore() {
                return onLoadMoreListener != null && !isRefreshing();
            }

            @Override
            void loadMore() {
                onLoadMore();
            }
        };
        super.setOnScrollListener(footer);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        footer.setOnScrollListener(l);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /** Hides the footer once the page has arrived (or failed). */
    public void onLoadMoreComplete() {
        footer.complete();
    }

    /** Every page is loaded: the list asks for no more until it is refreshed. */
    public void onLoadMoreEnd() {
        footer.setEnd(true);
    }

    @Override
    public void prepareForRefresh() {
        footer.setEnd(false);
        super.prepareForRefresh();
    }

    /** Ends a refresh and a page load alike. */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        onLoadMoreComplete();
    }
}
