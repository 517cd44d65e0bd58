/*
 * Shows a permission notice whose text depends on the "video_notice" extra. It closes on the OK
 * button or on a touch above or below the notice box; closing a camera notice posts
 * "close_video_record" on EventBus.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import org.greenrobot.eventbus.EventBus;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;

public class MediaNoticeActivity extends SXBaseActivity {

    private LinearLayout noticeLayout;

    private TextView noticeTextView, okTextView;

    private String noticeType = "";

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.dialog_audio_video_notice);
        // Full opacity and no dimming, so the screen behind is not darkened.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0f;
        this.getWindow().setAttributes(params);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_lay);
        noticeTextView = (TextView) findViewById(R.id.notice_txt);
        okTextView = (TextView) findViewById(R.id.notice_ok);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        showNotice(getIntent());
    }

    private void showNotice(Intent intent) {
        // "audio_notice" and "video_notice" each pick a text; an empty or other value leaves the
        // layout's default text.
        noticeType = intent.getStringExtra("video_notice");
        if (!CommonStringUtils.isEmpty(noticeType)) {

            if ("audio_notice".equals(noticeType)) {
                noticeTextView.setText(getResources().getString(R.string.record_audio_no_permissinon));
            }

            if ("video_notice".equals(noticeType)) {
                noticeTextView.setText(getResources().getString(R.string.record_camera_no_permissinon));
            }
        }
    }

    @Override
    protected void initData() {
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击提示框以外的区域时关闭
        int y = (int) event.getY();
        int top = noticeLayout.getTop();
        if (y > noticeLayout.getBottom() || y < top) {
            finish();
        }
        return true;
    }

    @Override
    public void finish() {
        // Only the camera notice posts "close_video_record"; overridePendingTransition(0, 0)
        // removes the exit animation.
        if ("video_notice".equals(StringConvertUtils.valueOf(noticeType))) {
            EventBus.getDefault().post("close_video_record");
        }

        super.finish();
        overridePendingTransition(0, 0);
    }

}
