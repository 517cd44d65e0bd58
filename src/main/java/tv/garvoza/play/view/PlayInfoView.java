/*
 * Live-play overlay that combines an InfoHeader, a gold/guardian button, a horizontal ranked user
 * list, a blurred cover with a loading animation, and optional free-gift and shop views. Most
 * updates arrive as integer message codes, through sendMessage or internally, and are handled on
 * one Handler, so widget changes happen on the thread that built the view. Shared fields such as
 * startTime, onlineNum, diamondNum and statusText are written by setters and read later by those
 * messages. The view registers itself on the default EventBus when it is built, and release() must
 * be called to stop the timer loop and unregister it.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.view.shop.ShopRightView;

import unnamed.FrescoImageHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DividerDecoration;
import unnamed.ItemClickListener;
import unnamed.AnimUtil;
import unnamed.DarkToastUtil;
import unnamed.RankAdapter;
import unnamed.MessageSender;
import unnamed.UserSelectListener;
import unnamed.GoldCallback;
import unnamed.UmengReporter;
import unnamed.FeatureFlags;
import unnamed.NetworkUtil;
import unnamed.TimeFormatUtil;

public class PlayInfoView extends RelativeLayout implements MessageSender {
    private InfoHeader infoHeader;
    private Button guardianButton;
    private RecyclerView userListView;
    private RelativeLayout parentLayout;
    private ImageView coverView;
    private SimpleDraweeView loadingView;
    private RankAdapter userAdapter;
    private ShopRightView shopTopView;
    private UserSelectListener userInfoListener;
    private FreeGiftView freeGiftView;
    private GiftListener listener;

    /**
     * Fields read by the handler's message cases: startTime feeds the elapsed-time display,
     * onlineNum the count refresh, and diamondNum the gold text.
     */
    private long startTime;
    private long onlineNum;
    private long diamondNum;
    private String statusText;
    private Drawable arrowDrawable;
    /**
     * The Handler binds to the looper of the thread that constructs the view, and every code below
     * runs there; codes it does not know are still reported as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17: // remove loading animation
                    AnimUtil.fadeView(coverView, true, 30);
                    parentLayout.removeViewInLayout(loadingView);
                    infoHeader.setStatusInfo(statusText);
                    break;
                // Restores the stored status text without touching the cover or the loading view,
                // unlike code 17.
                case 18:
                    infoHeader.setStatusInfo(statusText);
                    break;

                case 33: // refresh the elapsed time every second
                    infoHeader.setStatusInfo(String.format(Locale.CHINA, "%s", TimeFormatUtil.formatTime(startTime)));
                    // Re-posts itself, so the clock keeps ticking once per second until release()
                    // removes all pending messages.
                    handler.sendEmptyMessageDelayed(33, 1000L);
                    break;
                case 34: // user list changed
                    userAdapter.notifyDataSetChanged();
                    // A zero count leaves the previous number on screen rather than showing 0.
                    if (onlineNum > 0) infoHeader.setOnline((int) onlineNum);
                    break;
                case 35: // gold amount changed
                    guardianButton.setText(buildGoldText(diamondNum));
                    guardianButton.setCompoundDrawables(null, null, arrowDrawable, null);
                    break;
            }
            return true;
        }
    });

    public PlayInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Lets outside code drive the codes handled above without touching widgets directly.
     */
    @Override
    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    private void initView(final Context context) {
        setKeepScreenOn(true);
        // Registration here is paired with unregister in release(); if release() is never called,
        // EventBus keeps a reference to this view.
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.view_play_info, this);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coverView = (ImageView) findViewById(R.id.cover_iv);
        loadingView = (SimpleDraweeView) findViewById(R.id.anim_loading);
        infoHeader = (InfoHeader) findViewById(R.id.info_header_view);
        guardianButton = (Button) findViewById(R.id.guardian_list);
        userListView = (RecyclerView) findViewById(R.id.user_list_view);
        // Bounds are set by hand because setCompoundDrawables, used in message 35, draws nothing
        // for a drawable without bounds.
        arrowDrawable = getContext().getResources().getDrawable(R.drawable.icon_arrow_right);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable
                    .getMinimumWidth(), arrowDrawable.getMinimumHeight());
        }
        userAdapter = new RankAdapter();
        userListView.setAdapter(userAdapter);
        userListView.addItemDecoration(new DividerDecoration(context, R.drawable.shape_divider_user));
        userListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userAdapter.attachViews(userListView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // -1 is RecyclerView's no-position value, so clicks on items being removed are not
                // forwarded; the two analytics events are still sent.
                if (userInfoListener != null && position != -1) userInfoListener.onUserSelected(userAdapter.getUser(position));
                UmengReporter.reportToUmeng(context, "LiveUseAvatarClick", "LiveUseAvatarClick");
                UmengReporter.reportToUmeng(context, "publish_rank", "publish_rank");
            }
        });
    }

    public void setListener(GiftListener listener){
        this.listener = listener;
    }

    /**
     * The listener is copied at this moment, so setListener must run first; a later setListener
     * does not reach the free-gift view.
     */
    public void setFreeGift(String mBindSessionId,String mLiveid){
        freeGiftView = (FreeGiftView) findViewById(R.id.free_gift_view);
        freeGiftView.bindSession(mBindSessionId, mLiveid);
        freeGiftView.setListener(listener);

    }

    /**
     * Before setFreeGift has run, freeGiftView is null and updates are dropped.
     */
    public void updateFreeGift(String giftId, int limit){
        if (freeGiftView != null){
            freeGiftView.updateGift(giftId,limit);
        }
    }

    /**
     * statusText is kept so messages 17 and 18 can restore it after the elapsed-time display has
     * overwritten the header line.
     */
    public void setInfo(long member, String status, String avatar, boolean isIconUser, int vip_type) {
        statusText = status;
        infoHeader.setMemberId(member);
        infoHeader.setAvatar(avatar, isIconUser);
        infoHeader.setStatusInfo(statusText);
        infoHeader.setCelebrityVip(vip_type);
    }

    public void setDirectType(int type){
        infoHeader.setDirectType(type);
    }

    /**
     * On result 1 the gold count comes from the wallet and replaces diamondNum directly, bypassing
     * setDiamond's never-decrease rule. Any other result shows 0 and toasts the message, and a
     * null bean changes nothing. Unlike message 35, this path does not add the arrow icon.
     */
    public void setGoin(long memberId) {
        new GoldCallback() {
            @Override
            public void onWalletLoaded(WalletInnerVoBean bean, boolean value) {
                if (bean != null) {
                    if (bean.getResult() == 1) {
                        diamondNum = bean.getGiftgetgoldcoin();
                        guardianButton.setText(buildGoldText(diamondNum));
                    }else {
                        guardianButton.setText(buildGoldText(0));
                        DarkToastUtil.showToast(getContext(), bean.getMsg());
                    }
                }
            }
        }.requestWallet(memberId, NetworkUtil.getIpAddress(getContext()));
    }

    public void setMaxOnline(long maxOnline){
        infoHeader.setMaxOnline(maxOnline);
    }

    /**
     * Only accepts positive values that are not below the current one. For example, with 50
     * stored, 40 is ignored and 60 is stored and redrawn through message 35.
     */
    public void setDiamond(long num) {
        if (num < diamondNum || num <= 0) return;
        diamondNum = num;
        handler.sendEmptyMessage(35);
    }

    public long getDiamondNum() {
        return diamondNum;
    }

    public void setOnline(int online) {
        onlineNum = online;
        infoHeader.setOnline(online);
    }

    public long getOnLineNum() {
        return onlineNum;
    }

    /**
     * Stores the current count here, while InfoHeader tracks the peak.
     */
    public void setOnline(int max, int online) {
        onlineNum = online;
        infoHeader.setOnline(max, online);
    }

    /**
     * Does the same as message 17 but does not restore the status text.
     */
    public void hideLoading() {
        AnimUtil.fadeView(coverView, true, 30);
        parentLayout.removeViewInLayout(loadingView);
    }

    /**
     * The loading animation starts before the image request, so it plays until hideLoading or
     * message 17 removes it.
     */
    public void setCover(String url) {
        setLoadingAnimation();
        FrescoImageHelper.loadImageIntoView(getContext().getApplicationContext(), url, null, new FrescoImageHelper.ImageLoadCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                ImageUtil.blurBitMap(bitmap, 10);
                // The visibility check happens when the load completes; if the cover has already
                // been faded or hidden, the bitmap is dropped. Setting the bitmap is posted to the
                // handler so it runs on the view's thread.
                if (coverView.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Passing the old controller lets Fresco reuse it instead of building a new pipeline each time
     * setCover runs.
     */
    private void setLoadingAnimation() {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(loadingView.getController())
                .setUri(Uri.parse("asset:///anim_ad_play.webp"))
                .build();
        loadingView.setController(controller);
    }

    public void animateViews(boolean isAnimate) {
        AnimUtil.fadeView(infoHeader, isAnimate, 200);
        AnimUtil.fadeView(guardianButton, isAnimate, 200);
        AnimUtil.fadeView(userListView, isAnimate, 200);
    }

    public void setTagMsg(String msg) {
        infoHeader.setTagMsg(msg);
    }

    /**
     * Times earlier than the stored start are ignored. Each accepted call posts code 33 again,
     * which starts another self-repeating tick.
     */
    public void setStartTime(long time) {
        if (time < startTime) return;
        startTime = time;
        handler.sendEmptyMessage(33);
    }

    public void setUserInfoListener(UserSelectListener listener) {
        userInfoListener = listener;
    }

    /**
     * Removing all callbacks and messages stops the code 33 loop and any pending cover post before
     * the view unregisters from EventBus.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter is updated at once, but the redraw and count refresh wait for code 34 on the
     * handler.
     */
    public boolean onUserRemoved(UserBean user) {
        userAdapter.updateUsers(user, user.getMemberid(), 2);
        handler.sendEmptyMessage(34);
        return false;
    }

    /**
     * The user bean carries the room's online total, and message 34 then shows it if it is above
     * zero.
     */
    public boolean onUserAdded(UserBean user, boolean sorted) {
        onlineNum = user.getOnline();
        userAdapter.updateUsers(user, user.getMemberid(), 1);
        handler.sendEmptyMessage(34);
        return true;
    }

    public void setIconForHorizontalScreen() {
        infoHeader.setBackgroundForHorizontalScreen();
        guardianButton.setBackgroundResource(R.drawable.shape_bg_msg_for_white);
    }

    public UserBean findUser(long memberId) {
        for (UserBean pojo : userAdapter.getUsers()) {
            if (pojo.getMemberid() == memberId) return pojo;
        }
        return null;
    }

    /**
     * Returns null when the shop flag is off or when the payment and end-status check fails; in
     * that case an already shown shop view is left as it is.
     */
    public ShopRightView showShopView(boolean isAddProduct, String url, int paySucc, ShopProductBean productBean, long mMemberId, int endStatus,String scid) {
        ShopRightView topView = null;
        if (!FeatureFlags.shopEnabled) return topView;
        shopTopView = (ShopRightView) findViewById(R.id.shop_top_view);
        if (paySucc == 1 && endStatus <= 10) {
            shopTopView.setVisibility(VISIBLE);
            if (isAddProduct) shopTopView.showProduct(url, productBean);
            else shopTopView.showProductImage(url, productBean);
            shopTopView.setParentLayout(parentLayout);
            shopTopView.setMemberId(mMemberId);
            // Marks master as "1" only when the shown member is the signed-in member; otherwise it
            // passes an empty string.
            shopTopView.setIsMaster(mMemberId == MemberBean.getInstance().getMemberid() ?  "1" : "");
            shopTopView.setScid(scid);
            topView = shopTopView;
        }
        return topView;
    }

    public void setFollowVisible(boolean isMine){
        infoHeader.setFollowVisible(isMine);
    }

    public void setUserInfoClick(OnClickListener l) {
       infoHeader.setOnClickListener(l);
    }

    /**
     * The span covers the first three characters, the "金币:" label, and the digits after it keep
     * the default color. If anything throws, null is returned and the button shows empty text.
     */
    private SpannableString buildGoldText(long goldNum) {
        SpannableString ss = null;
        try {
            ss = new SpannableString(String.format(Locale.CHINA, "金币: %d", goldNum));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB72E")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
            ss = null;
        }
        return ss;
    }
    /**
     * BACKGROUND mode runs this off the main thread. InfoHeader's follow tap posts the bean this
     * handler receives.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventForFollow(FollowEventBean bean){
        if (bean!=null) {
            // only the first user in the list is updated
            for(UserBean user:userAdapter.getUsers()){
                user.setIsfocus(bean.getFocus());
                break;
            }
        }
    }
    /**
     * Implemented by the host and handed to FreeGiftView through setFreeGift.
     */
    public interface GiftListener{
        void onGiftSelected(IMGiftBean gift);
    }
}
