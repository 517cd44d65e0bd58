package com.yixia.libs.android.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.yixia.libs.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The hooks under test need no app start; a plain Application keeps the test to the base.
@Config(application = android.app.Application.class)
public class SXBaseActivityTest {

    /** Overrides the hooks the way the screens do (LoginActivity sets its layout in initView). */
    public static class HookScreen extends SXBaseActivity {
        final List<String> calls = new ArrayList<String>();

        @Override protected void initExtra() { calls.add("initExtra"); }
        @Override protected void initParams() { calls.add("initParams"); }
        @Override protected void initView() { setContentView(new FrameLayout(this)); calls.add("initView"); }
        @Override protected void initViewState() { calls.add("initViewState"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void loadData() { calls.add("loadData"); }
        @Override protected void initListener() { calls.add("initListener"); }
        @Override protected void initStatusBar() { calls.add("initStatusBar"); }
        @Override protected void initComplete() { calls.add("initComplete"); }
        @Override protected void afterInit() { calls.add("afterInit"); }
        @Override protected int getBackgroundColor() { return R.color.title_bg_img_color; }
    }

    @Test
    public void onCreateRunsTheSubclassHooksInOrder() {
        HookScreen screen = Robolectric.buildActivity(HookScreen.class).setup().get();

        assertEquals(Arrays.asList("initExtra", "initParams", "initView", "initViewState", "initData", "loadData",
                "initListener", "initStatusBar", "initComplete", "afterInit"), screen.calls);
        assertEquals(screen.getResources().getColor(R.color.title_bg_img_color),
                ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());
    }
}
