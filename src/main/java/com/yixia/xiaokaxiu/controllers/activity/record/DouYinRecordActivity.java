/*
 * Full-screen host for the recording screen. initTopNav keeps the screen on and sets the frame
 * layout. initListeners then reads the launch intent into the topic, the current music on
 * LipSyncRecordFragment and a MediaObject, and hands topic and media object to a single
 * DouyinRecordFragment shown in the menu frame. Back presses go to the fragment's cancelRecording
 * instead of closing the activity. A "finish" string delivered to onEventMainThread closes it with
 * a bottom-out animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.record;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VoiceModel;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DouyinRecordFragment;
import unnamed.LipSyncRecordFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VoiceListFragment;

public class DouYinRecordActivity extends SXBaseActivity {
    public String topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 全屏显示
     */
    @Override
    protected void initTopNav() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.t_menu_frame);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * 读取传过来的数据
     */
    private void readIntentExtras(){
        // The current music defaults to the voice selected in VoiceListFragment. Only a non-null
        // VoiceModel extra below replaces it.
        LipSyncRecordFragment.currentMusic = VoiceListFragment.selectedVoice;
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            if(bundle.containsKey("APP_AWAKE_RECORD_TOPIC")){
                topic = bundle.getString("APP_AWAKE_RECORD_TOPIC");
            }

            if(bundle.containsKey("VoiceModel")){
                VoiceModel model = (VoiceModel) bundle.getSerializable("VoiceModel");
                if(model != null){
                    LipSyncRecordFragment.currentMusic = model;
                }
            }
            if(bundle.containsKey("extra_media_object")){
                // mediaObject stays null when this extra is absent, and that null is still put
                // into the fragment's arguments.
                mediaObject = (MediaObject) bundle.getSerializable("extra_media_object");
            }
        }
    }

    private DouyinRecordFragment recordFragment;
    private MediaObject mediaObject;

    @Override
    protected void initListeners() {
        readIntentExtras();
        if(recordFragment == null){
            recordFragment = new DouyinRecordFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_media_object", mediaObject);
        bundle.putString("APP_AWAKE_RECORD_TOPIC",topic);

        // An existing arguments bundle is cleared and refilled in place rather than replaced, so
        // keys from an earlier pass do not survive alongside the new topic and media object.
        if(recordFragment.getArguments()!=null){
            recordFragment.getArguments().clear();
            recordFragment.getArguments().putAll(bundle);
        }else{
            recordFragment.setArguments(bundle);
        }
        switchFragment(recordFragment, R.id.menu_frame);
    }

    @Override
    protected void initData() {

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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String obj){
        if(obj.equals("finish")){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation means only the exit animation plays.
        overridePendingTransition(0, R.anim.activity_bottom_out_login);
    }

    /**
     * 设置拦截返回按钮行为
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is always consumed here, even when no fragment exists, so back never
        // reaches the default handling that would close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (context != null && recordFragment != null) {
                recordFragment.cancelRecording();
            }
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
