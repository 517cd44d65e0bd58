/*
 * Collects a free-text reason for reporting a piece of content and posts it as a report. The
 * content id, content type, reported member id and chosen report category arrive as intent extras,
 * and the category's label becomes the page title. A text watcher counts down the characters left
 * out of 100. The save button runs submitReport, which checks the limit again before sending a
 * ReportRequest. Success closes the page, and onDestroy cancels the last request started.
 */
package com.yixia.xiaokaxiu.controllers.activity.report;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ReportTypeModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpRequest;
import unnamed.ReportRequest;
import unnamed.RequestState;
import unnamed.CommonStringUtils;
import unnamed.IconToastUtil;
import unnamed.DarkToastUtil;

/**
 * 举报页面：输入具体原因
 */
public class ReportInputActivity extends SXBaseActivity {
    private ImageButton backButton;
    private Button saveButton;
    private TextView titleText;
    private EditText contentEditText;
    private TextView fontNumText;
    private String reportContentId;
    private String reportType;
    private ReportTypeModel reportModel;
    private String memberId;
    /**
     * Length of the current input and 100 minus it; both are rewritten on every text change, and
     * remainingCount goes negative once the input passes 100 characters.
     */
    private int textLength = 0;
    private int remainingCount = 0;
    private ReportRequest reportTask;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_report_input_reason);
        backButton = (ImageButton) findViewById(R.id.report_back_btn);
        titleText = (TextView) findViewById(R.id.report_input_title);
        saveButton = (Button) findViewById(R.id.save_report_btn);
        contentEditText = (EditText) findViewById(R.id.report_input_content_edt);
        fontNumText = (TextView) findViewById(R.id.report_font_num_txt);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        // The extras are read here, after initTopNav has found titleText, so the title can be set
        // from the category; a missing or empty label leaves the layout's own title.
        reportModel = (ReportTypeModel) intent.getSerializableExtra("reportModel");
        reportContentId = intent.getStringExtra("reportContentId");
        reportType = intent.getStringExtra("reportType");
        memberId = intent.getStringExtra("memberId");
        if (reportModel != null && CommonStringUtils.isNotEmpty(reportModel.getZh())) {
            titleText.setText(reportModel.getZh());
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full editable length rather than the count argument, so pasting or
                // deleting a block still gives the right total; typing 103 characters shows -3 in
                // the over-limit colour.
                textLength = contentEditText.getText().length();
                remainingCount = 100 - textLength;
                if (remainingCount >= 0) {
                    fontNumText.setText(remainingCount + "");
                    fontNumText.setTextColor(context.getResources().getColor(R.color.comment_text));
                } else {
                    fontNumText.setText(remainingCount + "");
                    fontNumText.setTextColor(context.getResources().getColor(R.color.edit_video_summary_count));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back_btn:
                hideKeyboard(contentEditText);
                finish();
                break;
            case R.id.save_report_btn:
                submitReport();
                break;
            default:
                break;
        }
    }

    private void submitReport() {

        String remark = contentEditText.getText().toString();

        // Only input longer than 100 characters is refused; an empty reason passes this check and
        // is sent as an empty remark.
        if (CommonStringUtils.isNotEmpty(remark) && remark.length() > 100) {
            DarkToastUtil.showToast(context, "举报内容不能超过100个字哦~");

        } else {
            reportTask = new ReportRequest();
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", reportContentId);
            params.put("rctype", reportType);
            // Without a category the rtype parameter is left out of the request rather than sent
            // as null.
            if (reportModel != null) {
                params.put("rtype", reportModel.getId());
            }
            params.put("remark", remark);
            params.put("to", memberId);
            reportTask.send(new HttpRequest.ResponseListener() {

                @Override
                public void onRequestResult(HttpRequest request, RequestState result) {
                    // On success the keyboard is hidden before finish so it does not stay over the
                    // previous page; a status of 404 gets the already-reported toast and any other
                    // failure a generic one.
                    if (result.isStorageMode()) {
                        IconToastUtil.showToast(context, "举报成功", R.drawable.report_success_img);
                        hideKeyboard(contentEditText);
                        finish();
                    } else {
                        if (result.storageMode == 404) {
                            IconToastUtil.showToast(context, "已经举报过该内容了哦", R.drawable.report_already_img);
                        } else {
                            DarkToastUtil.showToast(context, "举报失败");
                        }
                    }
                }

                @Override
                public void onRequestDone(HttpRequest request) {

                }
            }, params).execute();

        }

    }

    /**
     * Hides the soft keyboard through the window token of the given view, and only when the input
     * method reports itself active.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMM.isActive()) {
            inputMM.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reportTask stays null until the first save, and after that holds only the most recent
        // request.
        if (reportTask != null) {
            reportTask.cancelRequest();
        }
    }
}
