package com.yixia.xiaokaxiu.controllers.activity.message;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MessageData;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.LeftMenuFragment;
import unnamed.MessageCenterAdapter;
import unnamed.MessageStatRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import org.greenrobot.eventbus.Subscribe;

public class MessageActivity extends SXBaseActivity {
    private ImageView backButton;
    private PullAndLoadListView listView;
    private View headerView;
    private ImageView msgIcon;
    private RelativeLayout sysCountLayout;
    private ImageView messageTip;
    private TextView sysCountText;
    private MessageCenterAdapter adapter;
    private ArrayList<MessageData> messageData;
    private MessageModel model;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message2);
        headerView = getLayoutInflater().inflate(R.layout.list_header,null);
        headerView.setOnClickListener(this);
        sysCountLayout = (RelativeLayout) headerView.findViewById(R.id.sys_count_rl);
        messageTip = (ImageView) headerView.findViewById(R.id.message_tip);
        sysCountText = (TextView) headerView.findViewById(R.id.sys_count);
        backButton = (ImageView) findViewById(R.id.back);
        msgIcon = (ImageView) findViewById(R.id.msg_imv);
        listView = (PullAndLoadListView) findViewById(R.id.mListView);
        if(model == null){
            model = new MessageModel();
        }
        messageData = new ArrayList<MessageData>();
        initMessageTypes();
        adapter = new MessageCenterAdapter(activity,messageData);

    }

    @Override
    protected int getTitleBarColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("消息");
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        if(listView != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.prepareForRefresh();
                    listView.onRefresh();
                }
            }, 500);
        }
        requestUnreadCount();
    }

    private void requestUnreadCount() {
        Application application = (Application) Application.getInstance();
        if (Application.isMemberLoggedIn()) {
            updateSystemTip(LeftMenuFragment.latestMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageModel model) {
        updateSystemTip(model);
    }

    private void updateSystemTip(MessageModel model) {

        if (msgIcon != null) {
            if (model == null || model.getTotal() == 0) {
                msgIcon.setVisibility(View.GONE);
            } else if (model.getTotal() <= 0) {
                msgIcon.setVisibility(View.GONE);
            } else {
                msgIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMessageTypes(){
        for(int i = 1;i<6;i++){
            MessageData data = new MessageData();
            data.setCount(0);
            data.setType(i);
            messageData.add(data);
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMarkRead();
            }
        });
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listView.onRefreshComplete();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 2:
                        if (adapter != null) {
                            adapter.clearCount(position - 2);
                            clearUnread();
                        }
                        startActivity(new Intent(activity, NewFriendsActivity.class));
                        break;
                    case 3:
                        if (adapter != null) {
                            adapter.clearCount(position - 2);
                            clearUnread();
                        }
                        startActivity(new Intent(activity, CommentActivity.class));
                        break;
                    case 4:
                        if (adapter != null) {
                            adapter.clearCount(position - 2);
                            clearUnread();
                        }
                        startActivity(new Intent(activity, AboutMeActivity.class));
                        break;
                    case 5:
                        if (adapter != null) {
                            adapter.clearCount(position - 2);
                            clearUnread();
                        }
                        startActivity(new Intent(activity, LikeActivity.class));
                        break;
                    case 6:
                        if (adapter != null) {
                            adapter.clearCount(position - 2);
                            clearUnread();
                        }
                        startActivity(new Intent(activity, TogetherMessageActivity.class));
                        AnalyticsHelper.recordEvent(context, "Together_Message_Click", "Together_Message_Click");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.system_rl:
                sysCountLayout.setVisibility(View.GONE);
                if (model != null) {
                    model.setSys_count(0);
                }
                clearUnread();
                startActivity(new Intent(activity, SystemMessageActivity.class));
                AnalyticsHelper.recordEvent(this, "SystemMessageClick", "SystemMessageClick");
                break;
        }
    }
    public void clearUnread() {
        if (adapter != null && messageData != null && model != null && adapter.getTotalCount() == 0 && model.getSys_count() == 0) {
            model.setTotal(0);
            EventBus.getDefault().post(model);
        }

    }
    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        if (!response.isStorageMode()) {
            response.openLocation(context);
            listView.onRefreshComplete();
        } else if (request instanceof MessageStatRequest) {
            model = (MessageModel) response.payload;
            if (model == null) {
                listView.onRefreshComplete();
            } else {
                PagedResponse p = (PagedResponse) response.pageInfo;
                for(int i =0;i<messageData.size();i++){
                    MessageData data = messageData.get(i);

                    if(i == 0){
                        data.setCount(model.getFans_count());
                    }else if(i==1){
                        data.setCount(model.getComment_count());
                    }else if(i==2){
                        data.setCount(model.getAt_count());
                    }else if(i==3){
                        data.setCount(model.getPraise_count());
                    }else if(i==4){
                        data.setCount(model.getCompare_count());
                    }
                }
                int sysCount = model.getSys_count();
                if(sysCount >0){
                    sysCountLayout.setVisibility(View.VISIBLE);
                    sysCountText.setText((sysCount>99)?"99+":""+sysCount);
                    if (sysCount > 99) {
                        messageTip.setBackgroundResource(R.drawable.message_tip_99);
                    } else {
                        messageTip.setBackgroundResource(R.drawable.message_tip);
                    }
                }else{
                    sysCountLayout.setVisibility(View.GONE);
                    messageTip.setBackgroundResource(R.drawable.message_tip);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        if (!(request instanceof MessageStatRequest)) {
            super.onRequestDone(request);
        }
    }


    private void requestMarkRead() {
        Map<String, String> p = new HashMap<>();
        p.put("_readmessage", "1");
        new MessageStatRequest().send(this, p).execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (event.equals("finish")) {
            finish();
        }
    }
    @Override
    public void finish() {
        super.finish();
        clearUnread();
    }
}
