/*
 * Lets the member replace their avatar with a photo from the camera or the album, then saves it on
 * the server before moving on to recording. A choice in the action sheet builds a MediaPicker, and
 * the picked file comes back through onActivityResult. It then runs a fixed chain:
 * uploadHighResIcon uploads the original file, uploadAvatar uploads a compressed copy, and
 * updateMemberInfo submits both URLs with the member's existing profile fields. The chain shares
 * one progressDialog and the avatarUrl, hdIconUrl and localIconPath fields, which each step fills
 * for the next. On success the chat service is restarted and RecordActivity opens with the local
 * image path.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xlibrary.base.BaseActivity;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.publish.activity.RecordActivity;

import unnamed.ActionSheetDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HeadfaceUploadRequest;
import unnamed.ImageCompressor;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MediaPicker;
import unnamed.MemberModifyRequest;
import unnamed.DarkToastUtil;

public class ChangeIconActivity extends BaseActivity {

    private SimpleDraweeView avatarView;
    private ImageView backgroundView;
    private String uploadTempPath;
    /**
     * Starts as the member's current avatar when one exists, is replaced by the compressed
     * upload's URL, and is sent to modifyMember.
     */
    private String avatarUrl;
    /**
     * URL returned by the first, uncompressed upload; stays null until that upload succeeds.
     */
    private String hdIconUrl;
    /**
     * Local path of the picked image, set only after the avatar upload succeeds and passed to
     * RecordActivity as the "url" extra.
     */
    private String localIconPath;
    /**
     * Created in uploadHighResIcon and dismissed by whichever later step ends the chain, so
     * uploadAvatar and updateMemberInfo must only run after uploadHighResIcon.
     */
    private LoadingDialog progressDialog;
    /**
     * Null until the user taps an action-sheet item, which is why onActivityResult checks it
     * before reading the image path.
     */
    private MediaPicker mediaPicker;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_changeicon;
    }

    @Override
    protected String getHeaderTitle() {
        return null;
    }

    /**
     * Not reassigned anywhere here, so RecordActivity always receives false for isDirect.
     */
    private boolean isDirect = false;
    @Override
    protected void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_icon);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void initData() {
        // When the member has no avatar, avatarUrl stays null until an upload replaces it.
        if (!TextUtils.isEmpty(MemberBean.getInstance().getAvatar())) {
            avatarUrl = MemberBean.getInstance().getAvatar();
            avatarView.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar()));
        }
        uploadTempPath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_chenge) {
            initUmengActivity();
        } else if (id == R.id.btn_close) {
            finish();
        }
    }

    private void initUmengActivity() {
        ActionSheetDialog.ActionSheetBuilder builder = new ActionSheetDialog.ActionSheetBuilder(activity);
        builder.setItems("拍照", "相册");
        builder.setOnItemClickListener(new ActionSheetDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int which) {
                // A new picker is built on every choice and replaces the earlier one, so
                // getImagePath later reads from the picker of the latest choice.
                mediaPicker = new MediaPicker(activity, 1, 2, 3);
                dialog.dismiss();
                if (which == 0) {
                    requestCameraPermission();
                } else {
                    requestAlbumPermission();
                }
            }
        });
        builder.create().show();
    }

    /**
     * On Android M and above, a missing CAMERA grant triggers a request with code 6 and returns;
     * onRequestPermissionsResult calls this method again once the grant arrives, and that second
     * call takes the photo. Below M the permission is granted at install. Any exception shows a
     * toast.
     */
    private void requestCameraPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
                } else {
                    mediaPicker.takePhoto();
                }
            } else {
                mediaPicker.takePhoto();
            }
        } catch (Exception e) {
            DarkToastUtil.showToast(activity, "打开相机失败");
        }
    }

    /**
     * Same flow as the camera path, but for READ_EXTERNAL_STORAGE with request code 7, ending in
     * pickFromAlbum.
     */
    private void requestAlbumPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                } else {
                    mediaPicker.pickFromAlbum();
                }
            } else {
                mediaPicker.pickFromAlbum();
            }
        } catch (Exception e) {
            DarkToastUtil.showToast(activity, "打开相册失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is checked. A denial
        // does nothing and shows no message.
        if (requestCode == 6 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        if (requestCode == 7 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestAlbumPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 counts only with RESULT_OK. Every other code goes to the picker's
        // handleActivityResult, and an upload starts only when that call returns true.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (mediaPicker != null) {
                    uploadHighResIcon(mediaPicker.getImagePath());
                }
            }

        } else {
            if (mediaPicker != null && mediaPicker.handleActivityResult(requestCode, resultCode, data)) {
                uploadHighResIcon(mediaPicker.getImagePath());
            }
        }
    }

    /**
     * Step two of the chain. It compresses the picked file, and an empty result is treated as
     * failure. Otherwise it uploads the compressed copy, and on success it forwards the member's
     * current nickname, sex, birthday, constellation and description unchanged, so only the icon
     * URLs change on the server.
     */
    private void uploadAvatar(final String path) {
        String srcPath = ImageCompressor.compressImage(path);
        if (TextUtils.isEmpty(srcPath)) {
            progressDialog.dismiss();
            DarkToastUtil.showToast(activity, "获取头像失败");
        } else {
            new HeadfaceUploadRequest() {
                @Override
                public void onFinish(boolean success, String msg,
                              String avatarUrl) {
                    if (success) {
                        // Qualified with the class name because the callback parameter of the same
                        // name hides the field.
                        ChangeIconActivity.this.avatarUrl = avatarUrl;
                        localIconPath = path;
                        MemberBean mb = MemberBean.getInstance();
                        // Sex and birthday are turned into strings by concatenating them with an
                        // empty string.
                        updateMemberInfo(mb.getNickname(), "" + mb.getSex(), "" + mb.getBirthday(),
                                mb.getConstellation(), mb.getDesc());
                    } else {
                        progressDialog.dismiss();
                        DarkToastUtil.showToast(activity, msg);
                    }
                }

                @Override
                public void onProgress(int percent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }.uploadHeadface(srcPath);
        }

    }

    /**
     * Step one of the chain: it shows the loading dialog and uploads the uncompressed file. On
     * success it keeps the returned URL and passes the same path to uploadAvatar; on failure it
     * dismisses the dialog and shows the server message.
     */
    private void uploadHighResIcon(final String filePath) {
        Logger.debug("filePath = " + filePath);
        progressDialog = new LoadingDialog(activity);
        progressDialog.setMessage("正在上传高清头像");
        progressDialog.show();
        new HeadfaceUploadRequest() {
            @Override
            public void onFinish(boolean success, String msg, String highres_iconUrl) {
                if (success) {
                    hdIconUrl = highres_iconUrl;
                    uploadAvatar(filePath);
                } else {
                    progressDialog.dismiss();
                    DarkToastUtil.showToast(activity, msg);
                }
            }

            @Override
            public void onProgress(int percent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }.uploadHeadface(filePath);
    }

    /**
     * Final step. The dialog is dismissed before the outcome is checked, so it closes whether the
     * update succeeds or fails.
     */
    private void updateMemberInfo(String nickname, String sex, String birthday, String constellation, String desc) {
        new MemberModifyRequest() {
            @Override
            public void onResult(boolean success, String msg, MemberBean mb) {
                progressDialog.dismiss();
                if (success) {
                    Intent service = new Intent(activity, ChatService.class);
                    // Stopping the chat service before starting it restarts it after the profile
                    // change, instead of only sending another start command to a running instance.
                    stopService(service);
                    startService(service);

                    Intent intent = new Intent(ChangeIconActivity.this, RecordActivity.class);
                    intent.putExtra("url", localIconPath);
                    // The topic extra comes from the intent that opened this screen.
                    // CustomBaseActivity forwards its own intent here, extras included.
                    intent.putExtra("topic", getIntent().getStringExtra("topic"));
                    intent.putExtra("isDirect", isDirect);
                    intent.putExtra("isJump",true);
                    startActivity(intent);
                    finish();
                    // Posted after finish so other subscribers on the default bus can react to the
                    // member change.
                    EventBus.getDefault().post("notice_member_modify");
                } else {
                    DarkToastUtil.showToast(activity, msg);
                }
            }
        }.modifyMember(avatarUrl, hdIconUrl, nickname, sex, birthday, constellation, desc);
    }

}
