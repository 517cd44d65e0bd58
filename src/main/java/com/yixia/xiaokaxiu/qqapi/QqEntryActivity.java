/*
 * Activity that shares a ShareModel to QQ or Qzone through the Tencent SDK and finishes with the
 * result. The intent picks the channel with "shareChannelType" (1 for QQ, 2 for Qzone, anything
 * else finishes at once) and carries the model as the serializable "model" extra. Each share
 * method fills a Bundle and posts the SDK call to the SDK's main handler. The SDK's answer comes
 * back through onActivityResult into the shared uiListener, which shows a toast, posts a string on
 * the EventBus and finishes the activity.
 */
package com.yixia.xiaokaxiu.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.util.ArrayList;

import unnamed.AppStorageInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.CommonStringUtils;
import unnamed.DarkToastUtil;

public class QqEntryActivity extends Activity {

    Tencent tencent;
    private ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tencent = Tencent.createInstance(AppStorageInfo.getAppKey(), this);
        Intent intent = getIntent();
        int shareType = intent.getIntExtra("shareChannelType", -1);
        shareModel = (ShareModel) intent.getSerializableExtra("model");

        if(shareType == 1){
            shareToQQ(shareModel);
        }else if( shareType == 2 ){
            shareToQzone(shareModel);
        }else{
            finish();
        }
    }

    /**
     * 分享至QQ
     */
    public void shareToQQ(ShareModel shareModel) {

        final Bundle params = new Bundle();
        params.putString("title", shareModel.getTitle());

        // An empty description is replaced by a tab, so a summary value is always present.
        if (CommonStringUtils.isEmpty(shareModel.getDescription())) {
            params.putString("summary", "\t");
        } else {
            params.putString("summary", shareModel.getDescription());
        }

        if (CommonStringUtils.isNotEmpty(shareModel.getCover())) {
            params.putString("imageUrl", shareModel.getCover());
        }
        // req_type is 2 when an audio URL is present, so the share carries audio_url; otherwise it
        // is 1.
        if (CommonStringUtils.isNotEmpty(shareModel.getShare_music_url())) {
            params.putString("audio_url", shareModel.getShare_music_url());
            params.putInt("req_type", 2);
        } else {
            params.putInt("req_type", 1);
        }
        params.putString("targetUrl", shareModel.getShare_h5_url());
        params.putString("appName", getString(R.string.app_name));

        // The SDK call is posted to the SDK's main-thread handler rather than made directly.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ(QqEntryActivity.this, params, uiListener);
                }
            }
        });
    }

    /**
     * 分享到空间
     */
    public void shareToQzone(final ShareModel shareModel) {

        final Bundle params = new Bundle();
        params.putString("title", shareModel.getTitle());
        if (CommonStringUtils.isNotEmpty(shareModel.getDescription())) {
            params.putString("summary", shareModel.getDescription());
        }
        // A new Bundle returns 0 for a missing int key, so the check always passes and targetUrl
        // is always set.
        if (params.getInt("req_type") != 6) {
            params.putString("targetUrl", shareModel.getShare_h5_url());
        }
        params.putInt("req_type", 0);

        // The cover goes in a list because this share takes imageUrl as a string array list; an
        // empty cover leaves the list empty.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(shareModel.getCover())) {
            imageUrls.add(shareModel.getCover());
        }

        params.putStringArrayList("imageUrl", imageUrls);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone(QqEntryActivity.this, params, uiListener);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes go to the same handler and listener; other codes are dropped, and the
        // superclass is not called.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Every outcome finishes the activity, and the three EventBus strings differ, so subscribers
     * must match these exact spellings.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            DarkToastUtil.showToast(getApplication(), getString(R.string.share_callback_success));
            EventBus.getDefault().post("share_stare_success");
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            DarkToastUtil.showToast(getApplication(), getString(R.string.share_callback_error));
            EventBus.getDefault().post("share_state_error");
            finish();
        }

        @Override
        public void onCancel() {
            DarkToastUtil.showToast(getApplication(), getString(R.string.share_callback_cancel));
            EventBus.getDefault().post("share_state_cancle");
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK instance created in onCreate when the activity is destroyed.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }
}
