/*
 * Builds the small views laid over an ad — an info icon, a detail icon and a countdown label — and
 * runs the countdown on a Handler. Sizes are dp values multiplied by screen density, and initSizes
 * picks asset image names by density, which AdViewUtils.getAssetDrawable then loads. addCountdown
 * creates the label and resets the runnable's seconds. startCountdown posts the runnable, which
 * counts down one step per second until the listener's onCountdownFinished fires. mainHandler and
 * adType are static, so the most recently constructed overlay sets them for every instance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdIconOverlay {

    private static String logTag = "videoAdPause";
    /**
     * new Handler() in the constructor binds to the looper of the thread that built the overlay,
     * and every tick runs on that thread.
     */
    protected static Handler mainHandler;
    private static AdManager.AdType adType;
    protected CountdownRunnable countdownRunnable;
    /**
     * Copied from secondsLeft on each tick, so it always holds the last value shown on the label.
     */
    private int remainingSecond;
    private Style style = Style.NORMAL_STYLE;
    private TextView countdownView;
    private AdInteractionListener listener;
    private Context context;
    private boolean isVideo;

    /**
     * Only its height is read, when addDetailIcon places the icon for the LIVE type, so it must be
     * set before that call.
     */
    private AdSize progressProvider;

    public void setProgressProvider(AdSize provider) {
        this.progressProvider = provider;
    }

    public void setListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    private float density;

    private int iconWidth;
    private int iconHeight;


    private String iconImageName;
    private String skipImageName;
    private String circleImageName;
    private String detailImageName;

    /**
     * Sizes in dp. Every use multiplies them by density and casts to int pixels.
     */
    private static int iconWidthDp = 79;
    private static int iconHeightDp = 24;
    private static int countdownWidthDp = 24;
    private static int countdownHeightDp = 24;
    private static int videoCountdownWidthDp = 54;
    private static int videoCountdownHeightDp = 20;
    private static int marginDp = 0;

    class CountdownRunnable implements Runnable {
        int secondsLeft;
        boolean isVideo;

        public CountdownRunnable(boolean isVideo, int second) {
            this.isVideo = isVideo;
            this.secondsLeft = second;
            AdSdkLogger.logDebug(logTag, "IconManager obj = " + this.toString());
        }

        public void setSeconds(int second) {
            this.secondsLeft = second;
        }

        @Override
        public void run() {
            // Decrements before drawing. With 3 seconds the label shows 3 from addCountdown, then
            // 2, 1 and 0 at one-second steps, and onCountdownFinished fires once, on the tick that
            // reaches 0.
            secondsLeft -= 1;
            remainingSecond = secondsLeft;  //记录还剩几秒
            AdSdkLogger.logDebug(logTag, "IconManager mSecond " + remainingSecond);
            AdSdkLogger.logDebug(logTag, "IconManager second ===========" + secondsLeft);
            if (countdownView != null) {
                countdownView.setText(getCountdownText(secondsLeft, isVideo));
            }
            if (secondsLeft > 0) {
                // Reposts the countdownRunnable field rather than this instance, so the runnable
                // stored in that field is the one that keeps ticking.
                mainHandler.postDelayed(countdownRunnable, 1000);
            } else {
                listener.onCountdownFinished();
            }
        }
    }

    public AdIconOverlay(Context context, AdManager.AdType type, int seconds, boolean isVideo) {
        this.context = context;
        this.isVideo = isVideo;
        mainHandler = new Handler();
        countdownRunnable = new CountdownRunnable(isVideo, seconds);
        adType = type;
        this.density = ScreenSizeUtil.getScreenDensity(this.context);
        initSizes();
    }

    /**
     * The info icon is 25 by 13 dp. A density up to 2 selects the "2" image set, and any higher
     * density selects the "3" set; for example, 2.75 gives icon3.png.
     */
    protected void initSizes() {
        iconWidth = (int) (25 * density);
        iconHeight = (int) (13 * density);

        if (density <= 2) {
            iconImageName = "icon2.png";
            skipImageName = "skip2.png";
            circleImageName = "circle2.png";
            detailImageName = "detail2.png";
        } else if (density <= 3) {
            iconImageName = "icon3.png";
            skipImageName = "skip3.png";
            circleImageName = "circle3.png";
            detailImageName = "detail3.png";
        } else {
            iconImageName = "icon3.png";
            skipImageName = "skip3.png";
            circleImageName = "circle3.png";
            detailImageName = "detail3.png";
        }
    }

    /**
     * For SPLASH and LIVE, the large flag picks "mskipname_live.png" and otherwise the skip image.
     * For VIDEO, a video ad picks the skip image and otherwise the circle image. Any other type
     * gets an empty name. addCountdown passes true only for LARGE_STYLE.
     */
    public String getSkipImageName(boolean isVideo, Boolean isBandS) {
        String name = "";
        if (adType == AdManager.AdType.SPLASH || adType == AdManager.AdType.LIVE) {
            name = isBandS ? "mskipname_live.png" : skipImageName;
        } else if (adType == AdManager.AdType.VIDEO) {
            name = isVideo ? skipImageName : circleImageName;
        }
        return name;
    }

    /**
     * SPLASH and LIVE render 5 as "  5". VIDEO renders 5 as "  5" for a video ad and " 5 "
     * otherwise. Any other type shows empty text.
     */
    public String getCountdownText(int secondsLeft, boolean isVideo) {
        String text = "";
        if (adType == AdManager.AdType.SPLASH || adType == AdManager.AdType.LIVE) {
            text = "  " + secondsLeft + "";
        } else if (adType == AdManager.AdType.VIDEO) {
            text = isVideo ? "  " + secondsLeft + "" : " " + secondsLeft + " ";
        }
        return text;
    }

    //右下角加入“i”图标
    public void addIcon(ViewGroup layout, SlideDirection direction) {
        ImageView viewIcon = new ImageView(context);
        Drawable drawable = AdViewUtils.getAssetDrawable(context, iconImageName);
        setBackground(viewIcon, drawable);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        //屏幕右下角
        if (direction == SlideDirection.RIGHT_DOWN) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iconParams.bottomMargin = (int) (marginDp * density);
            iconParams.rightMargin = (int) (marginDp * density);
        } else if (direction == SlideDirection.LEFT_UP) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.topMargin = (int) (marginDp * density);
            iconParams.leftMargin = (int) (marginDp * density);
        } else if (direction == SlideDirection.LEFT_DOWN) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iconParams.bottomMargin = (int) (marginDp * density);
            iconParams.leftMargin = (int) (marginDp * density);
        }
        viewIcon.setLayoutParams(iconParams);
        layout.addView(viewIcon);
    }

    public void addDetailIcon(ViewGroup layout) {
        ImageView viewIcon = new ImageView(context);
        Drawable drawable = AdViewUtils.getAssetDrawable(context, detailImageName);
        setBackground(viewIcon, drawable);
        // Sized 79 by 24 dp at the right edge. VIDEO places it bottom-right with a 5 dp inset.
        // LIVE measures from the top, at the provider height minus 29 dp; for example, 600 px at
        // density 2 gives 542 px. Other types get only the right-edge rule.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (iconWidthDp * density), (int) (iconHeightDp * density));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (adType == AdManager.AdType.VIDEO) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iconParams.bottomMargin = (int) (5 * density);
            iconParams.rightMargin = (int) (5 * density);
        } else if (adType == AdManager.AdType.LIVE) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.topMargin = (int) (progressProvider.getHeight() - 29 * density);
            iconParams.rightMargin = (int) (5 * density);
        }
        viewIcon.setLayoutParams(iconParams);
        layout.addView(viewIcon);
    }

    public void addCountdown(ViewGroup layout, boolean isVideo, int seconds) {
        // Replaces any earlier label, so later ticks update only the newest one.
        countdownView = new TextView(context);
        RelativeLayout.LayoutParams countdownParams;
        countdownRunnable.setSeconds(seconds);
        // SPLASH uses 60 by 30 dp in the large style and wraps its content otherwise. LIVE and
        // VIDEO use 54 by 20 dp for a video ad and 24 by 24 dp otherwise. Every label is inset 15
        // dp from the top-right corner.
        if (adType == AdManager.AdType.SPLASH) {
            if (style == Style.LARGE_STYLE) {
                countdownParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (30 * density));
            } else {
                countdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
        } else if (adType == AdManager.AdType.LIVE || adType == AdManager.AdType.VIDEO) {
            if (isVideo) {
                countdownParams = new RelativeLayout.LayoutParams((int) (videoCountdownWidthDp * density), (int) (videoCountdownHeightDp * density));
            } else {
                countdownParams = new RelativeLayout.LayoutParams((int) (countdownWidthDp * density), (int) (countdownHeightDp * density));
            }
        } else {
            countdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.topMargin = (int) (15 * density);
        countdownParams.rightMargin = (int) (15 * density);
        countdownView.setLayoutParams(countdownParams);

        countdownView.setPadding((int) (5 * density), (int) (3 * density),
                (int) (5 * density), (int) (3 * density));
        countdownView.setTextColor(Color.WHITE);
        // setTextSize with a bare float takes the value in sp.
        countdownView.setTextSize(10);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setText(getCountdownText(seconds, isVideo));
        Drawable cDrawable;
        if (style == Style.LARGE_STYLE) {
            cDrawable = AdViewUtils.getAssetDrawable(context, getSkipImageName(isVideo, true));
        } else {
            cDrawable = AdViewUtils.getAssetDrawable(context, getSkipImageName(isVideo, false));
        }
        setBackground(countdownView, cDrawable);
        // VIDEO labels cannot be tapped. For every other type, a tap is forwarded to
        // listener.onClick through ClickHandler.
        if (adType != AdManager.AdType.VIDEO) {
            countdownView.setOnClickListener(new ClickHandler());
        }

        layout.addView(countdownView);
    }

    public TextView getCountdownView() {
        return countdownView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground(View view, Drawable drawable) {
        // Devices below JELLY_BEAN_MR1 take the older setBackgroundDrawable call; all others use
        // setBackground.
        if (AdDeviceInfo.DeviceInfo.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            listener.onClick();
        }
    }

    public void startCountdown(int millis) {
        // millis is only the delay before the first tick; each later tick follows 1000 ms after
        // the previous one.
        mainHandler.postDelayed(countdownRunnable, millis);
    }

    public static enum Style {
        NORMAL_STYLE,
        LARGE_STYLE
    }
}
