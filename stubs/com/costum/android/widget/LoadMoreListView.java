// Stand-in for com.costum.android.widget.LoadMoreListView (android-pulltorefresh-and-loadmore),
// written from the project's calls: a ListView that asks its listener for the next page when its last
// row comes into view.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreFooter footer;

    public LoadMoreListView(Context context) {
        super(context);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    private void initFooter() {
        footer = new LoadMoreFooter(this) {
            @Override
            boolean canLoadMore() {
                return onLoadMoreListener != null;
            }

            @Override
            void loadMore() {
                onLoadMoreListener.onLoadMore();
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

    public void onLoadMoreComplete() {
        footer.complete();
    }
}
