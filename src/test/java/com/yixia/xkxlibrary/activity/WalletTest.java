package com.yixia.xkxlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.view.XCRecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ConstantKey;
import unnamed.AesCipher;
import unnamed.ApiRequest;
import unnamed.OkHttpHelper;
import unnamed.IoUtil;
import unnamed.SignUtil;

/**
 * The wallet jobs as the program opens them, against a stand-in server: the requests' replies come
 * from an interceptor on the request layer's HTTP client, which also records what was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletTest {

    /** Replies by path; every request is kept with its form fields. */
    private final Map<String, String> replies = new HashMap<String, String>();
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    private Field client;
    private Object realClient;

    @Before
    public void setUp() throws Exception {
        ApiRequest.init(RuntimeEnvironment.getApplication());
        MemberBean member = new MemberBean();
        member.setMemberid(42L);
        member.setAccesstoken("token");
        member.setMobile("13800001111");
        MemberBean.login(member);

        client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        realClient = client.get(OkHttpHelper.getInstance());
        client.set(OkHttpHelper.getInstance(), new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                Request request = chain.request();
                Map<String, String> form = new HashMap<String, String>();
                form.put("url", request.url().toString());
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        form.put(body.name(i), body.value(i));
                    }
                }
                synchronized (sent) {
                    sent.add(form);
                }
                String reply = "{\"result\":0,\"msg\":\"unknown\"}";
                for (Map.Entry<String, String> entry : replies.entrySet()) {
                    if (request.url().encodedPath().endsWith(entry.getKey())) {
                        reply = entry.getValue();
                    }
                }
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(null, IoUtil.encode(reply.getBytes()))).build();
            }
        }).build());
    }

    /** The client is a process-wide singleton: later tests get the real one back. */
    @After
    public void tearDown() throws Exception {
        client.set(OkHttpHelper.getInstance(), realClient);
    }

    /** The form of the last request to this path, once it has been answered; null if none was sent. */
    private Map<String, String> awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, String> form = lastRequest(path);
            if (form != null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return form;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private Map<String, String> lastRequest(String path) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).get("url").endsWith(path)) {
                    return sent.get(i);
                }
            }
        }
        return null;
    }

    /** The signed payload of a pay request, decrypted with the placeholder key. */
    private static String payparams(Map<String, String> form) {
        return AesCipher.decrypt(ConstantKey.getKey563(), form.get("payparams"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** My profile's diamond row: signs in to the live service, then the wallet shows the balances. */
    @Test
    public void walletOpensFromProfileDiamondRow() throws Exception {
        replies.put("/member/api/sdk_login", "{\"result\":1,\"msg\":\"\",\"data\":{\"memberid\":42,\"accesstoken\":\"t\"}}");
        replies.put("/wallet/api/get_simple_wallet", "{\"result\":1,\"msg\":\"\",\"data\":{\"goldcoin\":300,"
                + "\"totalcash\":12.5,\"diamond\":700,\"overallcash\":20,\"questions\":\"q\",\"subsidyrules\":\"r\"}}");
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), LinkYzbActivity.class);
        fromProfile.putExtra("t", "0");
        fromProfile.putExtra("d", "1");
        fromProfile.putExtra("memberid", "42");
        fromProfile.putExtra("accesstoken", "token");
        fromProfile.putExtra("did", "device");
        fromProfile.setAction("sdk_push_action");
        LinkYzbActivity link = open(LinkYzbActivity.class, fromProfile);

        assertNotNull(awaitRequest("/member/api/sdk_login"));
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

        AccountActivity wallet = open(AccountActivity.class, next);
        Map<String, String> form = awaitRequest("/wallet/api/get_simple_wallet");
        assertTrue(payparams(form), payparams(form).contains("memberid=42&paytime="));
        assertEquals("700", text(wallet, R.id.account_diamond_tv));
        assertEquals("300", text(wallet, R.id.account_coin_tv));
        assertEquals("¥12.5", text(wallet, R.id.account_cash_tv));
    }

    /** Buying coins: the order is made, then the empty Alipay settings stop it before Alipay is called. */
    @Test
    public void topUpStopsAtEmptyAlipaySettingsAndNothingIsPaid() throws Exception {
        replies.put("/inpour/api/get_product_list", "{\"result\":1,\"msg\":\"\",\"data\":{\"goldcoin\":5,"
                + "\"list\":[{\"productid\":7,\"price\":\"6\",\"goldcoin\":60,\"subsidygoldcoin\":0}]}}");
        replies.put("/inpour/api/create_inpour_order", "{\"result\":1,\"msg\":\"\",\"data\":{\"orderid\":\"o1\","
                + "\"orderInfo\":\"info\",\"sign\":\"s\",\"money\":600,\"goldcoin\":60}}");
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("coin", "5"));
        assertNotNull(awaitRequest("/inpour/api/get_product_list"));
        assertEquals("5", text(pay, R.id.xkb_coin_tv));

        RecyclerView list = (RecyclerView) pay.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        VideoJobs.tap(list.getChildAt(0));
        Map<String, String> order = awaitRequest("/inpour/api/create_inpour_order");
        assertTrue(payparams(order), payparams(order).contains("&paytype=9&productid=7&"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf(dialog).getMessage().toString());
        // The button's label is one of the blanked strings, so the dialog hides it and no finger
        // reaches it; its handler, clicked here, closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertNull(lastRequest("/wallet/api/get_wallet"));
    }

    /** The pay screen's kind of list, rows over a footer: a row its adapter moves shows in its new place. */
    @Test
    public void listWithFooterShowsAMovedRowInItsNewPlace() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        XCRecyclerView list = new XCRecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.addFooterView(new View(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        rows.add(0, rows.remove(2));
        adapter.notifyItemMoved(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[丙, 甲, 乙]", VideoJobs.texts(list, true).toString());
    }

    /** Exchanging diamonds: the AES payload carries the choice and its sign; the balance follows. */
    @Test
    public void exchangeSendsSignedPayloadAndShowsNewDiamonds() throws Exception {
        replies.put("/exchange/api/get_exchange_list", "{\"result\":1,\"msg\":\"\",\"data\":{\"diamondsum\":100,"
                + "\"list\":[{\"id\":3,\"diamond\":10,\"goldcoin\":7}]}}");
        replies.put("/exchange/api/exchange_goldcoin", "{\"result\":1,\"msg\":\"ok\",\"data\":{\"diamond\":90,"
                + "\"goldcoin\":7,\"totalcash\":0}}");
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent());
        assertNotNull(awaitRequest("/exchange/api/get_exchange_list"));
        assertEquals("100", text(exchange, R.id.exchange_diamond_tv));

        RecyclerView list = (RecyclerView) exchange.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        VideoJobs.tap(list.getChildAt(0));
        String payload = AesCipher.decrypt(ConstantKey.getKey563(), awaitRequest("/exchange/api/exchange_goldcoin").get("payparams"));
        Map<String, String> signed = new HashMap<String, String>();
        for (String pair : payload.substring(0, payload.indexOf("&sign=")).split("&")) {
            signed.put(pair.split("=")[0], pair.split("=", 2)[1]);
        }
        assertEquals("42", signed.get("memberid"));
        assertEquals("3", signed.get("exchangeid"));
        assertTrue(payload.endsWith("&sign=" + SignUtil.sign(signed)));
        assertEquals("90", text(exchange, R.id.exchange_diamond_tv));
    }

    /** A withdrawal needs a bound phone first; with one the Alipay form opens. */
    @Test
    public void withdrawWithoutBoundPhoneOpensPhoneBinding() {
        MemberBean.getInstance().setMobile("");
        GetMoneyActivity getMoney = open(GetMoneyActivity.class, new Intent());
        VideoJobs.tap(getMoney.findViewById(R.id.btn_toalipay));
        Intent bind = shadowOf(getMoney).getNextStartedActivity();
        assertEquals(RegisterByPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isBind", false));

        MemberBean.getInstance().setMobile("13800001111");
        VideoJobs.tap(getMoney.findViewById(R.id.btn_toalipay));
        assertEquals(GetMoneyToAliPay.class.getName(), shadowOf(getMoney).getNextStartedActivity().getComponent().getClassName());
    }

    /** Withdrawing to Alipay: more than today's cap is refused and sends nothing; within it, the order goes out in cents. */
    @Test
    public void withdrawalOverTodaysCapIsRefused() throws Exception {
        replies.put("/wallet/api/get_wallet", "{\"result\":1,\"msg\":\"\",\"data\":{\"goldcoin\":1,\"totalcash\":80,"
                + "\"diamond\":2,\"exchangeday\":50,\"mobile\":\"13800001111\"}}");
        replies.put("/outpour/api/create_outpour_order", "{\"result\":1,\"msg\":\"done\",\"data\":{\"outmoney\":3000}}");
        GetMoneyToAliPay alipay = open(GetMoneyToAliPay.class, new Intent());
        assertNotNull(awaitRequest("/wallet/api/get_wallet"));
        ((EditText) alipay.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) alipay.findViewById(R.id.et_account)).setText("li@example.com");
        ((EditText) alipay.findViewById(R.id.sms_verify_et)).setText("1234");
        ((EditText) alipay.findViewById(R.id.et_num)).setText("80");

        VideoJobs.tap(alipay.findViewById(R.id.btn_getmoney));
        assertEquals("", text(alipay, R.id.et_num));
        assertNull(lastRequest("/outpour/api/create_outpour_order"));

        ((EditText) alipay.findViewById(R.id.et_num)).setText("30");
        VideoJobs.tap(alipay.findViewById(R.id.btn_getmoney));
        Map<String, String> order = awaitRequest("/outpour/api/create_outpour_order");
        assertTrue(payparams(order), payparams(order).contains("money=3000&"));
        assertTrue(payparams(order), payparams(order).contains("type=0&"));
        assertTrue(alipay.isFinishing());
    }

    /** With no wallet loaded (its request failed), a withdrawal is refused as one over the cap is, and sends nothing. */
    @Test
    public void withdrawalWithoutWalletIsRefused() throws Exception {
        GetMoneyToAliPay alipay = open(GetMoneyToAliPay.class, new Intent());
        assertNotNull(awaitRequest("/wallet/api/get_wallet"));
        ((EditText) alipay.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) alipay.findViewById(R.id.et_account)).setText("li@example.com");
        ((EditText) alipay.findViewById(R.id.sms_verify_et)).setText("1234");
        ((EditText) alipay.findViewById(R.id.et_num)).setText("30");

        VideoJobs.tap(alipay.findViewById(R.id.btn_getmoney));
        assertEquals("", text(alipay, R.id.et_num));
        assertNull(lastRequest("/outpour/api/create_outpour_order"));
    }

    /** Withdrawing to WeChat (nothing in the app opens it): a granted withdrawal shows the result page. */
    @Test
    public void wechatWithdrawalShowsResultPage() throws Exception {
        replies.put("/wallet/api/get_wallet", "{\"result\":1,\"msg\":\"\",\"data\":{\"goldcoin\":1,\"totalcash\":80,"
                + "\"diamond\":2,\"exchangeday\":50,\"mobile\":\"13800001111\"}}");
        replies.put("/outpour/api/create_outpour_order", "{\"result\":1,\"msg\":\"\",\"data\":{\"outmoney\":2000,"
                + "\"outrealname\":\"Li Lei\"}}");
        CashActivity cash = open(CashActivity.class, new Intent().putExtra("token", "t").putExtra("openid", "wx-open-id"));
        assertNotNull(awaitRequest("/wallet/api/get_wallet"));
        assertEquals("138****1111", text(cash, R.id.phone_num_tv));
        // 提现 shows before the form is filled, on its unselected ground, and reads there
        TextView withdraw = (TextView) cash.findViewById(R.id.weixin_cash);
        assertTrue(withdraw.isShown() && "提现".equals(withdraw.getText().toString()));
        int ground = ((GradientDrawable) withdraw.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.luminance(withdraw.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        ((EditText) cash.findViewById(R.id.cash_rmb_tv)).setText("20");
        ((EditText) cash.findViewById(R.id.sms_verify_et)).setText("1234");
        ((EditText) cash.findViewById(R.id.real_name_et)).setText("Li Lei");
        VideoJobs.tap(cash.findViewById(R.id.weixin_cash));

        Map<String, String> order = awaitRequest("/outpour/api/create_outpour_order");
        assertTrue(payparams(order), payparams(order).contains("openid=wx-open-id&"));
        Intent result = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashTipsActivity.class.getName(), result.getComponent().getClassName());
        CashTipsActivity tips = open(CashTipsActivity.class, result);
        assertEquals(View.VISIBLE, tips.findViewById(R.id.cash_success_layout).getVisibility());
        assertEquals("¥20.0", text(tips, R.id.cash_success_count));
        assertEquals("Li Lei", text(tips, R.id.cash_weixin_account));
    }

    /** The records page of the WeChat withdrawal (its header's right button) lists a page and the sum. */
    @Test
    public void cashRecordsListWithdrawals() throws Exception {
        replies.put("/outpour/api/get_outpour_history", "{\"result\":1,\"msg\":\"\",\"data\":{\"sum\":\"35\","
                + "\"list\":[{\"msg\":\"a\",\"date\":\"d\",\"money\":\"20\",\"status\":1},"
                + "{\"msg\":\"b\",\"date\":\"d\",\"money\":\"15\",\"status\":0}]}}");
        CashRecordsActivity records = open(CashRecordsActivity.class, new Intent());
        Map<String, String> form = awaitRequest("/outpour/api/get_outpour_history");
        assertTrue(payparams(form), payparams(form).contains("limit=20&") && payparams(form).contains("page=1&"));
        assertEquals("35元", text(records, R.id.cash_record_tv));
        RecyclerView list = (RecyclerView) records.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("20元", ((TextView) list.getChildAt(0).findViewById(R.id.cash_record_cash)).getText().toString());
    }

    /** Binding a phone: the country picked in ChooseCountryActivity is used, and the member gets the mobile. */
    @Test
    public void bindPhoneWithPickedCountry() throws Exception {
        MemberBean.getInstance().setMobile("");
        replies.put("/member/api/get_country_code", "{\"result\":1,\"msg\":\"\",\"data\":[{\"sort\":\"R\","
                + "\"list\":[{\"code\":\"41\",\"country\":\"Switzerland\"}]}]}");
        replies.put("/member/api/mobile_auth", "{\"result\":1,\"msg\":\"\",\"data\":{\"memberid\":42,\"mobile\":\"0791234567\"}}");
        RegisterByPhoneActivity bind = open(RegisterByPhoneActivity.class,
                new Intent().putExtra("isBind", true).putExtra("type", 1));
        assertEquals(View.GONE, bind.findViewById(R.id.password_edit).getVisibility());
        // the submit button shows its word, dimmed until the phone and code are typed, and it reads
        TextView submit = (TextView) bind.findViewById(R.id.register_btn);
        assertTrue(submit.isShown() && "绑定".equals(submit.getText().toString()));
        float word = Color.luminance(submit.getCurrentTextColor()) + 0.05f;
        float ground = Color.luminance(((GradientDrawable) submit.getBackground()).getColor().getDefaultColor()) + 0.05f;
        assertTrue(Math.max(word, ground) / Math.min(word, ground) > 3f);
        VideoJobs.tap(bind.findViewById(R.id.choose_country));
        Intent choose = shadowOf(bind).getNextStartedActivity();

        ChooseCountryActivity countries = open(ChooseCountryActivity.class, choose);
        assertNotNull(awaitRequest("/member/api/get_country_code"));
        ListView list = (ListView) countries.findViewById(R.id.countryListView);
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(list.getChildAt(0));
        // a list picks the tapped row once the press has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals(4, shadowOf(countries).getResultCode());
        shadowOf(bind).receiveResult(choose, 4, shadowOf(countries).getResultIntent());
        assertEquals("+41", text(bind, R.id.area_code));

        ((EditText) bind.findViewById(R.id.phone_edit)).setText("0791234567");
        ((EditText) bind.findViewById(R.id.security_code_edit)).setText("1234");
        VideoJobs.tap(bind.findViewById(R.id.register_btn));
        Map<String, String> auth = awaitRequest("/member/api/mobile_auth");
        assertEquals("41", auth.get("country"));
        assertEquals("0791234567", MemberBean.getInstance().getMobile());
        assertTrue(bind.isFinishing());
    }

    /** The anchor's guardian list as the live room opens it (member id as text): one row per guardian. */
    @Test
    public void guardianListOpensFromLiveRoom() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        replies.put("/member/api/get_watch_members", "{\"result\":1,\"msg\":\"\",\"data\":{\"limit\":50,\"list\":["
                + "{\"nickname\":\"a\",\"goldcoin\":9,\"level\":3},{\"nickname\":\"b\",\"goldcoin\":4,\"level\":1}]}}");
        AnchoWatchListActivity guardians = open(AnchoWatchListActivity.class, new Intent().putExtra("memberId", "7"));
        assertEquals("7", awaitRequest("/member/api/get_watch_members").get("memberid"));
        RecyclerView list = (RecyclerView) guardians.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("贡献：9", ((TextView) list.getChildAt(0).findViewById(R.id.signature_tv)).getText().toString());
        assertEquals(View.GONE, guardians.findViewById(R.id.no_friends).getVisibility());
        assertFalse(guardians.isFinishing());
    }
}
