/*
 * Shows five message-push toggles (fans, comment, like, friends, new video) and keeps them in step
 * with the local DataCache and the server. When the layout is set, the checkboxes are first filled
 * from cached "1"/"0" strings, and then a GetMemberConfigRequest is sent; its result overwrites
 * the boxes from the model's push_* ints. On finish the box states are turned back into "1"/"0"
 * strings. They are uploaded with UpdateMemberConfigRequest, together with the pm value from the
 * last server reply, and then written to the cache. The six *Open strings are static, so every
 * instance and the static saveLocalSettings share them.
 */
package com.yixia.xiaokaxiu.controllers.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MessageSettingModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DataCache;
import unnamed.GetMemberConfigRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.UpdateMemberConfigRequest;

/**
 * 消息设置页面
 * 
 */
public class MessageSettingActivity extends SXBaseActivity {

    private ImageView backButton;

    private CheckBox fansCheckBox;

    private CheckBox commentCheckBox;

    private CheckBox likeCheckBox;

    private CheckBox friendsCheckBox;

    private CheckBox videoCheckBox;

    /**
     * Replaced by the payload of each GetMemberConfigRequest result; only the pm value is kept
     * from it beyond the checkbox update.
     */
    private MessageSettingModel settingModel;

    /**
     * Each holds "1" for on or "0" for off. pmOpen has no checkbox and no cache key; it is set
     * only from a server reply and keeps whatever the last reply gave.
     */
    private static String friendsOpen;
    private static String commentOpen;
    private static String fansOpen;
    private static String likeOpen;
    private static String pmOpen;
    private static String videoOpen;
    
    @Override
    protected void initViews() {
    }

