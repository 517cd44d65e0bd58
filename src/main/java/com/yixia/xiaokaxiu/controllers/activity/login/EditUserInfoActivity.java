/*
 * Lets the user edit one profile field, chosen by the "editType" extra, and returns the trimmed
 * text to the caller as an activity result. initTopNav inflates the layout and finds the views.
 * initListeners reads the extras and sets the per-type limit, label, hint and starting text.
 * onTextChanged keeps a live remaining-character counter, and a click on bt_top_nav_right runs
 * saveUserInfo, which enforces the limit and finishes. The counter and the save path both read
 * editType, maxLength and label, so initListeners must set them before either runs.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.DarkToastUtil;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends SXBaseActivity implements TextWatcher {
    private Context mContext;
    /**
     * Limit for the current field, set only in initListeners. For an editType that matches no case
     * it stays 0, so any non-empty text is rejected on save, and the counter reads -1 after the
     * first character.
     */
    private int maxLength;
    private EditText descEdit, qqEdit;
    private TextView countText;
    private int currentLength, remainingCount;
    private String currentText, editType, label;

    @Override
    protected void initTopNav() {
        // The layout must be set before super.initTopNav and before the findViewById calls below,
        // which look up views in it; initListeners and initData later use these views.
        setContentView(R.layout.activity_edit_user_info);
        super.initTopNav();
        mContext = this;
        setTitle(mContext.getResources().getString(R.string.edit_user_signature_title));
        leftImageButton.setImageResource(R.drawable.comeback);
        rightButton.setText(mContext.getResources().getString(R.string.edit_user_signature_save));
        rightButton.setVisibility(View.VISIBLE);
        qqEdit = (EditText) findViewById(R.id.user_edit_qq);
        descEdit = (EditText) findViewById(R.id.user_edit_desc);
        countText = (TextView) findViewById(R.id.user_count);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_top_nav_right:
                saveUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {

    }
//	昵称 	18
//	QQ	12
//	微信	20
//	微博	20
//	真实姓名	10
//	学校	20
    @Override
    protected void initListeners() {
        final Intent intent = getIntent();
        if (intent != null) {
            editType = intent.getStringExtra("editType");
            // Each case sets the limit, the label used in the over-limit toast, the hint and the
            // starting text, which comes from an extra whose key equals the editType value.
            switch (editType) {
                case "nickName":
                    maxLength = 18;
                    label = getResources().getString(R.string.lable_nick);
                    descEdit.setHint(R.string.et_nick);
                    descEdit.setText(intent.getStringExtra("nickName"));
                    // Nicknames are kept on one line; the other types leave the line settings
                    // unchanged.
                    descEdit.setMaxLines(1);
                    descEdit.setSingleLine(true);
                    break;

                case "signature":
                    maxLength = 30;
                    label = getResources().getString(R.string.user_signature);
                    descEdit.setHint(R.string.edit_user_signature_text_hint);
                    descEdit.setText(intent.getStringExtra("signature"));
                    break;

                case "qq":
                    maxLength = 12;
                    label = getResources().getString(R.string.user_qq);
                    // For "qq" the separate qqEdit is shown and descEdit is hidden. onTextChanged
                    // and saveUserInfo read qqEdit only when editType is "qq", so the two must
                    // stay in step.
                    qqEdit.setVisibility(View.VISIBLE);
                    qqEdit.setHint(R.string.user_qq_hint_text);
                    descEdit.setVisibility(View.GONE);
                    qqEdit.setText(intent.getStringExtra("qq"));
                    break;

                case "weixin":
                    maxLength = 20;
                    label = getResources().getString(R.string.user_weixin);
                    descEdit.setHint(R.string.user_weixin_hint_text);
                    descEdit.setText(intent.getStringExtra("weixin"));
                    break;

                case "weibo":
                    maxLength = 20;
                    label = getResources().getString(R.string.user_weibo);
                    descEdit.setHint(R.string.user_weibo_hint_text);
                    descEdit.setText(intent.getStringExtra("weibo"));
                    break;

                case "trueName":
                    maxLength = 10;
                    label = getResources().getString(R.string.user_name);
                    descEdit.setHint(R.string.user_name_hint_text);
                    descEdit.setText(intent.getStringExtra("trueName"));
                    break;

                case "college":
                    maxLength = 20;
                    label = getResources().getString(R.string.user_college);
                    descEdit.setHint(R.string.user_college_hint_text);
                    descEdit.setText(intent.getStringExtra("college"));
                    break;

                default:
                    break;
            }
        }

    }

    private void saveUserInfo() {
        currentText = null;
        if ("qq".equals(editType)) {
            // Reads the field in use for this type, trimmed; the result is null only if that view
            // was never found.
            currentText = (qqEdit != null) ? qqEdit.getText().toString().trim() : null;
        } else {
            currentText = (descEdit != null) ? descEdit.getText().toString().trim() : null;
        }
        // The limit is checked on the trimmed text, and the extra below gets the same trimmed text.
        // Example: for "qq" (limit 12), 13 characters show the toast with the QQ label and 12,
        // passed in that order; 12 characters pass.
        if (currentText != null && currentText.length() > maxLength) {
            String limitText = String.format(mContext.getString(R.string.edit_user_signature_limit), label, maxLength);
            DarkToastUtil.showToast(activity, limitText);
        } else {
            // The result goes back in the launching Intent under the key the value arrived with,
            // so the caller reads it by the editType string. An unmatched type adds no extra but
            // still reports RESULT_OK.
            Intent intent = getIntent();
            switch (editType) {
                case "nickName":
                    intent.putExtra("nickName", currentText);
                    break;

                case "signature":
                    intent.putExtra("signature", currentText);
                    break;

                case "qq":
                    intent.putExtra("qq", currentText);
                    break;

                case "weixin":
                    intent.putExtra("weixin", currentText);
                    break;

                case "weibo":
                    intent.putExtra("weibo", currentText);
                    break;

                case "trueName":
                    intent.putExtra("trueName", currentText);
                    break;

                case "college":
                    intent.putExtra("college", currentText);
                    break;

                default:
                    break;
            }
            setResult(RESULT_OK, intent);
            // Hiding the keyboard is wrapped so a failure there cannot stop finish(). descEdit's
            // window token is used even for "qq", since both fields sit in the same window.
            try {
                hideSoftKeyboard(descEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected void initData() {
        // One watcher serves both fields; onTextChanged ignores its arguments and re-reads the
        // field for the current type.
        descEdit.addTextChangedListener(this);
        qqEdit.addTextChangedListener(this);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(),
                    0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the raw length including spaces, while saveUserInfo checks the trimmed text, so
        // the two can differ. Example: with the signature limit of 30, 33 characters give
        // remainingCount -3, shown in the edit_video_summary_count colour; 30 characters show 0 in
        // the comment_text colour.
        if ("qq".equals(editType)) {
            currentLength = qqEdit.getText().length();
        } else {
            currentLength = descEdit.getText().length();
        }
        remainingCount = maxLength - currentLength;
        if (remainingCount >= 0) {
            countText.setText(remainingCount + "");
            countText.setTextColor(mContext.getResources().getColor(R.color.comment_text));
        } else {
            countText.setText(remainingCount + "");
            countText.setTextColor(mContext.getResources().getColor(R.color.edit_video_summary_count));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
