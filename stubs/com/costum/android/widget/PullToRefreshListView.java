// Stand-in for com.costum.android.widget.PullToRefreshListView (android-pulltorefresh-and-loadmore,
// customised), written from the project's calls: a ListView whose header row opens when the list is
// pulled down at its top, shows progress while refreshing and closes when the refresh completes.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends ListView {
    private static final int IDLE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private LinearLayout headerView;
    private int refreshHeight;
    private int state = IDLE;
    private float downY = -1;
    private boolean enablePullToRefresh = true;

    public PullToRefreshListView(Context context) {
        super(context);
        initHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerView.addView(new ProgressBar(context));
        headerView.setVisibility(GONE);
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setEnablePullToRefresh(boolean enable) {
        this.enablePullToRefresh = enable;
    }

    protected boolean isRefreshing() {
        return state == REFRESHING;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        headerView.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    /** Shows the header in its refreshing state, without asking the listener. */
    public void prepareForRefresh() {
        state = REFRESHING;
        setHeaderHeight(refreshHeight);
    }

    /** Asks the listener to refresh. */
    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Closes the header once the refresh has finished. */
    public void onRefreshComplete() {
        state = IDLE;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enablePullToRefresh && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0) {
                        downY = ev.getY();
                    }
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    if (getFirstVisiblePosition() == 0 && pulled > 0) {
                        setHeaderHeight(pulled);
                        state = pulled >= refreshHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    } else if (state != IDLE) {
                        onRefreshComplete();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (state == RELEASE_TO_REFRESH) {
                        prepareForRefresh();
                        onRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
