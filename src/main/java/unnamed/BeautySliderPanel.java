/*
 * Drives a two-slider beauty panel. Each child of the beauty_content view is bound to a
 * BeautySlider. Live changes from a slider go through dispatchSliderValue to the SliderListener,
 * and applied values go through applyBeautyValue into BeautySettings along with an event report.
 * All three value paths read the shared beautyMode flag, which chooses between the plain
 * BeautySettings accessors and their BackCamera variants. toggleMode flips that flag and reloads
 * every slider from the newly chosen set. A touch on the container above the slider area hides the
 * panel.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.garvoza.publish.R;

/***
 * 美颜面板，包括 磨皮 美白 两种调节项
 */
public class BeautySliderPanel {
    @NonNull
    private Activity activity;
    @NonNull
    private SliderListener listener;
    @NonNull
    private View container;
    @NonNull
    private ArrayList<BeautySlider> sliders = new ArrayList<>();
    /**
     * sliderTypes and sliderLabels are read by the same index as content's children and as the
     * sliders list, so all three orders must stay aligned. Type 0 goes to the buffing calls and
     * type 1 to the whitening calls.
     */
    @NonNull
    private int[] sliderTypes;
    @NonNull
    private String[] sliderLabels;

    /**
     * True selects the plain BeautySettings accessors and false the BackCamera ones. It starts
     * true, so sliders are first loaded from the plain values.
     */
    private boolean beautyMode = true;

    public BeautySliderPanel(@NonNull Activity activity, @NonNull View container,
                        @NonNull SliderListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.sliderTypes = new int[]{0, 1};
        this.sliderLabels = new String[]{"磨皮", "美白"};

        setupViews();
    }



    private void setupViews() {
        // If there is no beauty_content child, no slider is created and sliders stays empty, so
        // toggleMode has nothing to refresh.
        final ViewGroup content = (ViewGroup) container.findViewById(R.id.beauty_content);
        container.setOnTouchListener(new View.OnTouchListener() {
            /***
             * 点击调节区域上方时隐藏面板并消费事件，其余事件不拦截
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top[] = new int[2];
                content.getLocationOnScreen(top);
                // top[1] is the screen y of content's top edge, and getRawY is also in screen
                // coordinates. For example, a touch at y 300 with content starting at y 800 hides
                // the panel and is consumed.
                if (event.getRawY() < top[1]) {
                    hide();
                    return true;
                }
                return false;
            }
        });
        if (content != null) {
            // 拦截事件
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch on content keeps taps inside the slider area from
                    // reaching the container listener, which would otherwise hide the panel.
                    return true;
                }
            });
            // Children are paired with sliderTypes and sliderLabels by index, so content must not
            // have more children than those two-entry arrays hold.
            for (int i = 0; i < content.getChildCount(); ++i) {
                BeautySlider slider = new BeautySlider();
                slider.setListener(new BeautySlider.Listener() {
                    @Override
                    public void onDispatch(int type, float value) {
                        dispatchSliderValue(type, value);
                    }

                    @Override
                    public void onApply(int type, float value) {
                        applyBeautyValue(type, value);
                    }
                });
                int type = sliderTypes[i];
                slider.bind(content.getChildAt(i), activity,
                        sliderLabels[i], getSliderValue(type), type);
                sliders.add(slider);
            }
        }
    }

    /***
     * 换算滑动数值后分发给监听者
     */
    private void dispatchSliderValue(int type, float value) {
        // The listener receives the value after scaling, not the raw slider value. beautyMode
        // picks the plain scale methods or the BackCamera ones, and types other than 0 and 1 are
        // ignored.
        if (beautyMode) {
            switch (type) {
                case 0:
                    listener.onBuffingChanged(BeautySettings.scaleSmooth(value));
                    break;
                case 1:
                    listener.onWhiteChanged(BeautySettings.scaleWhiten(value));
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    listener.onBuffingChanged(BeautySettings.scaleSmoothBackCamera(value));
                    break;
                case 1:
                    listener.onWhiteChanged(BeautySettings.scaleWhitenBackCamera(value));
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 保存美颜数值并上报统计事件
     */
    private void applyBeautyValue(int type, float value) {
        if (beautyMode) {
            switch (type) {
                case 0:
                    BeautySettings.setSmooth(activity, value);
                    break;
                case 1:
                    BeautySettings.setWhiten(activity, value);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    BeautySettings.setSmoothOnBackCamera(activity, value);
                    break;
                case 1:
                    BeautySettings.setWhitenOnBackCamera(activity, value);
                    break;
                default:
                    break;
            }
        }
        // The report depends only on type, so both modes send the same event name for the same
        // slider.
        switch (type) {
            case 0:
                PublishUmengReporter.reportEvent(activity, "publish_sensebeauty_buffing",
                        "publish_sensebeauty_buffing");
                break;
            case 1:
                PublishUmengReporter.reportEvent(activity, "publish_sensebeauty_white",
                        "publish_sensebeauty_white");
                break;
            default:
                break;
        }
    }

    /***
     * 获取滤镜原值
     */
    private float getSliderValue(int type) {
        // Types other than 0 and 1 fall through and yield 0.
        float value = 0;
        if (beautyMode) {
            switch (type) {
                case 0:
                    value = BeautySettings.getSmoothRaw(activity);
                    break;
                case 1:
                    value = BeautySettings.getWhitenRaw(activity);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    value = BeautySettings.getSmoothOnBackCamera(activity);
                    break;
                case 1:
                    value = BeautySettings.getWhitenOnBackCamera(activity);
                    break;
                default:
                    break;
            }
        }
        return value;
    }



    public void show() {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public boolean hide() {
        boolean wasVisible;
        // Any state other than GONE, INVISIBLE included, is hidden here and reported as true. The
        // method therefore returns true only when this call changed the visibility.
        if (container.getVisibility() != View.GONE) {
            wasVisible = true;
            container.setVisibility(View.GONE);
        } else {
            wasVisible = false;
        }
        return wasVisible;
    }

    /***
     * 切换模式，并更新面板的属性值
     */
    public void toggleMode() {
        // After the flip, each slider is given the value stored for the other mode, read through
        // getSliderValue by its type.
        beautyMode = !beautyMode;
        for (int i = 0; i < sliders.size(); ++i) {
            int type = sliderTypes[i];
            sliders.get(i).setValue(getSliderValue(type));
        }
    }


    /**
     * Receives scaled values: onBuffingChanged for type 0 sliders and onWhiteChanged for type 1.
     */
    public interface SliderListener {
        void onBuffingChanged(float value);

        void onWhiteChanged(float value);
    }
}
