/*
 * Counts down a free-preview period and offers a buy button. A Handler message chain drives it:
 * message 3 schedules the first tick one second later, and each tick (1) adds one watched second,
 * updates the counter and reschedules itself until the free seconds are used up. At that point
 * message 2 marks the view finished and calls onFreeTimeEnded. If finished is set from outside
 * between ticks, the next tick sends message 4, which calls onStopped. setFreeSeconds resets
 * progress, startTimer starts or resumes the chain, and stopTimer drops it silently.
 */
package tv.garvoza.play.view.finance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

import unnamed.Logger;

/**
 * 购买课程功能的提示View（动画、时间提示等）
 */

public class BuyCourseView extends RelativeLayout {

    private Button buyButton;
    private TextView timeCounter;
    private TextView minutesTip;
    private Handler handler;

    /**
     * Defaults to 1 until setFreeSeconds supplies the real value.
     */
    private int freeSeconds = 1;                // 免费观看时长
    private int watchedSeconds = 0;             // 已为免费观看时长
    private BuyActionListener actionListener;                    //事件监听器

    /**
     * Public flag that CourseInfoView reads; set by message 2 and by stopAndGetWatchedSeconds, and
     * cleared by setFreeSeconds and startTimer.
     */
    public boolean finished = false;    //计时器是否已结束

    public BuyCourseView(Context context) {
        this(context, null);
    }

    public BuyCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BuyCourseView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setupClickListener();
    }


    // 初始化计时Handler及各view
    private void initViews(final Context context) {
        finished = false;
        // Bound to the constructing thread's looper, so all counter changes and view updates
        // happen on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:     //计时
                        watchedSeconds++;
                        // The Math.max clamps the shown value at 0; with freeSeconds 3 the ticks
                        // show 2, 1 and 0.
                        timeCounter.setText(String.valueOf(Math.max(0, freeSeconds - watchedSeconds)));
                        // finished is checked after the increment, so a stop requested between
                        // ticks still counts one more second.
                        if (finished) {
                            handler.sendEmptyMessage(4);
                        } else if (watchedSeconds < freeSeconds) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else if (watchedSeconds == freeSeconds) {
                            handler.sendEmptyMessage(2);
                        }
                        break;
                    case 2:     //计时结束、弹出购买提示
                        finished = true;
                        if (actionListener != null) {
                            actionListener.onFreeTimeEnded();
                        }
                        break;
                    case 3:     //开始计时
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 4:     //计时停止
                        if (actionListener != null) {
                            actionListener.onStopped();
                        }
                        break;
                }
            }
        };
        LayoutInflater.from(context).inflate(R.layout.view_buy_course, this);
        buyButton = (Button) findViewById(R.id.btn_buy_course);
        timeCounter = (TextView) findViewById(R.id.tv_time_counter);
        minutesTip = (TextView) findViewById(R.id.tv_minutes_tip);
    }


    private void setupClickListener() {
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBuyClick();
                }
            }
        });
    }

    /**
     * 设置免费观看时长
     *
     * @param free    计时的免费观看秒数
     * @param minutes 提示文字中显示的可预览秒数
     */
    public void setFreeSeconds(int free, int minutes) {
        // Resets progress but does not start the timer or remove messages that are already queued.
        this.freeSeconds = free;
        this.watchedSeconds = 0;
        this.finished = false;
        timeCounter.setText("" + freeSeconds);
        // The second argument only feeds this tip text; the countdown uses free.
        minutesTip.setText(String.format("可预览%d秒，购买此课程，可与老师互动", minutes));
    }

    public void startTimer() {
        Logger.debug("CourseTag", "开始计时");
        finished = false;
        // Clears queued messages first so that calling it again does not run two tick chains at
        // once.
        handler.removeCallbacksAndMessages(null);
        // With no time left, for example free 30 and watched 30, it goes straight to the
        // end-of-preview message.
        if (freeSeconds - watchedSeconds <= 0) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    public void stopTimer() {
        // Leaves finished unchanged and sends no onStopped; startTimer later resumes from the
        // current watchedSeconds.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 停止计时并返回已经计到的时长
     */
    public int stopAndGetWatchedSeconds() {
        // Does not remove queued messages, so a pending tick still adds a second, sees finished
        // and sends message 4 (onStopped).
        finished = true;
        return watchedSeconds;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public void setOnCourseBuyActionListener(BuyActionListener listener){
        this.actionListener = listener;
    }
    public interface BuyActionListener{
        void onBuyClick();
        void onFreeTimeEnded();
        void onStopped();
    }
}
