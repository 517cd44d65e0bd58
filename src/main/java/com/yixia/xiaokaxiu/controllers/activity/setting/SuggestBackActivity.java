/*
 * Feedback form with a required content field and an optional contact field. Pressing the
 * top-right send button reads both fields trimmed and checks the content length and the contact
 * format. If the checks pass, it sends a FeedbackRequest with type 0 and did 0, hides the keyboard
 * and closes the page. A failed check shows a toast and keeps the page open. A successful reply
 * shows a success toast.
 */
package com.yixia.xiaokaxiu.controllers.activity.setting;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FeedbackRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

/**
 * 意见反馈页面
 */
public class SuggestBackActivity extends SXBaseActivity {

    private EditText ideaEditText;// 建议内容的输入

    private EditText contactEditText;// 联系方式的输入QQ、邮箱

    /**
     * Both hold the trimmed text read at the last send press.
     */
    private String suggestionContent;

    private String contactInfo;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.suggest_back_activity);
        // The layout is set before super.initTopNav, and the base-class buttons are used only
        // after it.
        super.initTopNav();
        leftImageButton.setImageResource(R.drawable.comeback);
        rightButton.setText("发送");
        rightButton.setVisibility(View.VISIBLE);
        ideaEditText = (EditText) findViewById(R.id.edit_idea);
        contactEditText = (EditText) findViewById(R.id.qq_e_mail);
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
    protected void initListeners() {
        setTitle("意见反馈");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onHandlerMessage(Message msg) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Replies to other request types are ignored here.
        if (request instanceof FeedbackRequest) {
            if (!response.isStorageMode()) {
                response.openLocation(context);
            } else {
                DarkToastUtil.showToastRes(activity, R.string.suggest_success);
            }
        }
    }

    private void submitSuggestion(String content, String contact, int type, int did) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", StringConvertUtils.valueOf(content));
        params.put("contact", StringConvertUtils.valueOf(contact));
        // The int arguments are converted to strings for the form map; the only caller passes 0
        // for both.
        params.put("type", StringConvertUtils.valueOf(type));
        params.put("did", StringConvertUtils.valueOf(did));
        new FeedbackRequest().send(this, params).execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.bt_top_nav_right: {
            // Trimming means leading and trailing spaces do not count toward the length limit
            // below.
            suggestionContent = ideaEditText == null ? null : ideaEditText.getText().toString().trim();
            contactInfo = contactEditText != null ? contactEditText.getText().toString().trim() : null;

            if (CommonStringUtils.isEmpty(suggestionContent)) {
                DarkToastUtil.showToastRes(activity, R.string.suggest_content);
                break;
            }
            // The limit is on the trimmed length: 200 characters pass and 201 are rejected.
            if (suggestionContent.length() > 200) {
                DarkToastUtil.showToastRes(activity, R.string.suggest_content_limit);
                break;
            }
            if (!TextUtils.isEmpty(contactInfo)) {
                // "[0-9]*" used with matches() tests whether the whole string is digits.
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(contactInfo);
                if (m.matches()) {
                    // 字符串是数字
                    if (!isPhoneNumber(contactInfo) && contactInfo.length() == 11) {
                        DarkToastUtil.showToastRes(activity, R.string.phone_number_error_text);
                        break;
                    }
                } else {
                    // 字符串不只是数字
                    if (!isEmail(contactInfo)) {
                        DarkToastUtil.showToastRes(activity, R.string.email_error_text);
                        break;
                    }
                }
            }
            // An empty contact passes the checks and is sent as it is.
            submitSuggestion(suggestionContent, contactInfo, 0, 0);
            // The keyboard hiding is wrapped so that an exception still lets finish run.
            try {
                hideKeyboard(ideaEditText);
                hideKeyboard(contactEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            break;
        }
        default:
            break;
        }
    }

    /**
     * 获取电话号码格式
     */
    protected boolean isPhoneNumber(String str) {
        // Optional "+86" or "86", then 1 and ten more digits. With ^ and $ anchors, find() acts as
        // a whole-string match; "8613800138000" matches.
        Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1)\\d{10}$");
        Matcher mat = pattern.matcher(str);

        return mat.find();
    }

    /**
     * 获取邮箱格式
     * 
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 获取qq格式
     * 
     */
    public static boolean isQq(String qq) {

        // Only the digits 1–9, five to ten of them, so any 0 fails: "12345" matches and "10001"
        // does not.
        Pattern p = Pattern.compile("[1-9]{5,10}");

        Matcher m = p.matcher(qq);

        return m.matches();

    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
