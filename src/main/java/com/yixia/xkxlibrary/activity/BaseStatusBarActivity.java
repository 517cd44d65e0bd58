package com.yixia.xkxlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.support.v7.app.AppCompatActivity;

import com.yixia.xkxlibrary.R;
import com.yixia.xlibrary.view.HeaderView;

/**
 * Base of the wallet and account screens. onCreate sets the layout, colours the status bar, titles
 * the header (R.id.header_view, optional) and then runs the view, data and listener hooks.
 */
public abstract class BaseStatusBarActivity extends AppCompatActivity {

    protected Activity activity;
    protected Context activityContext;
    protected Context hostContext;
    protected HeaderView titleHeaderView;

    protected abstract int getLayoutId();

    protected abstract void initData();

    /** Clicks of the views that name onClick in the layout, and of the listeners set to this. */
    public abstract void onClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        activityContext = this;
        hostContext = this;
        // The layout id is read first, so subclasses may read their intent there for the title.
        setContentView(getLayoutId());
        getWindow().setStatusBarColor(Color.parseColor("#121314"));
        titleHeaderView = (HeaderView) findViewById(R.id.header_view);
        if (titleHeaderView != null) {
            titleHeaderView.setTitle(getTitleText());
        }
        findViews();
        initViews();
        initView();
        initData();
        initListeners();
        initListener();
    }

    protected String getTitleText() {
        return getHeaderTitle();
    }

    protected String getHeaderTitle() {
        return "";
    }

    // Hooks a subclass overrides as it needs; each runs once from onCreate.
    protected void findViews() {}

    protected void initViews() {}

    protected void initView() {}

    protected void initListeners() {}

    protected void initListener() {}
}