    @Override
    protected void initTopNav() {
        // The layout must be set before findViewById, and the checkboxes must be found before
        // loadLocalSettings touches them.
        setContentView(R.layout.activity_message_setting);
        backButton = (ImageView) findViewById(R.id.back);
        fansCheckBox = (CheckBox) findViewById(R.id.message_fans);
        commentCheckBox = (CheckBox) findViewById(R.id.message_comment);
        likeCheckBox = (CheckBox) findViewById(R.id.message_like);
        friendsCheckBox = (CheckBox) findViewById(R.id.message_friends);
        videoCheckBox = (CheckBox) findViewById(R.id.message_video);

        if (settingModel == null) {
            settingModel = new MessageSettingModel();
        }
        // Cached values give the boxes a state at once; the server reply arriving later replaces
        // them.
        loadLocalSettings();
        fetchSettings();
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // onClick sends R.id.back to finish, which also uploads and caches the toggles.
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back: {
            finish();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    @Override
    public void onRequestResult(final HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // When isStorageMode() is false, only openLocation(context) runs, whatever the request
        // type.
        if (!response.isStorageMode()) {
            response.openLocation(context);
        } else {
            if (request instanceof GetMemberConfigRequest) {
                // A value of exactly 1 checks a box, and any other value unchecks it; for example,
                // getPush_fans() returning 0 or 2 leaves fans unchecked.
                settingModel = (MessageSettingModel) response.payload;
                // pm is not shown on this page; it is kept so finish can send it back unchanged.
                pmOpen = StringConvertUtils.valueOf(settingModel.getPush_pm());
                if (settingModel.getPush_fans() == 1) {
                    fansCheckBox.setChecked(true);
                } else {
                    fansCheckBox.setChecked(false);
                }
                if (settingModel.getPush_comment() == 1) {
                    commentCheckBox.setChecked(true);
                } else {
                    commentCheckBox.setChecked(false);
                }
                if (settingModel.getPush_dig() == 1) {
                    likeCheckBox.setChecked(true);
                } else {
                    likeCheckBox.setChecked(false);
                }
                if (settingModel.getPush_friend() == 1) {
                    friendsCheckBox.setChecked(true);
                } else {
                    friendsCheckBox.setChecked(false);
                }
                if (settingModel.getPush_video() == 1) {
                    videoCheckBox.setChecked(true);
                } else {
                    videoCheckBox.setChecked(false);
                }
            } else if (request instanceof UpdateMemberConfigRequest) {

            }
        }
    }

    private void fetchSettings() {
        Map<String, String> params = new HashMap<String, String>();
        new GetMemberConfigRequest().send(this, params).execute();
    }

    /**
     * Argument order is friend, comment, fans, dig, pm, video. This differs from the order of the
     * model getters, so keep it when calling. Each value goes through StringConvertUtils.valueOf under
     * the server's push_* name.
     */
    private void uploadSettings(String push_friend, String push_comment, String push_fans, String push_dig, String push_pm,
            String push_video) {
        // Each value goes under its own push_* key, so the map always holds six entries.
        Map<String, String> params = new HashMap<String, String>();
        params.put("push_friend", StringConvertUtils.valueOf(push_friend));
        params.put("push_comment", StringConvertUtils.valueOf(push_comment));
        params.put("push_fans", StringConvertUtils.valueOf(push_fans));
        params.put("push_dig", StringConvertUtils.valueOf(push_dig));
        params.put("push_pm", StringConvertUtils.valueOf(push_pm));
        params.put("push_video", StringConvertUtils.valueOf(push_video));
        new UpdateMemberConfigRequest().send(this, params).execute();
    }

    /**
     * Writes the current static strings, so it stores whatever the last instance set. pm is not
     * cached.
     */
    public static void saveLocalSettings() {
        DataCache.getInstance().putString("KEY_FANS_IS_OPEN", fansOpen);
        DataCache.getInstance().putString("KEY_FRIENDS_ISOPEN", friendsOpen);
        DataCache.getInstance().putString("KEY_LIKE_ISOPEN", likeOpen);
        DataCache.getInstance().putString("KEY_COMMENT_ISOPEN", commentOpen);
        DataCache.getInstance().putString("KEY_NEW_VIDEO_ISOPEN", videoOpen);
    }

    public void loadLocalSettings() {
        
        // A missing key reads as "1", so with an empty cache every box starts checked. Any stored
        // value other than "1" unchecks the box.
        fansOpen = DataCache.getInstance().getStringOrDefault("KEY_FANS_IS_OPEN", "1");
        if ("1".equals(fansOpen)) {
            fansCheckBox.setChecked(true);
        } else {
            fansCheckBox.setChecked(false);
        }

        friendsOpen = DataCache.getInstance().getStringOrDefault("KEY_FRIENDS_ISOPEN", "1");
        if ("1".equals(friendsOpen)) {
            friendsCheckBox.setChecked(true);
        } else {
            friendsCheckBox.setChecked(false);
        }

        likeOpen = DataCache.getInstance().getStringOrDefault("KEY_LIKE_ISOPEN", "1");
        if ("1".equals(likeOpen)) {
            likeCheckBox.setChecked(true);
        } else {
            likeCheckBox.setChecked(false);
        }
        
        commentOpen = DataCache.getInstance().getStringOrDefault("KEY_COMMENT_ISOPEN", "1");
        if ("1".equals(commentOpen)) {
            commentCheckBox.setChecked(true);
        } else {
            commentCheckBox.setChecked(false);
        }
        
        videoOpen = DataCache.getInstance().getStringOrDefault("KEY_NEW_VIDEO_ISOPEN", "1");
        if ("1".equals(videoOpen)) {
             videoCheckBox.setChecked(true);
        } else {
            videoCheckBox.setChecked(false);
        }
    }

    @Override
    public void finish() {
        // super.finish runs first; the checkbox reads below still work because finish does not
        // tear down the views at once.
        super.finish();
        // For example, a checked box gives "1" and an unchecked box gives "0".
        fansOpen = fansCheckBox.isChecked() ? "1" : "0";
        friendsOpen = friendsCheckBox.isChecked() ? "1" : "0";
        likeOpen = likeCheckBox.isChecked() ? "1" : "0";
        commentOpen = commentCheckBox.isChecked() ? "1" : "0";
        videoOpen = videoCheckBox.isChecked() ? "1" : "0";
        // likeOpen fills the push_dig slot.
        uploadSettings(friendsOpen, commentOpen, fansOpen, likeOpen, pmOpen, videoOpen);
        // The cache is written right after the request is started, so local values are stored
        // whatever the upload's outcome.
        saveLocalSettings();
    }
}
