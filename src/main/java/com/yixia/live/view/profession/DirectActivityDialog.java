package com.yixia.live.view.profession;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SwitchFlowBean;

/**
 * 导播的邀请或通知：显示导播消息，接受或拒绝的回复经聊天服务发给导播；接受时返回 RESULT_OK.
 * 只是通知（导播结束、状态变化）时只有知道按钮. 事件 1024 关闭.
 */
public class DirectActivityDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_dialog);
        getWindow().setGravity(getIntent().getBooleanExtra("isCenter", true) ? Gravity.CENTER : Gravity.BOTTOM);

        TextView messageText = (TextView) findViewById(R.id.direct_message);
        View acceptButton = findViewById(R.id.direct_accept);
        View refuseButton = findViewById(R.id.direct_refuse);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);

        DirectBean directBean = (DirectBean) getIntent().getSerializableExtra("directBean");
        DirectorLiveStatusBean statusBean = (DirectorLiveStatusBean) getIntent().getSerializableExtra("statusBean");
        if (directBean != null) {
            messageText.setText(directBean.getMessage());
        } else {
            if (statusBean != null && statusBean.getStatus() != 4) {
                messageText.setText(R.string.direct_live_changed);
            } else {
                messageText.setText(R.string.direct_live_end);
            }
            refuseButton.setVisibility(View.GONE);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (getIntent().getSerializableExtra("directBean") != null) {
            boolean agree = v.getId() == R.id.direct_accept;
            EventBus.getDefault().post(new SwitchFlowBean(MemberBean.getInstance().getMemberid(), agree));
            if (agree) {
                setResult(RESULT_OK);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() == 1024) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
