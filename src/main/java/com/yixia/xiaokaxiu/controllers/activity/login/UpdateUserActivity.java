/*
 * Edits a user's profile, or completes a registration, from one form. initListeners reads a
 * MemberModel, an optional ExtUserInfoModel and the is_login/is_register flags from the intent,
 * and fillViews copies them into text views; picker popups, EditUserInfoActivity round trips and
 * the avatar upload write back only into those views or avatarUrl. Save snapshots the views into
 * fields, checks three required values and sends a RegisterRequest or a ModifyMemberRequest.
 * onRequestResult saves the returned member and posts it on the default EventBus, where this
 * activity's own subscriber finishes it; finish() clears the login user unless a modification
 * succeeded or a login or register flow opened the screen.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import unnamed.CityPickerPopup;
import unnamed.CommonUtils;
import unnamed.ConstellationUtil;
import unnamed.DatePickerPopup;
import unnamed.CommonStringUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.ModifyMemberRequest;
import unnamed.StringConvertUtils;
import unnamed.MediaPicker;
import unnamed.PhotoSourceDialog;
import unnamed.RegisterRequest;
import unnamed.RequestState;
import unnamed.SexPickerPopup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;
import unnamed.UploadHeadfaceRequest;
import unnamed.VocationPickerPopup;
import unnamed.ZodiacPickerPopup;

/**
 * Acts as the listener for all five picker popups; each callback ignores its argument and instead
 * reads the selected value back from the popup's own getter into the matching text view.
 */
public class UpdateUserActivity extends SXBaseActivity implements CityPickerPopup.OnCitySelectListener, ZodiacPickerPopup.OnZodiacSelectListener, DatePickerPopup.OnDateSelectListener, SexPickerPopup.OnSexSelectListener, VocationPickerPopup.OnVocationSelectListener {
    /**
     * Snapshot of the sex, birthday, constellation and nickname views, taken only when save is
     * pressed; the views, not these fields, hold the live edits.
     */
    private String sex;
    private String birthday;
    private String constellation;
    private String nickname;
    /**
     * Each popup is built once in initTopNav with this activity as its selection listener and
     * re-shown on every tap of its row.
     */
    private ZodiacPickerPopup constellationPicker;
    private DatePickerPopup birthdayPicker;
    private SexPickerPopup sexPicker;
    /**
     * Created lazily on the first avatar tap and reused afterwards; public so the inner click
     * listener can dismiss it.
     */
    public PhotoSourceDialog avatarDialog;

