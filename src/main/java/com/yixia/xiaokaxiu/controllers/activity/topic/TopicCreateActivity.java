/*
 * Lets the user add a description to a topic name passed in the intent and submit both as a new
 * topic. initData shows the name, and the create button sends AddTopicTask. When storageMode is 1,
 * onRequestResult shows a toast, posts a TopicContentModle with the name and the returned id on
 * the default EventBus, and closes this screen. Any reply for which state.isStorageMode() is false
 * goes to openLocation instead.
 */
package com.yixia.xiaokaxiu.controllers.activity.topic;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.TopicContentModle;

import java.util.HashMap;
import java.util.Map;

import unnamed.AddTopicTask;
import unnamed.CommonStringUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.DarkToastUtil;

/**
 * 创建话题页面
 */
public class TopicCreateActivity extends SXBaseActivity {
    private ImageView backImage;
    private TextView titleText;

    private EditText descInput;
    private Button createButton;
    private String topicName;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_topic_create);

        backImage = (ImageView) findViewById(R.id.create_topic_back_imv);
        createButton = (Button) findViewById(R.id.create_topic_btn);
        titleText = (TextView) findViewById(R.id.topic_name_txt);
        descInput = (EditText) findViewById(R.id.create_topic_desc);
    }

    @Override
    protected void initViewState() {

    }

    @Override
    protected void initData() {
        // topic_name is read as an Object and cast. If it is absent topicName is null and the
        // title keeps its layout text.
        topicName = (String) getIntent().getExtras().get("topic_name");
        if (CommonStringUtils.isNotEmpty(topicName)) {
            titleText.setText(topicName);
        }
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.create_topic_back_imv:
                finish();
                break;
            case R.id.create_topic_btn:
                submitTopic();
                break;
        }
    }

    /**
     * The name is wrapped in # on both ends, so dance is sent as #dance#; the model posted after
     * success uses the same form, so subscribers get the name exactly as it was sent.
     */
    private void submitTopic(){
        Map<String,String > params = new HashMap<>();
        params.put("topic","#" + topicName + "#");
        params.put("desc",descInput.getText().toString());

        AddTopicTask task = new AddTopicTask();
        task.send(this,params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        if (!state.isStorageMode()) {
            state.openLocation(context.getApplicationContext());
        }else{
            // Only storageMode 1 is handled as a created topic. The payload, when present, is the
            // new topic id as a String, and filePath is what the toast shows.
            if(request instanceof AddTopicTask && state.storageMode == 1){
                DarkToastUtil.showToast(context,state.filePath);
                TopicContentModle topic = new TopicContentModle();
                topic.setTopic("#" + topicName + "#");
                if(state.payload != null){
                    topic.setTopicid((String) state.payload);
                }
                // The event goes to the default EventBus, so any subscriber registered for
                // TopicContentModle receives the new topic before this screen closes.
                EventBus.getDefault().post(topic);

                finish();
                finishActivityWith(TopicListActivity.class,this);
            }
        }
    }
}
