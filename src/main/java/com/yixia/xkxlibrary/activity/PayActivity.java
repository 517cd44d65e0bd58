/*
 * Coin purchase screen: loadProducts fills the product list and coin balance, and tapping a
 * product creates an inpour order whose signed order string is paid with the Alipay SDK on a
 * background thread. The SDK result is posted to PayHandler on the main thread, which shows a
 * success or failure PayTipsDialog, refreshes the balance and reports the payment to analytics.
 * EventBus events with id 276 drive the same dialogs. pendingOrder keeps the last created order so
 * the failure dialog's retry can pay it again without a new request.
 */
package com.yixia.xkxlibrary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.OrderBean;
import com.yixia.xkxlibrary.bean.ProductBean;
import com.yixia.xkxlibrary.bean.ProductListBean;
import com.yixia.xkxlibrary.view.TextViewCenter;
import com.yixia.xkxlibrary.view.XCRecyclerView;
import com.yixia.xlibrary.view.HeaderView;

import java.lang.ref.WeakReference;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import android.support.v7.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import unnamed.AnalyticsUtils;
import unnamed.InpourOrderRequest;
import unnamed.LoadingDialog;
import unnamed.CommonUtils;
import unnamed.NetworkUtil;
import unnamed.ItemClickListener;
import unnamed.PayResult;
import unnamed.PayTipsDialog;
import unnamed.ProductAdapter;
import unnamed.ProductListRequest;
import unnamed.DarkToastUtil;
import unnamed.WalletRequest;

/**
 * 购买金币页面
 */
public class PayActivity extends BaseStatusBarFragmentActivity implements PayTipsDialog.RetryListener, ItemClickListener, View.OnClickListener {

    /**
     * Set to this activity in initData; the requests and dialogs use it.
     */
    private Context context;

    /*支付方式点*/
    private LinearLayout aliPayLayout;
    private LinearLayout weixinLayout;

    private TextViewCenter weixinPayText;
    private TextViewCenter aliPayText;

    private ImageView weixinLine;
    private ImageView aliPayLine;

    private XCRecyclerView recyclerView;
    private ProductAdapter productAdapter;

    private HeaderView headerView;
    private TextView coinText;
    /**
     * Time of the last accepted product tap; onProductSelected uses it to ignore taps within 1500
     * ms.
     */
    private long lastRequestTime;
    /**
     * Only type 9 is handled in dispatchPayType, where it starts the Alipay payment.
     */
    private int payType = 9;//默认支付宝付款

    /*付款回调订单号*/
    private String orderId;


    private View footerView;

