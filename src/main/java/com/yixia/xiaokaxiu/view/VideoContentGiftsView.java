/*
 * Implements a gift-sending overlay for a video. On creation it shows the logged-in member's
 * gold-coin balance and fills a paged grid of gifts, first from a local cache and then from a
 * network request. It tracks the gift picked in the grid through a Handler. Pressing send first
 * deducts the cost from the shared WalletBean.localWallet. It then calls the pay request, which
 * refunds the cost on failure; on success it plays a spring-scaled animation and notifies
 * OnSendGiftListener. Setting the view to GONE clears that animation and notifies
 * OnViewHideListener. A VideoModel and a selected gift must be present before deductGold allows a
 * send.
 */
package com.yixia.xiaokaxiu.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;

import unnamed.AnalyticsHelper;
import unnamed.DataCache;
import unnamed.DensityUtils;
import unnamed.GiftCache;
import unnamed.GiftGridAdapter;
import unnamed.GiftListRequest;
import unnamed.GiftPayRequest;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.ProfileNavigator;
import unnamed.SimpleWalletRequest;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

/**
 * 视频页送礼物的视图
 */
public class VideoContentGiftsView extends RelativeLayout implements View.OnClickListener {
    private Activity activity;
    private MemberModel member;

    private RelativeLayout giftLay, giftBottomLay;
    public RelativeLayout notEnoughLay;//金币不足的弹出窗Lay
    private SimpleDraweeView sendGiftAnimImg;
    private LinearLayout giftView, chargeLay;
    private TextView goldCoinValue, sendGiftAnimText;
    private Button sendGiftBtn;
    private LinearLayout sendGiftAnimLay;     //送礼物信息的Lay
    private Button dialogChargeBtn, cancelChargeBtn;//充值键和取消键
    private LinearLayout pointLayout;//显示多少页的布局

    private Animation giftAnim;
    private Spring spring;
    private SpringConfig springConfig;
    private SpringSystem springSystem;


    private ViewPager giftViewPager;

    /**
     * Holds one adapter per pager page so that a selection change can refresh every page. It is
     * cleared and rebuilt together with giftPages on each refreshGiftPages call.
     */
    private List<GiftGridAdapter> adapters = new ArrayList<>();
    private List<GiftBean> gifts = new ArrayList<>();
    private List<View> giftPages = new ArrayList<>();
    private List<ImageView> pageIndicators = new ArrayList<>();


    /**
     * Stays null until the handler receives a message carrying a gift. The send button stays
     * unclickable until then.
     */
    private GiftBean selectedGift;
    private Handler handler;

    private VideoModel videoModel;
    private OnSendGiftListener sendGiftListener;
    private OnViewHideListener viewHideListener;

    private Toast toast;
    private View giftToSelfView;
    private TextView toastText;

