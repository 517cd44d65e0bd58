/*
 * Overlay that shows a course's details and handles its purchase and free-preview flow.
 * setLiveBean fills in the text and, based on package rules, may set the bean's is_paid to 2. When
 * both pay_status and is_paid equal 1, it makes the overlay visible and starts the embedded
 * BuyCourseView countdown. Otherwise it shows the info panel with a buy button set for that state.
 * When the countdown ends, an ask-to-buy dialog appears and the listener's onStopWatching runs.
 * Every buy path opens OrderConfirmActivity for a result, and the hosting context is cast to
 * Activity.
 */
package tv.garvoza.play.view.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.OrderConfirmActivity;

import unnamed.DateFormatUtil;
import unnamed.LiveLogUtil;
import unnamed.DarkToastUtil;

/**
 * 课程信息 Layout
 */

public class CourseInfoView extends RelativeLayout {

    private TextView titleText,okButton;
    private TextView cancelButton,timeText,tagText,summaryText,pkgTagText;
    private ImageView closeIcon;
    private TextView tag1Text,tag2Text,oncePriceText,pkgPriceText,pkgSummaryText;
    private Button buyButton;
    private TextView pkgFreeTimeText;

    private BuyCourseView buyCourseView;
    private RelativeLayout courseView;
    private RelativeLayout askBuyLayout;
    private RelativeLayout rootLayout;
    private LiveBean liveBean;

    private OnCourseInfoActionListener listener; //事件监听器
    /**
     * Starts true and becomes false only when setLiveBean starts the preview timer.
     */
    private boolean previewMode = true;

    public CourseInfoView(Context context) {
        this(context, null);
    }