    private SimpleDraweeView avatarView;
    private RelativeLayout sexLayout, birthdayLayout, constellationLayout, cityLayout, zhiyeLayout, tipsLayout, signatureLayout, collegeLayout, weiboLayout, weixinLayout, qqLayout, trueNameLayout, nickNameLayout, memberIdLayout;
    private TextView sexText, birthdayText, constellationText, cityText, zhiyeText, signatureText, collegeText, weiboText, weixinText, qqText, trueNameText, nickText, memberIdText;
    private MemberModel memberModel;
    private ExtUserInfoModel extUserInfo;
    /**
     * Extended-profile values captured from the views at save time; registerUser reads these
     * fields directly, so they must be filled by the save branch of onClick before it is called.
     * avatarUrl holds the URL returned by the last successful upload, and uploadPath is the cache
     * file used for request code 100.
     */
    private String desc, college, vocation, address, trueName, qq, weixin, weibo, icon, avatarUrl, uploadPath;
    private LinearLayout extInfoLayout;
    private TextView extOpenText, extCloseText;
    private View memberIdLine;
    /**
     * Together these choose the flow: isRegister sends a registration on save, and when neither
     * flag is set the member is saved on entry and cleared again in finish() unless a modification
     * succeeds.
     */
    private boolean isLogin;
    private boolean isRegister;
    private MediaPicker photoHelper;
    private CityPickerPopup cityPicker;
    private VocationPickerPopup zhiyePicker;
    /**
     * Set once a ModifyMemberRequest returns in storage mode; finish() checks it to decide whether
     * to clear the login user.
     */
    private boolean profileUpdated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; it lets onEventMainThread
        // close the screen when any MemberModel is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        // The layout is inflated before super.initTopNav() and before any of the findViewById
        // lookups below, which would otherwise find nothing.
        setContentView(R.layout.update_user_activity);
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.comeback);
        rightButton.setText("保存");
        rightButton.setVisibility(View.VISIBLE);
        avatarView = (SimpleDraweeView) findViewById(R.id.change_icon);
        sexLayout = (RelativeLayout) findViewById(R.id.choose_sex);
        birthdayLayout = (RelativeLayout) findViewById(R.id.choose_birthday);
        constellationLayout = (RelativeLayout) findViewById(R.id.choose_constellation);
        cityLayout = (RelativeLayout) findViewById(R.id.user_extended_info_city);
        zhiyeLayout = (RelativeLayout) findViewById(R.id.user_extended_info_zhiye);
        sexText = (TextView) findViewById(R.id.et_sex);
        birthdayText = (TextView) findViewById(R.id.et_birthday);
        constellationText = (TextView) findViewById(R.id.et_constellation);

        nickText = (TextView) findViewById(R.id.et_nick);
        memberIdText = (TextView) findViewById(R.id.memberid_tv);
        memberIdLayout = (RelativeLayout) findViewById(R.id.memberid_lay);
        memberIdLine = findViewById(R.id.memberid_line);

        signatureLayout = (RelativeLayout) findViewById(R.id.user_signature_layout);
        collegeLayout = (RelativeLayout) findViewById(R.id.user_extended_info_college);
        weiboLayout = (RelativeLayout) findViewById(R.id.user_extended_info_weibo);
        weixinLayout = (RelativeLayout) findViewById(R.id.user_extended_info_weixin);
        qqLayout = (RelativeLayout) findViewById(R.id.user_extended_info_qq);
        trueNameLayout = (RelativeLayout) findViewById(R.id.user_extended_info_name);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name);

        cityText = (TextView) findViewById(R.id.user_city);
        zhiyeText = (TextView) findViewById(R.id.user_zhiye);
        signatureText = (TextView) findViewById(R.id.user_signature);
        trueNameText = (TextView) findViewById(R.id.user_name);
        qqText = (TextView) findViewById(R.id.user_qq);
        weixinText = (TextView) findViewById(R.id.user_weixin);
        weiboText = (TextView) findViewById(R.id.user_weibo_nick);
        collegeText = (TextView) findViewById(R.id.user_college);

        tipsLayout = (RelativeLayout) findViewById(R.id.user_extended_tips_layout);
        extInfoLayout = (LinearLayout) findViewById(R.id.user_extended_info_layout);
        extOpenText = (TextView) findViewById(R.id.user_extended_tv_open);
        extCloseText = (TextView) findViewById(R.id.user_extended_tv_close);
        // The expand/collapse row, every editable row, the avatar and the right nav button all
        // route their taps to this activity's onClick.
        tipsLayout.setOnClickListener(this);

        signatureLayout.setOnClickListener(this);
        collegeLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        trueNameLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        zhiyeLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Passing this twice gives each popup its host activity and its selection listener.
        sexPicker = new SexPickerPopup(this, this);
        constellationPicker = new ZodiacPickerPopup(this, this);
        birthdayPicker = new DatePickerPopup(this, this);
        zhiyePicker = new VocationPickerPopup(this, this);
        cityPicker = new CityPickerPopup(this, this);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        setTitle("完善资料");
        // fillViews dereferences memberModel without a guard, so the launching intent is expected
        // to carry member_model; ExtInfo may be absent and is null-checked there.
        memberModel = (MemberModel) getIntent().getSerializableExtra("member_model");
        extUserInfo = (ExtUserInfoModel) getIntent().getSerializableExtra("ExtUserInfo");
        isLogin = getIntent().getBooleanExtra("is_login", false);
        isRegister = getIntent().getBooleanExtra("is_register", false);

        // In the plain edit flow the incoming member is stored as the current user right away;
        // finish() undoes this through clearLoginUser when no modification succeeded.
        if (!isLogin && !isRegister) {
            Application application = (Application) Application.getInstance();
            Application.saveMember(memberModel);
        }

        // A fresh file name per launch from the millisecond clock, under the external cache's
        // upload folder; only the request code 100 result uploads from this path.
        uploadPath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";

        // Request codes 1, 2 and 3 belong to MediaPicker and come back through the default branch
        // of onActivityResult. They must not collide with 100 or 1001–1007.
        photoHelper = new MediaPicker(this, 1, 2, 3);

        fillViews();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Copies memberModel, and extUserInfo when present, into the views; missing fields leave the
     * layout's defaults in place except the signature, which is always set.
     */
    private void fillViews() {
        showAvatar(memberModel.avatar);

        if (null != memberModel.nickname) {
            nickText.setText(memberModel.nickname);
        }
        // Only sex code 2 shows female; 0, 1 or any other value shows male.
        if (memberModel.sex != 2) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }

        if (null != memberModel.constellation) {
            constellationText.setText(memberModel.constellation);
            // During registration the stored constellation is replaced by one derived from the
            // birthday, but only when a constellation was already present. Birthday is in seconds,
            // so 86400 becomes 86400000 ms before formatting.
            if (isRegister) {
                String constellation = ConstellationUtil.getConstellationFromDate(DateUtil.formatDate(memberModel.birthday * 1000));
                constellationText.setText(constellation);
            }
        }
        // A birthday of 0 is treated as unset and leaves the birthday view untouched.
        if (0L != memberModel.birthday) {
            birthdayText.setText(DateUtil.formatDate(memberModel.birthday * 1000));
        }

        signatureText.setText(memberModel.desc);
        if (extUserInfo != null) {
            trueNameText.setText(extUserInfo.getTruename());
            qqText.setText(extUserInfo.getQq());
            weixinText.setText(extUserInfo.getWeixin());
            weiboText.setText(extUserInfo.getWeibo());
            collegeText.setText(extUserInfo.getVocation_ext());
            cityText.setText(extUserInfo.getAddress());
            zhiyeText.setText(extUserInfo.getVocation());
        }


        String memberIdStr = StringConvertUtils.valueOf(memberModel.memberid);
        // A member id of 0 or below hides both the id row and its divider line.
        if (memberModel.memberid > 0) {
            memberIdLayout.setVisibility(View.VISIBLE);
            memberIdLine.setVisibility(View.VISIBLE);
            memberIdText.setText(memberIdStr);
        } else {
            memberIdLayout.setVisibility(View.GONE);
            memberIdLine.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the extended-info panel by which of the open/close labels is showing; the
            // slide animation plays only when opening.
            case R.id.user_extended_tips_layout://完善资料
                if (extOpenText.getVisibility() == View.VISIBLE) {
                    extOpenText.setVisibility(View.GONE);
                    extCloseText.setVisibility(View.VISIBLE);
                    extInfoLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(UpdateUserActivity.this, R.anim.user_ext_info_up_in);
                    extInfoLayout.startAnimation(animation);
                } else {
                    extOpenText.setVisibility(View.VISIBLE);
                    extCloseText.setVisibility(View.GONE);
                    extInfoLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_top_nav_right:
                // Reads every field from its view, trimmed; a view that was never bound yields
                // null instead of throwing here.
                sex = (sexText == null) ? null : sexText.getText().toString().trim();
                birthday = (birthdayText == null) ? null : birthdayText.getText().toString().trim();
                constellation = (constellationText == null) ? null : constellationText.getText().toString().trim();
                nickname = (nickText == null) ? null : nickText.getText().toString().trim();

                trueName = (trueNameText == null) ? null : trueNameText.getText().toString().trim();
                qq = (qqText == null) ? null : qqText.getText().toString().trim();
                weixin = (weixinText == null) ? null : weixinText.getText().toString().trim();
                weibo = (weiboText == null) ? null : weiboText.getText().toString().trim();
                college = (collegeText == null) ? null : collegeText.getText().toString().trim();
                address = (cityText == null) ? null : cityText.getText().toString().trim();
                vocation = (zhiyeText == null) ? null : zhiyeText.getText().toString().trim();
                desc = (signatureText == null) ? null : signatureText.getText().toString().trim();

                // Checks run in the order nickname, birthday, constellation; the first empty one
                // shows its toast and returns, so no request is sent, no analytics event is
                // recorded and super.onClick is skipped.
                if (CommonStringUtils.isEmpty(nickname)) {
                    DarkToastUtil.showToastRes(activity, R.string.nickname_empty_text);
                    return;
                }
                if (CommonStringUtils.isEmpty(birthday)) {
                    DarkToastUtil.showToastRes(activity, R.string.birthday_empty_text);
                    return;
                }
                if (CommonStringUtils.isEmpty(constellation)) {
                    DarkToastUtil.showToastRes(activity, R.string.constellation_empty_text);
                    return;
                }

                // Registration copies the edited basics into memberModel before registerUser
                // builds its payload from them; "男" maps to gender "1" and any other text,
                // including an empty one, to "2". The avatar is only overwritten when an upload
                // has produced a URL.
                if (isRegister) {
                    if (memberModel != null) {
                        memberModel.setNickname(nickname);
                        memberModel.setmBirthday(birthday);
                        String gender = "男".equals(sex) ? "1" : "2";
                        memberModel.setGender(gender);
                        memberModel.setConstellation(constellation);
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            memberModel.setAvatar(avatarUrl);
                        }
                        registerUser();
                    }

                } else {
                    // The edit flow passes the snapshots straight through; avatarUrl is null
                    // unless an avatar was uploaded during this visit.
                    submitUserInfo(nickname, sex, birthday, constellation, avatarUrl, icon, trueName, qq, weixin, weibo, college, address, vocation, desc);
                }
                // Recorded for both flows once validation passes, even if registration was skipped
                // because memberModel was null.
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "WriteMoreUserInfo", "WriteMoreUserInfo");
                break;

            case R.id.change_icon:
                showAvatarDialog();
                break;

            case R.id.nick_name://修改昵称
                openEditPage("nickName");
                break;
            case R.id.choose_sex://修改性别
                // The keyboard is hidden before the sex and birthday popups appear; the
                // constellation, city and vocation popups skip this step.
                hideKeyboard(sexText);
                // All popups anchor to the pop_main view at the bottom centre with no offset.
                sexPicker.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.choose_birthday://修改生日
                hideKeyboard(birthdayText);
                birthdayPicker.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.choose_constellation://修改星座
                constellationPicker.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.user_extended_info_name://修改真实姓名
                openEditPage("trueName");
                break;

            case R.id.user_extended_info_qq://修改QQ
                openEditPage("qq");
                break;

            case R.id.user_extended_info_weixin://修改微信
                openEditPage("weixin");
                break;

            case R.id.user_signature_layout://修改签名
                openEditPage("signature");
                break;

            case R.id.user_extended_info_weibo://修改微博
                openEditPage("weibo");
                break;

            case R.id.user_extended_info_college://修改学校
                openEditPage("college");
                break;

            case R.id.user_extended_info_city://修改地区
                cityPicker.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.user_extended_info_zhiye://修改职业
                zhiyePicker.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
        // The base class still sees every click after this switch, except saves that fail
        // validation.
        super.onClick(v);
    }

    /**
     * Opens EditUserInfoActivity with the current view text under a key equal to editType, and one
     * request code per type (signature 1001 through nickName 1007); onActivityResult reads the
     * reply under that same key. An unknown type starts nothing but the transition override still
     * runs.
     */
    private void openEditPage(String editType) {
        Intent intent;
        intent = new Intent(context.getApplicationContext(), EditUserInfoActivity.class);
        switch (editType) {
            case "nickName":
                intent.putExtra("editType", "nickName");
                intent.putExtra("nickName", nickText.getText());
                ((Activity) context).startActivityForResult(intent, 1007);
                break;
            case "signature":
                intent.putExtra("editType", "signature");
                intent.putExtra("signature", signatureText.getText());
                ((Activity) context).startActivityForResult(intent, 1001);
                break;
            case "qq":
                intent.putExtra("editType", "qq");
                intent.putExtra("qq", qqText.getText());
                ((Activity) context).startActivityForResult(intent, 1002);
                break;
            case "weixin":
                intent.putExtra("editType", "weixin");
                intent.putExtra("weixin", weixinText.getText());
                ((Activity) context).startActivityForResult(intent, 1003);
                break;
            case "weibo":
                intent.putExtra("editType", "weibo");
                intent.putExtra("weibo", weiboText.getText());
                ((Activity) context).startActivityForResult(intent, 1004);
                break;
            case "trueName":
                intent.putExtra("editType", "trueName");
                intent.putExtra("trueName", trueNameText.getText());
                ((Activity) context).startActivityForResult(intent, 1005);
                break;
            case "college":
                intent.putExtra("editType", "college");
                intent.putExtra("college", collegeText.getText());
                ((Activity) context).startActivityForResult(intent, 1006);
                break;
            default:
                break;
        }

        ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
    }


    //隐藏到对输入框的键盘
    private void hideKeyboard(View view) {
        // The hide call is made only while the input method reports itself active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The listener is reattached on every show, so a newly created or reused dialog always routes
     * to a fresh AvatarDialogClickListener.
     */
    public void showAvatarDialog() {

        if (null == avatarDialog) {
            avatarDialog = new PhotoSourceDialog(this, R.style.ListDialog);
        }
        avatarDialog.setClickListener(new AvatarDialogClickListener());
        if (null != avatarDialog) {
            avatarDialog.showAtGravity(Gravity.BOTTOM);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 6 is the camera request and 7 the storage request; on a grant the same open method
        // runs again and now passes its permission check, while a denial or empty result does
        // nothing.
        if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openAlbum();
        }

    }

    private void openCamera() {
        // Any exception from the permission request or from MediaPicker is swallowed, so the tap
        // simply has no effect.
        try {
            // Below Android 6.0 runtime permissions do not exist, so the camera opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new
                            String[]{Manifest.permission.CAMERA}, 6);
                } else {
                    photoHelper.takePhoto();
                }
            } else {
                photoHelper.takePhoto();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors openCamera with READ_EXTERNAL_STORAGE and request code 7; exceptions are swallowed
     * here too.
     */
    private void openAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new
                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                } else {
                    photoHelper.pickFromAlbum();
                }
            } else {
                photoHelper.pickFromAlbum();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored entirely, including those from MediaPicker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Uploads whatever file sits at the path built in initListeners; uploadAvatar
                    // returns early if that path is empty.
                    uploadAvatar(uploadPath, false);
                    break;
                case 1001://签名
                    // Request codes 1001 to 1007 match those chosen in openEditPage, and each
                    // reply is read under the same key used for the outgoing extra.
                    signatureText.setText(data.getStringExtra("signature"));
                    break;
                case 1002://qq
                    qqText.setText(data.getStringExtra("qq"));
                    break;
                case 1003://微信
                    weixinText.setText(data.getStringExtra("weixin"));
                    break;
                case 1004://微博
                    weiboText.setText(data.getStringExtra("weibo"));
                    break;
                case 1005://姓名
                    trueNameText.setText(data.getStringExtra("trueName"));
                    break;
                case 1006://学校
                    collegeText.setText(data.getStringExtra("college"));
                    break;
                case 1007://昵称
                    nickText.setText(data.getStringExtra("nickName"));
                    break;
                // Any other code is offered to MediaPicker. An upload starts only if it claims the
                // result.
                default:
                    //选取头像后上传
                    if (null != photoHelper) {
                        if (photoHelper.handleActivityResult(requestCode, resultCode, data)) {
                            uploadAvatar(photoHelper.getImagePath(), false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The cover flag goes both into the payload as BigCover and onto the request, where
     * onRequestDone reads it back; both callers here pass false, so the base completion handling
     * always runs for these uploads. The local file path travels in the headface header.
     */
    private void uploadAvatar(String uploadPath, boolean cover) {
        if (TextUtils.isEmpty(uploadPath)) return;
        UploadHeadfaceRequest request = new UploadHeadfaceRequest();
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("BigCover", cover);
        request.setUploaded(cover);
        request.headers.put("headface", uploadPath);
        request.send(this, payload).execute();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // For avatar uploads, the base completion handling is skipped when isUploaded() is true.
        if (request instanceof UploadHeadfaceRequest) {
            if (!((UploadHeadfaceRequest) request).isUploaded()) {
                super.onRequestDone(request);
            }
        } else {
            super.onRequestDone(request);
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        // Every branch first checks isStorageMode; when it is false the result is handed to
        // openLocation and nothing is saved.
        if (request instanceof ModifyMemberRequest) {//修改用户信息接口调用结果
            if (!result.isStorageMode()) {
                result.openLocation(context.getApplicationContext());
            } else {
                // The flag is set before the payload is checked, so even a null model stops
                // finish() from clearing the login user.
                profileUpdated = true;
                MemberModel model = (MemberModel) result.payload;
                if (model != null) {
                    Application application = (Application) Application.getInstance();
                    Application.saveMember(model);
                    // Posting the model also reaches this activity's own onEventMainThread, which
                    // finishes the screen after a successful edit.
                    EventBus.getDefault().post(model);
                    AnalyticsHelper.recordEvent(context.getApplicationContext(), "editSelfInfoDone", "editSelfInfoDone");
                }
            }
        } else if (request instanceof UploadHeadfaceRequest) {//上传头像接口调用结果
            if (!result.isStorageMode()) {
                result.openLocation(context.getApplicationContext());
            } else {
                // The payload is turned into a trimmed string and kept as avatarUrl, which the
                // next save sends as both avatar and icon.
                avatarUrl = (StringConvertUtils.valueOf(result.payload)).trim();
                showAvatar(avatarUrl);
            }
        } else if (request instanceof RegisterRequest) {//注册接口调用结果
            if (!result.isStorageMode()) {
                result.openLocation(context.getApplicationContext());
            } else {
                // The registration payload is a map holding the member under "member" and the
                // extended info under "extInfo"; the extended info is attached to the member
                // before the completeness check.
                Map<String, Object> map = (HashMap<String, Object>) result.payload;
                if (null != map) {
                    ExtUserInfoModel extUserInfoModel = (ExtUserInfoModel) map.get("extInfo");
                    MemberModel model = (MemberModel) map.get("member");
                    if (null != model) {
                        model.setExtUserInfoModel(extUserInfoModel);
                    }
                    Application application = (Application) Application.getInstance();
                    // Only a member that isMemberComplete accepts is stored; otherwise the screen
                    // stays open with nothing saved.
                    if (Application.isMemberComplete(model)) {
                        try {
                            // logintype is present only when registerUser added it for member type
                            // 0, so this copies that value (3) back onto the model; a parse
                            // failure is printed and saving continues.
                            if (request.params.containsKey("logintype")) {
                                int loginType = Integer.parseInt(request.params.get("logintype"));
                                model.setLoginType(loginType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Application.saveMember(model);
                        // The post also reaches this activity's subscriber, so finish() can run
                        // both through the event and directly on the next line.
                        EventBus.getDefault().post(model);
                        finish();
                    }
                }
            }
        }
    }

    //修改用户信息
    private void submitUserInfo(String nickname, String sex, String birthday, String constellation, String avatarPath, String icon, String trueName, String qq, String weixin, String weibo, String college, String address, String vocation, String desc) {
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("nickname", StringConvertUtils.valueOf(nickname));
        // Only "女" maps to 2, every other text to 1; the birthday text is parsed to milliseconds
        // and divided by 1000 so the server gets seconds.
        payload.put("sex", StringConvertUtils.valueOf(sex.equals("女") ? 2 : 1));
        payload.put("birthday", StringConvertUtils.valueOf(DateUtil.parseToMillis(birthday) / 1000));
        payload.put("constellation", StringConvertUtils.valueOf(constellation));
        payload.put("avatar", StringConvertUtils.valueOf(avatarPath));
        // Both avatar and icon keys carry avatarPath.
        payload.put("icon", StringConvertUtils.valueOf(avatarPath));
        payload.put("desc", StringConvertUtils.valueOf(desc));
        payload.put("truename", StringConvertUtils.valueOf(trueName));
        payload.put("qq", StringConvertUtils.valueOf(qq));
        payload.put("weixin", StringConvertUtils.valueOf(weixin));
        payload.put("weibo", StringConvertUtils.valueOf(weibo));
        payload.put("address", StringConvertUtils.valueOf(address));
        payload.put("vocation", StringConvertUtils.valueOf(vocation));
        payload.put("vocation_ext", StringConvertUtils.valueOf(college));
        new ModifyMemberRequest().send(this, payload).execute();
    }

    //注册
    private void registerUser() {
        Logger.debug("test", "name ==" + memberModel.getUsername());
        Logger.debug("test", "nick ==" + memberModel.getNickname());
        Logger.debug("test", "birthday ==" + memberModel.getmBirthday() + " birthday =  " + StringConvertUtils.valueOf(DateUtil.parseToMillis(memberModel.getmBirthday()) / 1000));
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("method", StringConvertUtils.valueOf("register"));
        // The openid and token go out only in the form produced by
        // CommonUtils.encryptOpenIdParams, under _field.
        payload.put("_field", CommonUtils.encryptOpenIdParams(memberModel.getOpenid(), memberModel.getToken()));
        payload.put("type", StringConvertUtils.valueOf(memberModel.getType()));
        payload.put("name", StringConvertUtils.valueOf(memberModel.getUsername()));
        payload.put("nick", StringConvertUtils.valueOf(memberModel.getNickname()));
        payload.put("password", StringConvertUtils.valueOf(memberModel.getPassword()));
        payload.put("email", StringConvertUtils.valueOf(memberModel.getEmail()));
        payload.put("domain", StringConvertUtils.valueOf(memberModel.getDomain()));
        payload.put("gender", StringConvertUtils.valueOf(memberModel.getGender()));
        payload.put("age", StringConvertUtils.valueOf(memberModel.getAge()));
        // The birthday text is converted to seconds the same way as in submitUserInfo.
        payload.put("birthday", StringConvertUtils.valueOf(DateUtil.parseToMillis(memberModel.getmBirthday()) / 1000));
        payload.put("headface", StringConvertUtils.valueOf(memberModel.getAvatar()));
        payload.put("location", StringConvertUtils.valueOf(memberModel.getLocation()));
        payload.put("constellation", StringConvertUtils.valueOf(memberModel.getConstellation()));
        payload.put("truename", trueName);
        payload.put("qq", qq);
        payload.put("weixin", weixin);
        payload.put("weibo", weibo);
        payload.put("address", address);
        payload.put("desc", desc);
        payload.put("vocation_ext", college);
        payload.put("vocation", vocation);
        // A member of type 0 is sent with logintype 3, which onRequestResult copies back onto the
        // registered model.
        if (memberModel.getType() == 0) {
            payload.put("logintype", StringConvertUtils.valueOf(3));
        }

        new RegisterRequest().send(this, payload).execute();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel event) {
        if (event != null) this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy() keeps the subscription alive for the whole
        // lifetime, so late posts can still finish the activity.
        EventBus.getDefault().unregister(this);
    }

    //dialog点击监听事件
    protected class AvatarDialogClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The album case has no break and falls into default, so choosing the album also
            // dismisses the dialog; the camera case leaves the dialog showing.
            switch (v.getId()) {
                case R.id.reset_capture: //打开摄像头
                    openCamera();
                    break;
                case R.id.reset_abum: // 打开相册
                    openAlbum();
                default:
                    avatarDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * An empty or null URL keeps the current image; otherwise the string is parsed as a Uri and
     * handed to the drawee view.
     */
    private void showAvatar(String headFace) {
        if (!TextUtils.isEmpty(headFace)) {
            Uri uri = Uri.parse(headFace);
            avatarView.setImageURI(uri);
        }
    }

    @Override
    public void finish() {
        // The caller always gets RESULT_OK, with the avatar extra set to the last uploaded URL or
        // null when none was uploaded.
        Intent intent = new Intent();
        intent.putExtra("avatar", avatarUrl);
        setResult(RESULT_OK, intent);
        if (!profileUpdated) {
            // Undoes the provisional save from initListeners, so a plain edit that never completed
            // a modification leaves no logged-in user behind; the login and register flows are
            // left alone.
            if (!isLogin && !isRegister) {
                Application application = (Application) Application.getInstance();
                application.clearLoginUser();//清空用户信息
            }
        }
        super.finish();
    }

    @Override
    public void onZodiacSelected(String zoadic) {
        constellationText.setText(constellationPicker.getSelectedSign());
    }

    @Override
    public void onDateSelected(String date) {
        // Choosing a birthday also overwrites the constellation with the sign derived from that
        // date, replacing any sign picked by hand earlier.
        birthdayText.setText(birthdayPicker.getSelectedDate());
        if (null != birthdayPicker.getSelectedDate()) {
            constellationText.setText(ConstellationUtil.getConstellationFromDate(birthdayPicker.getSelectedDate()));
        }
    }

    @Override
    public void onSexSelected(String sex) {
        sexText.setText(sexPicker.getSelectedSex());
    }

    @Override
    public void onVocationSelected(String vocation) {
        zhiyeText.setText(zhiyePicker.getSelectedVocation());
    }

    @Override
    public void onCitySelected(String city) {
        cityText.setText(cityPicker.getSelectedAddress());
    }
}
