/*
 * Base activity that keeps its subclasses closed until the member has an icon; without one, it
 * forwards its own intent to ChangeIconActivity and finishes. Otherwise it sets the layout, colors
 * the status bar, titles the header if present, then calls the subclass hooks initViews, initData
 * and initListeners in that order. After the hooks it registers for EventBus events, which it
 * drops in onDestroy, and calls an optional analytics hook through reflection.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.yixia.xlibrary.view.HeaderView;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公共activity
 */
public abstract class CustomBaseActivity extends Activity {
    /**
     * Null when the subclass layout has no header_view, so it is checked before use.
     */
    protected HeaderView headerView;
    /**
     * 当前activity
     */
    public Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // The check runs before setContentView, so the redirect happens without inflating the
        // subclass layout or running any hook.
        if (TextUtils.isEmpty(MemberBean.getInstance().getIcon())) {
            // setClass keeps the original extras, so values such as the topic reach
            // ChangeIconActivity.
            startActivity(getIntent().setClass(currentActivity, ChangeIconActivity.class));
            finish();
            return;
        }
        super.setContentView(getLayoutId());
        // Only on Lollipop and above, because setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Keep the layout stable
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // set statusBarColor
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        headerView = (HeaderView) findViewById(com.yixia.xlibrary.R.id.header_view);
        if (headerView != null) {
            headerView.setTitle(getTitleText());
        }
        // Listeners are set last, after the views are found and the data is loaded.
        initViews();
        initData();
        initListeners();
        // Registration comes after the init hooks, so events are only received by a fully built
        // screen.
        EventBus.getDefault().register(this);

        initUmengAnalytics();

    }


    /**
     * 返回按钮点击事件
     */
    public void onBreakClick(View view) {
        finish();
    }

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    public abstract void onClick(View view);

    /**
     * Events with id 4003 or 512 close the screen and every other id is ignored. Delivery happens
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        if (event.getId() == 4003) {
            finish();
        } else if (event.getId() == 512) {
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds a helper class by name at runtime and calls its static onActivityCreate with this
     * activity. Any failure, such as the class or method not being present, is swallowed, so
     * analytics setup never stops the screen from opening.
     */
    private void initUmengAnalytics() {
        try {
            Class<?> umanalytics = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (umanalytics != null) {
                Method method = umanalytics.getMethod("onActivityCreate", Context.class);
                if (method != null) {
                    method.invoke(null, currentActivity);
                }
            }
        } catch (Exception e) {
        }
    }

}