    public CourseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Order matters: bindViews needs the inflated layout, and setListeners needs the bound fields.
     */
    public CourseInfoView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        bindViews();
        setListeners();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_info, this);
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_course_title);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        timeText = (TextView) findViewById(R.id.tv_time);
        tagText = (TextView) findViewById(R.id.tv_tag);
        pkgTagText = (TextView) findViewById(R.id.tag_pkg);         //标签 包月:
        summaryText = (TextView) findViewById(R.id.tv_summery);
        oncePriceText = (TextView) findViewById(R.id.tv_once_price);// 本堂课方案 9999金币/场 本场免费
        pkgPriceText = (TextView) findViewById(R.id.tv_pkg_price);  // 包月方案
        pkgSummaryText = (TextView) findViewById(R.id.tv_pkg_summery);//包月方案简介
        buyButton = (Button) findViewById(R.id.btn_buy_course);
        pkgFreeTimeText = (TextView) findViewById(R.id.tv_pkg_free_time);
        buyCourseView = (BuyCourseView) findViewById(R.id.course_buy_view);
        courseView = (RelativeLayout) findViewById(R.id.rl_course_view);
        askBuyLayout = (RelativeLayout) findViewById(R.id.rl_ask_buy_or_charge);
        // These four are looked up inside the ask-to-buy dialog rather than the whole layout.
        okButton = (TextView) askBuyLayout.findViewById(R.id.tv_ok);
        cancelButton = (TextView) askBuyLayout.findViewById(R.id.tv_cancel);
        tag1Text = (TextView) askBuyLayout.findViewById(R.id.tv_tag1);
        tag2Text = (TextView) askBuyLayout.findViewById(R.id.tv_tag2);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    /**
     * 停止计时并返回已观看时长
     */
    public int getWatchedTimeAndStop() {
        // Marks the countdown finished, so a pending tick ends it with onStopped instead of
        // another reschedule.
        return buyCourseView.stopAndGetWatchedSeconds();
    }

    /**
     * 不用停止计时也能获取已观看时长
     */
    public int getWatchedTime() {
        return buyCourseView.getWatchedSeconds();
    }

    private void setListeners() {
        // Both the close icon and the backdrop run showPlayer.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayer();
            }
        });
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayer();
            }
        });
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        buyCourseView.setOnCourseBuyActionListener(new BuyCourseView.BuyActionListener() {
            @Override
            public void onBuyClick() {
                CourseInfoView.this.onBuyClick();
            }

            @Override
            public void onFreeTimeEnded() {
                // Reads liveBean, so setLiveBean must have been called first. The text shows the
                // free-watch seconds, while the countdown ran over the remaining seconds.
                tag1Text.setText(String.format("您预览的%d秒时限已到",liveBean.getFree_watch_seconds()));
                askBuyLayout.setVisibility(VISIBLE);
                // Makes the backdrop clickable so that tapping it runs showPlayer.
                rootLayout.setClickable(true);
                if (listener != null) {
                    listener.onStopWatching();
                }
            }

            @Override
            public void onStopped() {

            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askBuyLayout.setVisibility(View.GONE);
                onBuyClick();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the hosting screen, which requires the context to be an Activity.
                askBuyLayout.setVisibility(View.GONE);
                ((Activity) getContext()).finish();
            }
        });
    }

    private void showPlayer() {
        // Unless pay_status and is_paid both equal 1, the whole overlay is hidden; in the preview
        // case the info panel is swapped for the countdown view.
        if (liveBean == null || liveBean.getPay_status() != 1 || liveBean.getIs_paid() != 1) {
            setVisibility(GONE);
        } else {
            courseView.setVisibility(GONE);
            buyCourseView.setVisibility(VISIBLE);
            buyCourseView.setClickable(true);
            rootLayout.setClickable(false);
        }
    }

    public void startWatching() {
        LiveLogUtil.debug("===CourseInfoView===","===start===");
        buyCourseView.startTimer();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        titleText.setText(liveBean.getCourse_title());
        // Uses the default time zone and locale; start_time is in seconds and is multiplied by
        // 1000 to get milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long startTime = liveBean.getStart_time();
        timeText.setText(sdf.format(new Date(startTime*1000)));//设置开始时间
        tagText.setText(liveBean.getCourse_tag());
        summaryText.setText(liveBean.getCourse_summary());
        // The countdown runs over the remaining seconds, while the tip text shows the free-watch
        // seconds.
        buyCourseView.setFreeSeconds(liveBean.getRemain_seconds(), liveBean.getFree_watch_seconds());
        // The price string must parse as an int, or a NumberFormatException is thrown; "0" shows
        // "本场免费".
        int single_fee = Integer.parseInt(liveBean.getPrice());//单期价格
        oncePriceText.setText((single_fee > 0 ? (liveBean.getPrice() + "金币 / 场") : "本场免费"));
        pkgPriceText.setText(liveBean.getReal_fee_pkg() + "金币" + " / " + 30 + "天");
        pkgSummaryText.setText(liveBean.getBuy_note());
        if (liveBean.getCourse_stage() == 3 || liveBean.getPay_status_pkg() == 2) {
            pkgTagText.setVisibility(GONE);
            pkgSummaryText.setVisibility(GONE);
            pkgPriceText.setVisibility(GONE);
        }
        // 已购买期数+包月相关处理
        if (liveBean.getCourse_stage() == 2 && liveBean.getIs_paid_pkg() == 2) {
            liveBean.setIs_paid(2);
        }else if (liveBean.getIs_paid_pkg() == 2
                    && (liveBean.getEnd_time() > liveBean.getPaid_active_statrtime()) && liveBean.getEnd_time() < liveBean.getPaid_active_endtime()){
            liveBean.setIs_paid(2);
        }
        // Only this exact pair of flags starts the preview countdown and shows the overlay.
        if (liveBean.getPay_status() == 1 && liveBean.getIs_paid() == 1) {
            setVisibility(VISIBLE);
            startWatching();
            previewMode = false;
        } else {
            previewMode = true;
            // Stops any running countdown and hides the whole overlay; show() must be called to
            // display the info panel.
            resetToCourse();
            // pay_status 2 hides the buy button; any other value shows it as a disabled "已购买"
            // label.
            if (liveBean.getPay_status() == 2) {
                buyButton.setVisibility(GONE);
            } else {
                buyButton.setVisibility(VISIBLE);
                buyButton.setClickable(false);
                buyButton.setText("已购买");
            }
            //购买*场次按钮 和 包月按钮 显示逻辑处理
            if (liveBean.getPay_status_pkg() == 2 || (liveBean.getCourse_stage() == 3)) {
                pkgPriceText.setVisibility(GONE);
                pkgSummaryText.setVisibility(GONE);
                pkgTagText.setVisibility(GONE);
            }else {
                // A bought package hides the buy button and shows the time left instead.
                if (liveBean.getIs_paid_pkg() == 2) { //购买过
                    buyButton.setVisibility(GONE);
                    long endTime = liveBean.getPaid_active_endtime();     //包月过期时间
                    // Seconds left until the package ends, shown as element 0 in days and element
                    // 1 in hours.
                    long currentTime = (new Date().getTime())/1000;
                    int[] times = DateFormatUtil.calcDaysAndHours(endTime - currentTime);
                    pkgFreeTimeText.setVisibility(View.VISIBLE);
                    pkgFreeTimeText.setText(String.format("包月时长剩余\n%d天%d时",times[0],times[1]));
                } else {
                    buyButton.setText("购买包月");
                    buyButton.setVisibility(VISIBLE);
                    buyButton.setClickable(true);
                }
            }
        }
    }

    private void resetToCourse() {
        // Only stops a running countdown; setting finished first and then clearing the queue means
        // onStopped never fires here.
        if (!buyCourseView.finished) {
            buyCourseView.stopAndGetWatchedSeconds();
            buyCourseView.stopTimer();
        }
        hide();
        buyCourseView.setVisibility(GONE);
        askBuyLayout.setVisibility(GONE);
        courseView.setVisibility(VISIBLE);
    }

    private void onBuyClick() {
        goToOrderConfirm();
    }

    /**
     * 去订单确认界面
     */
    private void goToOrderConfirm() {
        if (liveBean != null) {
            // liveBean travels as an Intent extra, so LiveBean must be Serializable or Parcelable
            // for this call to compile.
            Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
            intent.putExtra("courseInfo", liveBean);
            ((Activity) getContext()).startActivityForResult(intent, 1);
        } else {
            DarkToastUtil.showToast(getContext(), "没有加载到课程数据，请稍等~");
        }
    }


    /**
     * Leaves finished unset, so startWatching later resumes from the seconds already watched.
     */
    public void stopWatching() {
        buyCourseView.stopTimer();
    }

    public void setOnCourseInfoActionListener(OnCourseInfoActionListener listener) {
        this.listener = listener;
    }

    public boolean isPreview() {
        return previewMode;
    }

    /**
     * Hiding also makes the backdrop unclickable, and show() sets both back.
     */
    public void hide() {
        rootLayout.setClickable(false);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        rootLayout.setClickable(true);
    }

    public interface OnCourseInfoActionListener {
        void onStopWatching();
    }
}
