/*
 * Presents the feature bar inside a FrameLayout. On construction it builds the buttons through
 * FeatureBarBuilder, sizes them, adds the bar, and arranges for a touch above the bar to hide the
 * whole container. A button click hides the container and routes by view id to one FeatureActions
 * method. The sing and face-detect buttons start hidden. Their show methods reveal them and rerun
 * width equalization, because each button's width depends on how many are visible.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;

public class LiveFeaturesPanel  {
    @NonNull
    private FrameLayout container;
    @NonNull
    private FeatureActions actions;
    @NonNull
    private Activity activity;
    @NonNull
    private FeatureBarBuilder builder;
    @Nullable
    private FlexboxLayout panel;

    public LiveFeaturesPanel(
            @NonNull FrameLayout container,
            @NonNull FeatureActions actions,
            @NonNull Activity activity) {
        this.actions = actions;
        this.container = container;
        this.activity = activity;
        this.builder = new FeatureBarBuilder(this.activity, new FeatureClickHandler());
        // createPanel must run before refreshPanel, which does nothing while panel is null. Widths
        // are set before the bar is added, and with the three buttons visible at first each takes
        // a third of the inner width.
        panel = createPanel();
        refreshPanel();
        container.addView(panel);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (panel != null) {
                    int top[] = new int[2];
                    panel.getLocationOnScreen(top);
                    // Touches above the bar's top edge, compared in screen coordinates, hide the
                    // container and are consumed. All other touches are left unhandled.
                    if (event.getRawY() < top[1]) {
                        hide();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    class FeatureClickHandler implements FeatureBarBuilder.ItemClickListener {

        @Override
        public void onItemClick(View view) {
            // The container is hidden before any action runs, whichever button was clicked. An id
            // not listed below only hides the panel.
            hide();
            if (view.getId() == R.id.live_sing) {
                // Only the sing button reports an event before its action.
                PublishUmengReporter.reportEvent(activity, "publish_ktv", "publish_ktv");
                actions.onKtvClick();
            } else if (view.getId() == R.id.live_beauty) {
                actions.onBeautyClick();
            } else if (view.getId() == R.id.live_camera_switch) {
                actions.onCameraSwitchClick();
            } else if (view.getId() == R.id.live_mirror) {
                actions.onMirrorClick();
            } else if (view.getId() == R.id.live_face_detect) {
                actions.onFaceDetectClick();
            }
        }
    }

    public interface FeatureActions {
        void onKtvClick();

        void onBeautyClick();

        void onCameraSwitchClick();

        void onMirrorClick();

        void onFaceDetectClick();
    }

    public void show() {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when this call moved the container from a state other than GONE to GONE.
     */
    public boolean hide() {
        boolean wasVisible;
        if (container.getVisibility() != View.GONE) {
            wasVisible = true;
            container.setVisibility(View.GONE);
        } else {
            wasVisible = false;
        }
        return wasVisible;
    }

    public void showSingButton() {
        // The lookup runs through container, so it only finds the button once the panel has been
        // added. An already visible button skips the refresh. Revealing sing while three buttons
        // are visible gives four, so each width drops from a third to a quarter.
        View singButton = container.findViewById(R.id.live_sing);
        if (singButton != null) {
            if (singButton.getVisibility() != View.VISIBLE) {
                singButton.setVisibility(View.VISIBLE);
                refreshPanel();
            }
        }
    }

    public void showFaceDetectButton() {
        View faceDetectButton = container.findViewById(R.id.live_face_detect);
        if (faceDetectButton != null) {
            if (faceDetectButton.getVisibility() != View.VISIBLE) {
                faceDetectButton.setVisibility(View.VISIBLE);
                refreshPanel();
            }
        }
    }




    /**
     * While panel is null, the widths are left untouched.
     */
    private void refreshPanel() {
        if (this.panel != null) {
            builder.equalizeButtonWidths(this.panel);
        }
    }

    /**
     * The addView order is the order of the buttons in the bar.
     */
    private FlexboxLayout createPanel() {
        FlexboxLayout panel = builder.createContainer();
        panel.addView(builder.createButton(R.id.live_sing, R.drawable.live_feature_sing_selector,
                "点歌", View.GONE));
        panel.addView(builder.createButton(R.id.live_beauty, R.drawable.live_feature_beauty_selector,
                "美颜", View.VISIBLE));
        panel.addView(builder.createButton(R.id.live_camera_switch, R.drawable.live_feature_camera_switch_selector,
                "反转", View.VISIBLE));
        panel.addView(builder.createButton(R.id.live_mirror, R.drawable.live_feature_mirror_selector,
                "镜像", View.VISIBLE));
        // Face detection starts hidden and appears only through showFaceDetectButton.
        panel.addView(builder.createButton(R.id.live_face_detect, R.drawable.live_material_default_image,
                "贴纸", View.GONE));
        return panel;
    }

}
