/*
 * Lists the diamond-to-gold-coin exchange options with the member's diamond total, and runs an
 * exchange when a row is tapped. loadExchangeInfo fills the adapter and the diamond label.
 * exchange sends the chosen option's id and, on success, posts the new balances on EventBus and
 * updates the diamond label.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.ExchangeBean;
import com.yixia.xkxlibrary.bean.ExchangeListBean;
import com.yixia.xkxlibrary.bean.ExchangedBean;
import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import android.support.v7.widget.LinearLayoutManager;

import unnamed.ExchangeAdapter;
import unnamed.ExchangeGoldcoinRequest;
import unnamed.ExchangeListRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.ItemClickListener;
import unnamed.NetworkUtil;
import unnamed.DarkToastUtil;

public class ExchangeActivity extends BaseStatusBarFragmentActivity implements ItemClickListener, View.OnClickListener {
    private HeaderView header;
    private Context context;
    private TextView diamondTv;
    private RecyclerView exchangeList;
    private ExchangeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void findViews() {
        header = (HeaderView) findViewById(R.id.header_view);
        exchangeList = (RecyclerView) findViewById(android.R.id.list);
        diamondTv = (TextView) findViewById(R.id.exchange_diamond_tv);
    }

    @Override
    protected void initData() {
        context = this;
        loadExchangeInfo();
        if (header != null) {
            header.setTitle(getTitleText());
            header.setLeftButton(R.drawable.btn_back);
        }
        // The adapter is created here and used by initListeners, so initData must run before
        // initListeners.
        adapter = new ExchangeAdapter(context);
        exchangeList.setHasFixedSize(true);
        // 1 = vertical orientation
        exchangeList.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        exchangeList.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(exchangeList, this);
    }

    @Override
    public void onItemClick(View v, int position) {
        exchange(position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 closes this page, whatever the result code.
        if (requestCode == 1) {
            finish();
        }
    }

    /**
     * On success it replaces the list and shows the diamond total. On failure it keeps the old
     * items and shows the server message. It notifies the adapter in both cases.
     */
    private void loadExchangeInfo() {
        new ExchangeListRequest() {
            @Override
            public void onResult(boolean success, String message, ExchangeBean result) {
                super.onResult(success, message, result);
                if (success) {
                    diamondTv.setText(String.valueOf(result.getDiamondsum()));
                    adapter.clear();
                    adapter.addAll(result.getExchangeListBean());
                } else {
                    DarkToastUtil.showToast(activityContext, message);
                }
                adapter.notifyDataSetChanged();
            }
        }.requestList(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(context));
    }

    private void exchange(int position) {
        // The item is read at tap time; the cast expects the adapter to hold the ExchangeListBean
        // items added by loadExchangeInfo.
        final ExchangeListBean exchange = (ExchangeListBean) adapter.getItem(position);
        new ExchangeGoldcoinRequest() {

            @Override
            public void onResult(boolean success, String msg, ExchangedBean data) {
                super.onResult(success, msg, data);
                if (success) {
                    //更新余额
                    EventBus.getDefault().post(new EventBusWalletBean(data.getDiamond(), data.getGoldcoin(), data.getTotalcash()));
                    diamondTv.setText(String.valueOf(data.getDiamond()));
                }
                // The server message is shown after both success and failure.
                DarkToastUtil.showToast(activityContext, msg);
            }
        }.exchangeGoldcoin(MemberBean.getInstance().getMemberid(), exchange.getId().intValue(), NetworkUtil.getIpAddress(context));
    }
}
