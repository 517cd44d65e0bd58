/*
 * Shows a red-packet dialog. The caller supplies the packet through setGift and the room through
 * setOwner, and a tap on the start button sends an open request. Its callback posts wallet and
 * follow events through EventBus, plays a split-and-reveal animation and fills a paged list of
 * winners. Views are bound only in onCreate, so setGift must run after the dialog has been shown.
 * Shared state is redGift, whose open flag picks between the button animation and the progress
 * spinner, plus pageIndex for the winners list and shareChecked for the share text. Subclasses
 * implement onRedClosed, which dismiss calls after closing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LucklyBean;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.bean.RedGiftBean;
import org.greenrobot.eventbus.EventBus;

public abstract class RedPacketDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private long anchorId;
    private RecyclerView luckyRecycler;
    private TextView redInfoText;
    private TextView balanceText;
    private TextView titleText;
    private TextView coinText;
    private SimpleDraweeView headImage;
    private SimpleDraweeView headImage2;
    private RelativeLayout backLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView startButton;
    private ImageView progressImage;
    private TextView nickText;
    private TextView hintText;
    private TextView moreText;
    private ImageView closeButton;
    private ImageView colorsImage;
    private SimpleDraweeView billImage;
    /**
     * The adapter is built on this list, so paging refills it in place rather than replacing the
     * reference.
     */
    private List<LucklyBean> shownLuckyList;
    /**
     * Full winner list from the last successful open result; shownLuckyList holds only a leading
     * slice of it.
     */
    private List<LucklyBean> allLuckyList;
    private OpenButtonAnimator openAnimator;
    private RedGiftBean redGift;
    private String redKey;
    /**
     * Number of the next page to show; nextPage returns the first pageIndex * pageSize winners and
     * then increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private CheckBox shareCheckBox;
    /**
     * Set once the share text has been attached to a request, so later requests send an empty
     * share document.
     */
    private boolean shareChecked;
    private LuckyAdapter luckyAdapter;
    private ObjectAnimator spinAnimator;
    /**
     * Message 256 is the auto-close timer posted by scheduleAutoClose; message 257 simulates a tap
     * on the start button.
     */
    private Handler autoCloseHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // auto close while the packet is still unopened
                case 256:
                    // The start button becomes selected as soon as an unopened packet is tapped,
                    // so a pending timer no longer closes a dialog the user has acted on.
                    if (!startButton.isSelected() && isShowing()) dismiss();
                    break;
                // auto open
                case 257:
                    // performClick runs onClick exactly as a real tap would, including the open
                    // request.
                    startButton.performClick();
                    break;
            }
            return true;
        }
    });

    public RedPacketDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_red_dialog);
        // Views must be bound first, because bindClicks attaches listeners to them and every later
        // call reads these fields.
        bindViews();
        initData();
        bindClicks();

        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        luckyRecycler = findViewById(R.id.listview);
        luckyRecycler.setLayoutManager(new LinearLayoutManager(context));
        redInfoText = findViewById(R.id.tv_redinfo);
        balanceText = findViewById(R.id.tv_balance);
        titleText = findViewById(R.id.tv_nameRed);
        coinText = findViewById(R.id.tv_cion);
        headImage = findViewById(R.id.iv_head);
        headImage2 = findViewById(R.id.iv_head02);
        backLayout = findViewById(R.id.back);
        topLayout = findViewById(R.id.shang);
        bottomLayout = findViewById(R.id.xia);
        startButton = findViewById(R.id.start);
        progressImage = findViewById(R.id.iv_progress);
        nickText = findViewById(R.id.tv_nick);
        hintText = findViewById(R.id.tv_hint);
        moreText = findViewById(R.id.tv_more);
        closeButton = findViewById(R.id.iv_close);
        colorsImage = findViewById(R.id.iv_colors);
        billImage = findViewById(R.id.iv_bill);
        shareCheckBox = findViewById(R.id.cb_share);
    }

    private void initData() {
        shownLuckyList = new ArrayList<>();
        allLuckyList = new ArrayList<>();
        openAnimator = new OpenButtonAnimator();
    }

    private void bindClicks() {
        moreText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // start of config animation
    private void playOpenAnimation() {
        AnimatorSet animationSet = new AnimatorSet();

        // Distances come from the current layout positions, so this only works once the dialog has
        // been laid out; the top half slides until its top meets backLayout's top.
        ObjectAnimator upTranslate = ObjectAnimator.ofFloat(topLayout, "translationY", 0, backLayout.getTop() - topLayout.getTop());
        upTranslate.setDuration(300);

        // The head travels 7/8 of its gap in integer pixels, e.g. a gap of -160 gives -160 * 7 / 8
        // = -140.
        ObjectAnimator backTranslate = ObjectAnimator.ofFloat(headImage, "translationY", 0, (backLayout.getTop() - headImage.getTop()) * 7 / 8);
        upTranslate.setDuration(300);

        // The bottom half slides until its bottom edge lines up with backLayout's bottom edge.
        ObjectAnimator downTranslate = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, backLayout.getBottom() - bottomLayout.getBottom());
        downTranslate.setDuration(300);

        // The fades start 200 ms into the 300 ms slides and last 200 ms, so the halves vanish and
        // the back layer appears while the slide finishes.
        ObjectAnimator upDis = ObjectAnimator.ofFloat(topLayout, "alpha", 1, 0);
        upDis.setDuration(200).setStartDelay(200);

        ObjectAnimator downDis = ObjectAnimator.ofFloat(bottomLayout, "alpha", 1, 0);
        downDis.setDuration(200).setStartDelay(200);

        ObjectAnimator backReveal = ObjectAnimator.ofFloat(backLayout, "alpha", 0, 1);
        backReveal.setDuration(200).setStartDelay(200);

        addRevealListener(backReveal);

        // All six animators start together; only their own start delays stagger them.
        animationSet.play(upTranslate).with(downTranslate).with(upDis).with(downDis).with(backReveal).with(backTranslate);
        animationSet.start();
    }

    @Override
    public void onClick(View view) {
        // For an unopened packet the button is locked, marked selected (which also stops the
        // auto-close) and animated. For an already opened packet the button is hidden, so the
        // spinner shows progress instead. Both paths send the open request.
        if (view.getId() == R.id.start) {
            if (!redGift.isOpen()) {
                view.setClickable(false);
                view.setSelected(true);
                openAnimator.start(view);
            } else {
                startSpin();
            }
            requestOpen();
        } else if (view.getId() == R.id.tv_more) {
            loadMore();
        } else if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    // setup listener for behind layer, to do reveal action
    private void addRevealListener(ObjectAnimator backReveal) {
        backReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The back layer is made visible only when its fade-in begins, starting from alpha
                // 0.
                backLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    // gift data and configs
    public void setGift(RedGiftBean gift) {
        redGift = gift;
        // Needs the views bound in onCreate, so the dialog must already be created.
        fillGiftInfo(gift);
        if (gift.isOpen()) {
            // An already opened packet skips the tap: the button is hidden and the click is
            // triggered directly to fetch and show the winners with the spinner running.
            startButton.setVisibility(View.GONE);
            startButton.performClick();
        }
    }

    public void setOwner(String redKey, long anchorId) {
        this.redKey = redKey;
        this.anchorId = anchorId;
    }

    private void fillGiftInfo(RedGiftBean redGift) {
        nickText.setText(redGift.getNickname());
        headImage.setImageURI(Uri.parse(redGift.getAvatar()));
        headImage2.setImageURI(Uri.parse(redGift.getAvatar()));
        // Without a picture the hint text is filled in; with one, the picture is loaded instead
        // and the hint is left unchanged.
        if (TextUtils.isEmpty(redGift.getPic1())) {
            hintText.setText("发了一个红包");
        } else {
            billImage.setImageURI(Uri.parse(redGift.getPic1()));
        }
        // The share box appears only when the packet has share text and the member has a Weibo
        // token.
        if (!TextUtils.isEmpty(redGift.getSharedoc()) && !TextUtils.isEmpty(MemberBean.getInstance().getWeibo_token())) {
            shareCheckBox.setVisibility(View.VISIBLE);
        }
    }

    // tap open request logic
    private void requestOpen() {
        new RedPacketOpenRequest() {
            @Override
            public void onResult(boolean result, String message, OpenRedBean openRedBean) {
                // Results that arrive after the dialog has closed are dropped.
                if (!isShowing()) return;

                startButton.setClickable(true);

                if (redGift.isOpen()) {
                    progressImage.setVisibility(View.INVISIBLE);
                    progressImage.clearAnimation();
                    if (spinAnimator != null) spinAnimator.cancel();
                }

                if (result && openRedBean != null) {
                    // update money and coins
                    if (openRedBean.getWalletinfo() != null) {
                        OpenRedBean.RedInfo walletInfo = openRedBean.getWalletinfo();
                        // Pushes the new diamond and gold-coin totals to listeners.
                        EventBus.getDefault().post(new EventBusWalletBean(walletInfo.getDiamond(), walletInfo.getGoldcoin(), 0.0F));
                    }

                    // auto follow if found lucky
                    if (openRedBean.getBalance() > 0) {
                        FollowEventBean followEvent = new FollowEventBean();
                        followEvent.setMember(anchorId);
                        followEvent.setFocus(1);
                        EventBus.getDefault().post(followEvent);
                    }

                    // Paging restarts so showResult builds the list from page one.
                    pageIndex = 1;

                    // update button and animations
                    if (!redGift.isOpen()) {
                        startButton.setVisibility(View.GONE);
                        openAnimator.stop();
                    }
                    colorsImage.setVisibility(View.INVISIBLE);
                    playOpenAnimation();
                    // Marks the packet opened so any later tap takes the spinner path.
                    redGift.setOpen(true);
                    showResult(openRedBean);
                } else {
                    if (!redGift.isOpen()) {
                        openAnimator.stop();
                    }
                    DarkToastUtil.showToast(context, message);
                }
            }
        }.openRedPacket(
                MemberBean.getInstance().getLastloginip() + "",
                MemberBean.getInstance().getMemberid() + "",
                redKey,
                redGift.getGiftid() + "",
                redGift.getMemberid() + "",
                redGift.getTimestamp() + "",
                anchorId + "",
                takeShareDoc(),
                redGift.getIscom() + "");
    }

    // tap more apply more users
    private void loadMore() {
        // Rebuilds the visible list as a longer prefix of allLuckyList rather than appending.
        shownLuckyList.clear();
        shownLuckyList.addAll(nextPage());
        luckyAdapter.notifyDataSetChanged();
    }

    private void showResult(OpenRedBean openRedBean) {
        // A missing winner list is treated as the packet being fully taken: the dialog closes and
        // a toast is shown.
        if (openRedBean == null || openRedBean.getLuckylist() == null) {
            dismiss();
            DarkToastUtil.showToast(context, "红包被抢光了");
            return;
        }

        titleText.setText(String.format("%s的红包", redGift.getNickname()));

        // A zero balance shows a consolation message and hides the coin label; otherwise the
        // amount won is shown.
        if (openRedBean.getBalance() == 0) {
            balanceText.setText("红包溜走啦,运气先攒着～");
            coinText.setVisibility(View.GONE);
        } else {
            balanceText.setText(String.format(Locale.CHINA, "%d", openRedBean.getBalance()));
        }

        // When the user won, the first number is the winner count, e.g. 3 winners of 10 packets
        // gives "3/10". When the user did not win, it shows the full count, "10/10".
        redInfoText.setText(String.format(Locale.CHINA, "%d/%d个红包 共%d金币",
                openRedBean.getBalance() != 0 ? openRedBean.getLuckylist().size() : redGift.getCount(),
                redGift.getCount(),
                redGift.getPacketGoldCoin()));

        allLuckyList.clear();
        allLuckyList.addAll(openRedBean.getLuckylist());
        shownLuckyList.clear();
        shownLuckyList.addAll(nextPage());

        // A new adapter is created for every result, and loadMore relies on it having been set
        // here.
        luckyAdapter = new LuckyAdapter(context, shownLuckyList);
        luckyRecycler.setAdapter(luckyAdapter);
    }

    private List<LucklyBean> nextPage() {
        List<LucklyBean> pageData = new ArrayList<>();
        // Example with 45 winners and a page size of 20: the first call returns 20 and pageIndex
        // becomes 2, the next returns 40, and the third returns all 45 and hides the "more" text.
        if (allLuckyList.size() <= pageIndex * pageSize) {
            pageData.addAll(allLuckyList);
            moreText.setVisibility(View.INVISIBLE);
        } else {
            pageData.addAll(allLuckyList.subList(0, pageIndex * pageSize));
        }
        pageIndex++;
        return pageData;
    }

    @Override public void dismiss() {
        // The spinner is stopped before closing, and onRedClosed runs after the dialog is gone.
        if (spinAnimator != null) spinAnimator.cancel();
        super.dismiss();
        onRedClosed();
    }

    public void scheduleAutoClose() {
        // After 8 seconds the dialog closes unless the packet has been tapped by then.
        autoCloseHandler.sendEmptyMessageDelayed(256, 8000);
    }

    public abstract void onRedClosed();

    // async loading processes
    private void startSpin() {
        progressImage.setVisibility(View.VISIBLE);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(progressImage, "rotation", 0, 360);
        // A repeat count of -1 is ValueAnimator.INFINITE, giving one full turn every 800 ms until
        // cancelled.
        rotateAnim.setDuration(800).setRepeatCount(-1);
        // Any earlier spinner is cancelled so only one rotation drives the image.
        if (spinAnimator != null) spinAnimator.cancel();
        spinAnimator = rotateAnim;
        rotateAnim.start();
    }

    private String takeShareDoc() {
        // The share text is returned only for the first request made with the box checked; every
        // other call returns an empty string.
        if (!TextUtils.isEmpty(redGift.getSharedoc()) && !shareChecked && shareCheckBox.isChecked()) {
            shareChecked = true;
            return redGift.getSharedoc();
        }
        return "";
    }

}
