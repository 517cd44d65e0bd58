/*
 * Shows a video's comments as a standalone screen, passing the "videomode" extra to a single
 * comment fragment. Back first closes the emoji panel, and a touch outside the editor hides the
 * soft keyboard. A mostly rightward drag of more than 300 pixels closes the screen. A keyboard
 * watcher started in onCreate feeds the keyboard height to the fragment on each layout pass, and
 * finishing asks the fragment to set its comment-count result.
 */
package com.yixia.xiaokaxiu.controllers.activity.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;

import unnamed.StatusBarHelper;
import unnamed.StatusBarUtils;
import unnamed.VideoCommentFragment;

public class PlayerCommentActivity extends SXBaseActivity {

    private VideoCommentFragment commentFragment;
    private VideoModel video;

    /**
     * Swipe tracking since the last down: the previous pointer position, a signed horizontal total
     * and an absolute vertical total.
     */
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.comment_list_frame);
        video = (VideoModel) getIntent().getSerializableExtra("videomode");
        setupCommentFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher is not stored; the layout listener it registers refers to it and keeps it
        // running.
        new CommentKeyboardWatcher(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTopBar() {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setTopBarColor(this, getTopBarView(), getTitleBarColor());
    }

    @Override
    public void finish() {
        // The fragment sets its comment-count result before super.finish, and the exit then uses
        // the slide-out animation.
        if (commentFragment != null) {
            commentFragment.setCommentCountResult();
        }
        super.finish();
        overridePendingTransition(R.anim.activity_bottom_out_login, android.R.anim.fade_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // While the emoji panel is shown, back only hides it and consumes the event; otherwise
        // normal handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && commentFragment != null
                && commentFragment.isEmojiPanelShown()) {
            commentFragment.hideEmojiPanel();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new gesture, so totals from an earlier drag never carry over.
                totalDx = totalDy = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();

                // Horizontal steps are summed with their sign, so back-and-forth motion cancels
                // out. Example: moves of (+120, 10), (+100, -15) and (+90, 5) give totalDx 310 and
                // totalDy 30.
                totalDx += x - lastX;
                totalDy += Math.abs(y - lastY);

                // a mostly horizontal swipe to the right closes the screen
                if (x > lastX && totalDx > totalDy && totalDx > 300 &&
                        commentFragment != null && !commentFragment.isEmojiPanelShown()) {
                    // Returning false skips the rest of dispatch, so no view receives this move.
                    // The current step must also move right. With the sample moves above, the
                    // third move closes the screen, since 310 exceeds both 300 and 30.
                    finish();
                    return false;
                }

                // The position advances only after the swipe check, so each step is measured from
                // the previous move.
                lastX = x;
                lastY = y;
                break;
        }

        boolean result;
        // A down outside the editor hides the emoji panel and the keyboard, clears focus, and is
        // consumed when the input method service exists.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (commentFragment != null && commentFragment.isTouchOutsideEditor(v, ev)) {
                commentFragment.hideEmojiPanel();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                v.clearFocus();

                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    result = true;
                } else {
                    result = super.dispatchTouchEvent(ev);
                }
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            // Other actions go to the window and then to onTouchEvent, as the platform's Activity
            // dispatch does.
            if (getWindow().superDispatchTouchEvent(ev)) {
                result = true;
            } else {
                result = onTouchEvent(ev);

            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates the fragment once, with only the video as its argument, and places it in
     * comment_list.
     */
    private void setupCommentFragment() {
        if (commentFragment == null) {
            commentFragment = new VideoCommentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("videomode", video);
            commentFragment.setArguments(bundle);
        }
        switchFragment(commentFragment, R.id.comment_list);
    }

    /**
     * Detects the soft keyboard on every global layout by comparing the visible frame height with
     * the root height; unlike the player screen, it changes no menu state.
     */
    public class CommentKeyboardWatcher {
        private View commentListView;
        private RelativeLayout.LayoutParams commentListParams;
        private int previousHeight;
        private boolean keyboardShown;

        private CommentKeyboardWatcher(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            commentListView = activity.findViewById(R.id.comment_list);
            content.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            checkKeyboardHeight();
                        }
                    });
            this.commentListParams = (RelativeLayout.LayoutParams) commentListView.getLayoutParams();
        }

        private void checkKeyboardHeight() {
            int visibleHeight = getVisibleHeight();
            if (visibleHeight != previousHeight) {
                int rootHeight = commentListView.getRootView().getHeight();
                // Example: a root of 2000 and a visible frame of 1200 give 800, above 500, which
                // becomes the emoji height; a visible frame of 1950 gives 50, which becomes the
                // top offset and re-enters immersive mode.
                int keyboardHeight = rootHeight - visibleHeight;

                // the keyboard counts as open once it covers more than a quarter of the root view
                if (keyboardHeight > rootHeight / 4) {
                    if (commentFragment != null) {
                        commentFragment.setEmojiHeight(keyboardHeight);
                    }
                    keyboardShown = true;
                } else {
                    if (commentFragment != null) {
                        commentFragment.setTopOffset(keyboardHeight);
                    }
                    StatusBarHelper.of(getWindow()).enterImmersiveMode();
                    keyboardShown = false;
                }
                commentListView.requestLayout();
                // Updated after requestLayout, so a later layout at the same height is ignored.
                previousHeight = visibleHeight;
            }
        }

        private int getVisibleHeight() {
            Rect r = new Rect();
            commentListView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
    }
}