    /*点击立即支付后的本次订单*/
    private OrderBean currentOrder;
    /**
     * pendingOrder is the last order created successfully and is reused by onRetry; currentOrder
     * is the order handed to the SDK and is cleared when the payment does not succeed.
     */
    private OrderBean pendingOrder;
    /**
     * Receives the SDK result on the main thread; onDestroy clears its queue.
     */
    private PayHandler payHandler = new PayHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initView() {
        // Game analytics is set up here, before any payment can be reported through
        // UMGameAgent.pay.
        UMGameAgent.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
        headerView = (HeaderView) findViewById(R.id.header_view);
        aliPayLayout = (LinearLayout) findViewById(R.id.ali_pay_lay);
        aliPayText = (TextViewCenter) findViewById(R.id.ali_pay_tv);
        aliPayLine = (ImageView) findViewById(R.id.ali_pay_line);

        weixinLayout = (LinearLayout) findViewById(R.id.weixin_pay_lay);
        weixinPayText = (TextViewCenter) findViewById(R.id.weixin_pay_tv);
        weixinLine = (ImageView) findViewById(R.id.weixin_pay_line);

        recyclerView = (XCRecyclerView) findViewById(android.R.id.list);
        coinText = (TextView) findViewById(R.id.xkb_coin_tv);
        footerView = getLayoutInflater().inflate(R.layout.pay_list_footer_view, null);
        // weixinLayout is hidden, so ali_pay_lay is the only one of the two payment rows shown.
        weixinLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        context = this;
        // The product request is asynchronous; its callback writes into productAdapter, which is
        // created further down in this method.
        loadProducts();
        // The tags mark which payment method is chosen, with 1 for the chosen one; onClick swaps
        // them when ali_pay_lay is tapped.
        weixinPayText.setTag(1);//默认使用微信支付 1:0
        aliPayText.setTag(0);

        weixinLine.setVisibility(View.VISIBLE);
        aliPayLine.setVisibility(View.INVISIBLE);
        if (headerView != null) {
            headerView.setTitle(getTitleText());
            headerView.setLeftButton(R.drawable.btn_back);
        }
        productAdapter = new ProductAdapter(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.addFooterView(footerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext, 1, false));
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void initListener() {
        aliPayLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        productAdapter.setOnItemClickListener(recyclerView, this);
        footerView.setOnClickListener(this);

    }


    @Override
    public void onItemClick(View view, int position) {
        onProductSelected(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ali_pay_lay) {
            weixinPayText.setTag(0);
            aliPayText.setTag(1);
            aliPayLine.setVisibility(View.VISIBLE);
            weixinLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 载入商品信息
     */
    private void loadProducts() {
        final LoadingDialog loadingDialog = new LoadingDialog(hostContext);
        loadingDialog.setMessage("");
        loadingDialog.show();

        new ProductListRequest() {

            @Override
            public void onResult(boolean success, String msg, ProductBean data) {
                super.onResult(success, msg, data);
                loadingDialog.dismiss();
                if (success) {
                    coinText.setText(String.valueOf(data.getGoldcoin()));
                    // The list is cleared before adding, so a reload replaces the products instead
                    // of appending to them; the adapter is notified on failure too.
                    productAdapter.clear();
                    productAdapter.addAll(data.getList());
                } else {
                    DarkToastUtil.showToast(hostContext, msg);
                }
                productAdapter.notifyDataSetChanged();

            }

        }.requestProducts(MemberBean.getInstance().getMemberid(), "alipay", NetworkUtil.getIpAddress(context));

    }

    /**
     * 商品选择器
     */
    public void onProductSelected(int position) {

        if (!CommonUtils.isNetworkConnected(hostContext)) {
            DarkToastUtil.showToast(hostContext, "网络飘到了火星，请稍候再试");
        } else {
            final ProductListBean product = (ProductListBean) productAdapter.getItem(position);
            // Taps less than 1500 ms after the last accepted one are dropped: a tap at 0 ms is
            // accepted, one at 1000 ms is ignored, and one at 1600 ms is accepted.
            if (System.currentTimeMillis() - lastRequestTime > 1500) {
                // payType is reset to 9 before each order, so dispatchPayType starts the Alipay
                // flow.
                payType = 9;
                requestOrder(product, payType);
                lastRequestTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 请求订单
     */
    private void requestOrder(ProductListBean product, final int type) {
        final LoadingDialog loadingDialog = new LoadingDialog(hostContext);
        loadingDialog.setMessage("");
        // The dismiss in the callback is called whether or not the dialog was shown.
        if (type == 1) {//类型为1时显示加载框
            loadingDialog.show();
        }
        new InpourOrderRequest() {

            @Override
            public void onResult(boolean success, String msg, OrderBean data) {
                loadingDialog.dismiss();
                if (data != null) {
                    if (success) {
                        // The order is paid first and then stored in pendingOrder, so a retry from
                        // the failure dialog reuses it without creating a new order; a null
                        // response shows nothing.
                        dispatchPayType(payType, data);
                        pendingOrder = data;
                    } else {
                        DarkToastUtil.showToast(hostContext, data.getMsg());
                    }
                }
            }

        }.createInpourOrder(MemberBean.getInstance().getMemberid(), type, product.getProductid().intValue(), NetworkUtil.getIpAddress(context));
    }

    /**
     * 重试
     */
    @Override
    public void onRetry() {
        // Retry does nothing until an order has been created.
        if (pendingOrder != null) {
            dispatchPayType(payType, pendingOrder);
        }
    }

    /**
     * 按照不同的支付类型处理对应的业务
     */
    private void dispatchPayType(int payType, OrderBean data) {
        // Any payType other than 9 falls through without action.
        switch (payType) {
            case 9:
                startAlipay(data);
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * 支付宝支付方法
     */
    public void startAlipay(OrderBean data) {
        String rsakey = "";//商户私钥
        String partner = "";//合作身份者id
        String seller = "";//收款支付宝账号
        // The payment runs only when all three configuration strings are non-empty; otherwise a
        // dialog asks for them, and its button finishes the activity.
        if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(rsakey) || TextUtils.isEmpty(seller)) {
            new AlertDialog.Builder(this).setTitle("")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
        } else {
            this.orderId = data.getOrderid();
            String orderInfo = data.getOrderInfo();
            String sign = data.getSign();
            this.currentOrder = data;
            // Example: orderInfo a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA".
            final String payStr = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
            // PayTask.pay blocks until the payment finishes, so it runs on a new thread and hands
            // its result string to payHandler for the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PayActivity.this);
                    String result = alipay.pay(payStr, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        String getSignType = "sign_type=\"" + "RSA" + "\"";
        return getSignType;
    }

    /*购买结果处理*/
    @Override
    public void onEventMainThread(EventBusBean bean) {
        // Only events with id 276 are handled: SUCCESS shows the success dialog and refreshes the
        // coins, CANCEL and FAILED show the retry dialog, and any other data value is ignored.
        if (bean.getId() == 276) {
            switch (bean.getData()) {
                case "SUCCESS":
                    new PayTipsDialog(context, true).show();
                    refreshCoinBalance();
                    break;
                case "CANCEL":
                    showPayDialog("用户中途取消支付");
                    break;
                case "FAILED":
                    showPayDialog("");
                    break;
            }
        }
    }

    /**
     * The failure dialog gets this activity as its RetryListener, so its retry leads to onRetry.
     */
    private void showPayDialog(String content) {
        PayTipsDialog payTipsDialog = new PayTipsDialog(context, false);
        payTipsDialog.setListener(this);
        payTipsDialog.setSubText(content);
        payTipsDialog.show();
    }

    /**
     * After a payment the balance is reloaded, shown in coinText and posted as an
     * EventBusWalletBean for other subscribers.
     */
    private void refreshCoinBalance() {
        new WalletRequest() {
            @Override
            public void onResult(boolean success, String msg, WalletBean data) {
                if (!success) {
                    DarkToastUtil.showToast(hostContext, msg);
                } else {
                    coinText.setText(String.valueOf(data.getGoldcoin()));
                    EventBus.getDefault().post(new EventBusWalletBean(data.getDiamond(), data.getGoldcoin(), data.getTotalcash()));
                }
            }
        }.loadWallet(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(context));
    }


    /*支付宝支付回调处理*/
    class PayHandler extends Handler {

        /**
         * Checked before each payment result, so results that arrive while the activity is
         * finishing are dropped.
         */
        private WeakReference<PayActivity> activityRef;

        PayHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (activityRef == null || activityRef.get().isFinishing()) {
                        return;
                    }
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        new PayTipsDialog(context, true).show();
                        refreshCoinBalance();
                        // The order is reported to UMGameAgent only when both coins and money are
                        // positive, with money divided by 100, so 600 is reported as 6.0.
                        if (currentOrder != null && currentOrder.getGoldcoin() > 0 && currentOrder.getMoney() > 0) {
                            UMGameAgent.pay(((double) currentOrder.getMoney()) / 100, currentOrder.getGoldcoin(), 2);
                        }
                        AnalyticsUtils.reportEvent(context, "RechargeNumber", "RechargeNumber");
                    } else {
                        // Any status other than success clears currentOrder; 8000 shows only a
                        // toast, while the other codes open the retry dialog with a matching
                        // message.
                        currentOrder = null;
                        //判断resultStatus 为非９０００则代表可能支付失败
                        //resultStatus为８０００则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showPayDialog("用户中途取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showPayDialog("网络链接出错");
                        } else {
                            showPayDialog("");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payHandler != null) {
            // A null token removes every message and callback queued so far.
            payHandler.removeCallbacksAndMessages(null);
        }
    }
}
