/*
 * Full-screen host for one LipSyncRecordFragment. It copies launch options from intent extras into
 * fields, both at creation and again when a new intent arrives. Two static fields record how the
 * app was launched from outside, are read by handleAwakeLaunch and are cleared in onDestroy. Back
 * is blocked while recording, and a "finish" event closes the screen only when hideMusicLibButton
 * is set.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.SlideModel;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.LipSyncRecordFragment;
import unnamed.Logger;
import unnamed.ShareUrls;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VoiceListFragment;

public class MediaRecorderActivity extends SXBaseActivity {

    /**
     * Created once and reused when initTopNav runs again.
     */
    public LipSyncRecordFragment recorderFragment;

    public SlideModel slideModel;

    /**
     * Set from APP_AWAKE_RECORD_ACTIVITY; the value 1 makes handleAwakeLaunch act, and onDestroy
     * resets it to 0.
     */
    public static int appAwakeRecordType;

    /**
     * Static source of an outside launch, compared in handleAwakeLaunch and cleared in onDestroy.
     */
    public static String appAwakeFrom;

    public String topicName;

    private int showType;

    public int musicCount;

    public String eventId;

    public String topicId;

    public boolean hideMusicLibButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        // Screen stays on and full screen; extras are read before the fragment is placed in
        // menu_frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.t_menu_frame);
        applyIntentExtras();
        if (recorderFragment == null) {
            recorderFragment = new LipSyncRecordFragment();
        }
        switchFragment(recorderFragment, R.id.menu_frame);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first so applyIntentExtras reads the new extras instead of the
        // original ones.
        setIntent(intent);
        applyIntentExtras();
    }

    private void applyIntentExtras() {
        // Each field changes only when its key is present, so missing keys keep earlier values
        // across onNewIntent; with no extras nothing changes.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return;
            }

            if (bundle.containsKey("slide_model")) {
                slideModel = (SlideModel) bundle.get("slide_model");
            }

            if (bundle.containsKey("APP_AWAKE_RECORD_ACTIVITY")) {
                appAwakeRecordType = bundle.getInt("APP_AWAKE_RECORD_ACTIVITY");
            }

            if (bundle.containsKey("APP_AWAKE_RECORD_SHOW_TYPE")) {
                showType = bundle.getInt("APP_AWAKE_RECORD_SHOW_TYPE");
            }

            if (bundle.containsKey("APP_AWAKE_RECORD_TOPIC")) {
                topicName = bundle.getString("APP_AWAKE_RECORD_TOPIC");
            }

            if (bundle.containsKey("APP_AWAKE_FROM")) {
                appAwakeFrom = bundle.getString("APP_AWAKE_FROM");
                Logger.info("xiaokaxiu", "mediarecorder receive appFrom=" + appAwakeFrom);
            }

            if (bundle.containsKey("all_musics")) {
                musicCount = bundle.getInt("all_musics");
            }

            if (bundle.containsKey("eventid")) {
                eventId = bundle.getString("eventid");
            }

            if (bundle.containsKey("topicid")) {
                topicId = bundle.getString("topicid");
            }

            if (bundle.containsKey("is_hide_music_lib_button")) {
                hideMusicLibButton = bundle.getBoolean("is_hide_music_lib_button");
            }

            // musicCount == 0 时清空录音
            if (!TextUtils.isEmpty(eventId)) {
                if (musicCount == 0 && VoiceListFragment.voiceList != null) {
                    VoiceListFragment.voiceList.clear();
                }
            }

            if (!TextUtils.isEmpty(topicId)) {
                if (musicCount == 0 && VoiceListFragment.voiceList != null) {
                    VoiceListFragment.voiceList.clear();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected void onDestroy() {
        // Resets the static launch state so a later launch does not see this one's source.
        super.onDestroy();
        appAwakeFrom = "";
        appAwakeRecordType = 0;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Slides the screen out with the bottom-out animation and drops slideModel.
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out_login);
        slideModel = null;
    }

    /**
     * Acts only when appAwakeRecordType is 1: a source matching the fixed string finishes all
     * activities; otherwise MainActivity is started if the app is not running.
     */
    public void handleAwakeLaunch() {
        if (appAwakeRecordType == 1) {
            if (StringConvertUtils.valueOf(appAwakeFrom).equals("miaopai")) {
                finishAllActivities();
            } else {
                if (!ShareUrls.isAppRunning()) {
                    Intent intent = new Intent(MediaRecorderActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the fragment is recording; otherwise back cancels the recording
        // before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (recorderFragment != null && recorderFragment.recording) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            recorderFragment.cancelRecord();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventName) {
        // The "finish" event closes this screen only when hideMusicLibButton was set by the
        // extras.
        if (eventName.equals("finish")) {
            if (hideMusicLibButton) {
                finish();
            }
        }
    }
}