    @SuppressWarnings("unused")
    public VideoContentGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("unused")
    public VideoContentGiftsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoContentGiftsView(Context context, VideoModel videoModel) {
        super(context);
        this.videoModel = videoModel;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_video_content_gifts, this);
        // The context must be an Activity or this cast throws. The activity is used later for the
        // display width, inflating, toasts and the network IP lookup.
        activity = (Activity) context;
        getViews();
        // Order matters: views must be found before setDialogData configures the send button and
        // pager, and before listeners are attached to them.
        setDialogData();
        setOnListener();
    }

    private void getViews() {
        giftLay = (RelativeLayout) findViewById(R.id.gift_lay);
        giftView = (LinearLayout) findViewById(R.id.gift_view);

        giftViewPager = (ViewPager) findViewById(R.id.gift_viewpager);
        chargeLay = (LinearLayout) findViewById(R.id.charge_lay);
        giftBottomLay = (RelativeLayout) findViewById(R.id.gift_bottom_lay);
        goldCoinValue = (TextView) findViewById(R.id.goldCoin_value);
        sendGiftBtn = (Button) findViewById(R.id.send_gift_btn);
        notEnoughLay = (RelativeLayout) findViewById(R.id.gold_coin_not_enough_lay);
        cancelChargeBtn = (Button) findViewById(R.id.cancle_charge_btn);
        dialogChargeBtn = (Button) findViewById(R.id.dialog_charge_btn);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        sendGiftAnimLay = (LinearLayout) findViewById(R.id.send_gift_anim_lay);
        sendGiftAnimImg = (SimpleDraweeView) findViewById(R.id.send_gift_anim_img);
        sendGiftAnimText = (TextView) findViewById(R.id.send_gift_anim_text);


        // Inflated without a parent so that showToast can later install it as a custom Toast view.
        giftToSelfView = LayoutInflater.from(activity).inflate(R.layout.gift_to_self_view, null);
        toastText = (TextView) giftToSelfView.findViewById(R.id.toast_txt);
    }

    private void setOnListener() {
        giftLay.setOnClickListener(this);
        chargeLay.setOnClickListener(this);
        sendGiftBtn.setOnClickListener(this);
        giftBottomLay.setOnClickListener(this);
        notEnoughLay.setOnClickListener(this);
        cancelChargeBtn.setOnClickListener(this);
        dialogChargeBtn.setOnClickListener(this);
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots under the pager in step with swiping.
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    public void setDialogData() {
        initData();
        getData();
    }

    private void initData() {
        // Each message carries a gift index in what and may carry the GiftBean in obj. The index
        // updates every gift's checked flag, but only a non-null obj records the selection and
        // enables sending.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int position = msg.what;
                setGiftCheckedStatus(position);
                // 礼物选中
                if (msg.obj != null) {
                    selectedGift = (GiftBean) msg.obj;
                    sendGiftBtn.setClickable(true);
                    sendGiftBtn.setBackgroundResource(R.drawable.shape_send_gift_btn_clickable);
                }

                return true;
            }
        });

        springConfig = SpringConfig.fromOrigamiTensionAndFriction(80, 2);
        springSystem = SpringSystem.create();
        // Sending starts disabled, and only a handler message with a gift re-enables it.
        sendGiftBtn.setBackgroundResource(R.drawable.shape_send_gift_unclickable);
        sendGiftBtn.setClickable(false);


        // The pager is sized to the full display width and to a fixed 205 dp height converted to
        // pixels.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtils.dip2px(activity, 205.0F);
        params.width = screenWidth;
        giftViewPager.setLayoutParams(params);

        // The cached login user is used by deductGold to stop gifting one's own video. If it is
        // null, deductGold always returns false.
        member = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        giftView.setBackgroundResource(R.drawable.video_bottom_gift_list_bg);
    }

    private void getData() {
        // Nothing is loaded for a logged-out user, so the pager stays empty and hasGifts returns
        // false.
        if (MemberBean.isLogin()) {
            // The last known balance is shown at once and is replaced only if the wallet request
            // succeeds.
            showGoldCoin(WalletBean.localWallet);
            new SimpleWalletRequest() {
                @Override
                public void onResult(boolean isok, String message, WalletBean bean) {
                    if (isok) {
                        WalletBean.localWallet = bean.getGoldcoin();
                        showGoldCoin(WalletBean.localWallet);
                    }
                }
            }.loadSimpleWallet(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(activity));
            // Cached gifts render immediately. When a cache was shown, the network result only
            // updates the cache and does not rebuild the pages.
            final List<GiftBean> cachedGifts = GiftCache.loadGifts("gift_list");
            if (cachedGifts != null && cachedGifts.size() > 0) {
                gifts.clear();
                gifts.addAll(cachedGifts);
                refreshGiftPages();
                Logger.debug("giftsCache", "读取缓存数据");
            }
            new GiftListRequest(getContext()) {
                @Override
                public void onResult(boolean isok, String message, GiftResponseBean bean) {
                    if (isok) {
                        Logger.debug("giftsCache", "请求礼物数据成功");
                        // With neither cached nor fetched gifts, the panel hides itself, which
                        // also fires OnViewHideListener, and shows an error toast.
                        if ((cachedGifts == null || cachedGifts.size() == 0) && (bean == null || bean.getList() == null || bean.getList().size() == 0)) {
                            setVisibility(View.GONE);
                            DarkToastUtil.showToast(activity, "礼物获取失败,请稍候再试");
                            return;
                        }

                        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                            GiftCache.saveGifts(bean.getList(), "gift_list");

                            if (cachedGifts == null || cachedGifts.size() == 0) {
                                // Pages are built from the response only when no cached list was
                                // displayed.
                                gifts = bean.getList();
                                refreshGiftPages();
                            }
                        }
                    } else {
                        Logger.debug("giftsCache", "请求礼物数据失败");
                        // A failed request hides the panel only when no cache was shown; otherwise
                        // the cached gifts stay usable.
                        if (cachedGifts == null || cachedGifts.size() == 0) {
                            setVisibility(View.GONE);
                            DarkToastUtil.showToast(activity, message);
                        }
                    }
                }
            }.requestGifts(NetworkUtil.getIpAddress(activity));
        }
    }

    public boolean hasGifts(){
        return gifts != null && gifts.size() > 0;
    }

    private void refreshGiftPages() {
        int maxCountPerPage = 8;
        // This is ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 give 2, and zero
        // gifts give no pages.
        int pageCount = (gifts.size() + maxCountPerPage - 1) / maxCountPerPage;
        adapters.clear();
        giftPages.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (int i = 0; i < pageCount; i++) {
            View giftPageView = inflater.inflate(R.layout.video_gift_gridview, null);
            GridView gv = (GridView) giftPageView.findViewById(R.id.gift_gridview_view);
            // Every adapter receives the whole gift list together with its page index i and the
            // shared handler.
            GiftGridAdapter adapter = new GiftGridAdapter(activity, i, handler);
            gv.setAdapter(adapter);
            adapter.setGifts(gifts);
            adapter.notifyDataSetChanged();
            adapters.add(adapter);
            giftPages.add(giftPageView);

        }

        GiftPagerAdapter adapter = new GiftPagerAdapter();
        giftViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        pageIndicators.clear();
        pointLayout.removeAllViews();

        // Adds one dot per page, each 15 by 15 pixels with 17-pixel side margins; these are raw
        // pixel values, not dp.
        for (int i = 0; i < giftPages.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(17, 0, 17, 0);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            pageIndicators.add(imageView);
            pointLayout.addView(pageIndicators.get(i));
        }

        // Highlights the first page, since a newly set adapter starts there.
        updatePageIndicator(0);
    }

    private void updatePageIndicator(int selectedIndex) {
        for (int i = 0; i < pageIndicators.size(); i++) {
            pageIndicators.get(i).setImageResource(R.drawable.shape_page_indicator);
        }

        // Because of the bounds check, an index with no dot leaves every dot unfocused; for
        // example, index 0 when there are no pages.
        if (pageIndicators.size() > selectedIndex) {
            pageIndicators.get(selectedIndex).setImageResource(R.drawable.shape_page_indicator_focused);
        }
    }

    public void setOnSendGiftListener(OnSendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    public void setOnViewHideListener(OnViewHideListener viewHideListener) {
        this.viewHideListener = viewHideListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_lay:
                this.setVisibility(View.GONE);
                break;
            case R.id.charge_lay:
                openCharge();
                break;
            case R.id.send_gift_btn:
                // Send always uses an amount of 1. The balance is debited locally first, and the
                // network purchase runs only if that succeeds.
                if (deductGold(1)) {
                    sendGift(1);
                }
                break;
            case R.id.gold_coin_not_enough_lay:
                notEnoughLay.setVisibility(View.GONE);
                break;
            case R.id.dialog_charge_btn:
                notEnoughLay.setVisibility(View.GONE);
                openCharge();
                break;
            case R.id.cancle_charge_btn:
                notEnoughLay.setVisibility(View.GONE);
                break;
        }
    }

    public void openCharge() {
        new ProfileNavigator().open(getContext());
        // The panel hides after opening the recharge screen, so it also fires OnViewHideListener.
        this.setVisibility(View.GONE);
    }

    private boolean deductGold(int amount) {
        if (selectedGift != null && videoModel != null && member != null) {
            // If the video's author and the logged-in member have matching ids, a toast is shown
            // and nothing is charged.
            if (videoModel.getMemberid() == member.getMemberid()) {
                showToast(activity, R.string.gift_to_self_txt);
                return false;
            } else if (WalletBean.localWallet >= (selectedGift.getGoldcoin() * amount)) {
                WalletBean.localWallet -= selectedGift.getGoldcoin() * amount;
                showGoldCoin(WalletBean.localWallet);
                return true;
            } else {
                notEnoughLay.setVisibility(View.VISIBLE);
            }
        }

        // Also returns false, with no message, when no gift, video or member is set.
        return false;
    }

    public void showToast(Context context, int resId) {
        // A single Toast is created lazily and reused for every call.
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        // The custom inflated layout is preferred and its text view gets the message; setting text
        // on the Toast itself is the fallback.
        if (giftToSelfView != null && toastText != null) {
            toast.setView(giftToSelfView);
            toastText.setText(resId);
        } else {
            toast.setText(resId);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void sendGift(final int amount) {
        new GiftPayRequest() {
            @Override
            public void onResult(boolean isok, String message, WalletBean bean) {
                if (isok) {

                    // The animation, the listener call and the analytics all run only when a
                    // listener is set. Without one, a successful purchase just keeps the local
                    // debit.
                    if (sendGiftListener != null) {
                        // The chosen amount is written into the shared GiftBean before that bean
                        // is handed to the listener.
                        selectedGift.setGiftamount(amount);

                        sendGiftAnimImg.setImageURI(Uri.parse(selectedGift.getCover()));
                        sendGiftAnimLay.setVisibility(View.VISIBLE);
                        playGiftAnim();
                        sendGiftAnimText.setText("你送出了一个" + selectedGift.getName());
                        sendGiftListener.onGiftSent(selectedGift.getGoldcoin() * amount, selectedGift);
                        AnalyticsHelper.recordPurchase(selectedGift.getName(), amount, selectedGift.getGoldcoin());
                        AnalyticsHelper.recordUsage(selectedGift.getName(), amount, selectedGift.getGoldcoin());
                        AnalyticsHelper.recordEvent(activity, "NumberOfGifts", "NumberOfGifts");
                    }
                } else {
                    DarkToastUtil.showToast(activity, message);
                    // Refunds what deductGold took, e.g. 70 back to 100, because the balance was
                    // debited before the request.
                    WalletBean.localWallet += selectedGift.getGoldcoin() * amount;
                    showGoldCoin(WalletBean.localWallet);
                }
            }
        }.buyGift(videoModel.getMemberid(), MemberBean.getInstance().getMemberid(), selectedGift.getGiftid(), MemberBean.getInstance().getLastloginip(), StringConvertUtils.valueOf(Long.valueOf(videoModel.getVideoid())), amount);
    }

    private void playGiftAnim() {
        Logger.debug("giftAnim", "礼物弹簧");
        // The first send creates the spring. A later send reuses it, dropping the old listeners
        // and resetting it to 0 so it moves toward 1 again.
        if (spring == null) {
            spring = springSystem.createSpring();
        } else {
            spring.removeAllListeners();
            spring.setCurrentValue(0);
        }

        spring.setEndValue(1);
        spring.setSpringConfig(springConfig);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // The scale goes from 1.5 at value 0 down to 1.0 at value 1; values past 1 give a
                // scale below 1.0.
                float scale = 1.5f - value * 0.5f;
                sendGiftAnimLay.setScaleX(scale);
                sendGiftAnimLay.setScaleY(scale);

                // Restarts the same cached XML animation on every spring update.
                sendGiftAnimLay.startAnimation(getGiftAnim());
            }
        });
    }

    private Animation getGiftAnim() {
        if (giftAnim == null) {
            giftAnim = AnimationUtils.loadAnimation(activity, R.anim.gift_anim);
            giftAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the XML animation ends, the spring is destroyed and nulled so the next
                    // send builds a fresh one, and the info layout is hidden.
                    spring.destroy();
                    spring = null;
                    sendGiftAnimLay.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        return giftAnim;
    }

    private void setGiftCheckedStatus(int position) {
        // Exactly one gift is flagged when the position is a valid index, and an out-of-range
        // position clears every flag. All page adapters are refreshed afterwards because the
        // previously checked gift may be on another page.
        for (int i = 0; i < gifts.size(); i++) {
            if (position == i) {
                gifts.get(i).setIsChecked(1);
            } else {
                gifts.get(i).setIsChecked(0);
            }
        }

        for (int i = 0; i < adapters.size(); i++) {
            GiftGridAdapter adapter = adapters.get(i);
            adapter.notifyDataSetChanged();
        }
    }

    public void setGoldCoin(long coin) {
        // Overwrites the shared balance that deductGold and sendGift also read and change.
        WalletBean.localWallet = coin;
        showGoldCoin(WalletBean.localWallet);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, not only hiding, stops and hides the sent-gift animation. The
        // null check covers calls made before getViews has run.
        super.setVisibility(visibility);
        if (sendGiftAnimLay != null) {
            sendGiftAnimLay.clearAnimation();
            sendGiftAnimLay.setVisibility(View.GONE);
            Logger.debug("giftTest", "隐藏礼物动画Lay");
        }

        if (visibility == View.GONE && viewHideListener != null) {
            viewHideListener.onHide();
        }
    }

    public interface OnSendGiftListener {
        void onGiftSent(int cost, GiftBean gift);
    }

    public interface OnViewHideListener {
        void onHide();
    }


    private void showGoldCoin(long coin) {
        // Formats the balance with the Chinese locale, e.g. 120 becomes "120金币".
        goldCoinValue.setText(String.format(Locale.CHINA, "%d金币", coin));
    }

    class GiftPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count follows giftPages, so the pager reflects the most recent refreshGiftPages
            // call.
            return giftPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            giftViewPager.removeView((View) object);
        }

        /**
         * Returns the page view itself as the key, which isViewFromObject matches by identity.
         * destroyItem removes that same view so it can be added again later.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(giftPages.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return giftPages.get(position);
        }
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }
}
