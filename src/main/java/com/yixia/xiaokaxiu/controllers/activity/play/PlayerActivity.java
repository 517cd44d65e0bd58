/*
 * Hosts a video player fragment and a comment fragment on one screen. Both are built from the
 * launching intent's extras, and comment additions and removals update the player's comment count.
 * Back presses and touches are intercepted first so that open layers close before normal handling:
 * the gifts view, then the comment input panel, then the emoji panel. A nested watcher runs on
 * every layout pass, infers the soft keyboard's height from the visible window frame, and passes
 * it to the comment fragment as an emoji height or top offset. The comment fragment receives a
 * reference to this activity, whose public helpers drive the player's content and the comment
 * panels.
 */
package com.yixia.xiaokaxiu.controllers.activity.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;

import unnamed.StatusBarHelper;
import unnamed.VideoCommentFragment;
import unnamed.VideoPlayListFragment;

/**
 * 播放界面
 */
public class PlayerActivity extends SXBaseActivity {
    /**
     * Value of the "from" extra, passed unchanged to the player fragment; the empty default is
     * replaced by whatever the bundle returns, including null when the key is absent.
     */
    private String source = "";
    private ArrayList<VideoModel> videoList;
    private VideoModel video;
    private String videoId;
    private String commentName;

    private VideoPlayListFragment playerFragment;
    private VideoCommentFragment commentFragment;
    private KeyboardHeightWatcher keyboardWatcher;
    /**
     * Value of the "keyboard" extra, false when absent, passed to the comment fragment as its
     * "fromChoicens" argument; the watcher keeps a separate flag of the same name.
     */
    private boolean keyboardShown;

    private float touchDeltaX;
    private float touchDeltaY;

    @Override
    protected void initTopNav() {
        // Keeps the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_activity_frame);
        finishActivityWith(PlayerActivity.class, this);
        // These fields must be filled before setupFragments runs, because it copies them into the
        // fragment arguments.
        Bundle bundle = getIntent().getExtras();
        source = bundle.getString("from");
        videoList = (ArrayList<VideoModel>) bundle.getSerializable("videoList");
        videoId = bundle.getString("videoid");
        video = (VideoModel)bundle.getSerializable("videomode");
        commentName = bundle.getString("commentname");
        keyboardShown = bundle.getBoolean("keyboard", false);
        setupFragments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher looks up comment_list_lay in the current layout, so it can only be built
        // once the content view is in place.
        keyboardWatcher = new KeyboardHeightWatcher(this);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Only wires the listener if setupFragments already created the comment fragment; each
        // added or removed comment then adjusts the player's displayed count.
        if (commentFragment != null) {
            commentFragment.setCommentChangeListener(new VideoCommentFragment.OnCommentChangeListener() {
                @Override
                public void onCommentAdded() {
                    if (playerFragment != null) {
                        playerFragment.increaseCommentCount();
                    }
                }

                @Override
                public void onCommentRemoved() {
                    if (playerFragment != null) {
                        playerFragment.decreaseCommentCount();
                    }
                }
            });
        }
    }

    @Override
    protected void initTopBar() {

    }

    /**
     * Creates each fragment at most once and copies the launch extras into its arguments. The
     * player fragment is created first because the comment fragment is given it as its panel
     * callback. Both are then placed into their containers with switchFragment.
     */
    private void setupFragments() {
        if (playerFragment == null) {
            playerFragment = new VideoPlayListFragment();
            Bundle args = new Bundle();
            args.putSerializable("videoList", videoList);
            args.putSerializable("videomode", video);
            args.putString("from", source);
            args.putString("videoid", videoId);
            playerFragment.setArguments(args);
        }
        if (commentFragment == null) {
            commentFragment = new VideoCommentFragment();
            Bundle args = new Bundle();
            args.putSerializable("videomode", video);
            args.putString("commentname", commentName);
            args.putBoolean("fromChoicens", keyboardShown);
            commentFragment.setArguments(args);
            commentFragment.setPlayerActivity(this);
            commentFragment.setPanelCallback(playerFragment);
        }

        switchFragment(playerFragment, R.id.menu_frame);
        switchFragment(commentFragment, R.id.comment_list_lay);
    }

    /**
     * Handles back in priority order and returns true when the event is consumed. Example: back
     * while the gifts view is visible hides that view and calls setCommentVisible(false); because
     * that branch ignores the action, both the down and the up events are consumed. With nothing
     * open, back goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;

        // The gifts view's notEnoughLay is hidden on any back event without consuming it; the
        // checks below still decide the result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && playerFragment != null
                && playerFragment.giftsView != null && playerFragment.giftsView.notEnoughLay != null
                && playerFragment.giftsView.notEnoughLay.getVisibility() == View.VISIBLE) {
            playerFragment.giftsView.notEnoughLay.setVisibility(View.GONE);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (playerFragment != null && playerFragment.giftsView != null && playerFragment
                    .giftsView.getVisibility() == View.VISIBLE) {
                playerFragment.giftsView.setVisibility(View.GONE);
                setCommentVisible(false);
                result = true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (commentFragment != null && !isCommentExpanded() && isKeyboardShown()) {
                    toggleComment(false);
                    result = true;
                } else {
                    // With the emoji panel open, back hides it and, if the comment panel is not
                    // shown, restores the player's content. The branch below repeats this for
                    // non-down events, so the matching up event is consumed too.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && commentFragment != null && isCommentExpanded()) {
                        commentFragment.hideEmojiPanel();
                        if (!isKeyboardShown()) {
                            setMenuVisible(false);
                        }
                        result = true;
                    } else {
                        result = super.dispatchKeyEvent(event);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && commentFragment != null && isCommentExpanded()) {
                commentFragment.hideEmojiPanel();
                if (!isKeyboardShown()) {
                    setMenuVisible(false);
                }
                result = true;
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * A down outside the comment editor hides the emoji panel and the soft keyboard, clears focus,
     * sets the menu state from the comment panel, and is consumed. Other actions go to the window
     * and then to onTouchEvent, as the platform's Activity dispatch does. The exception is an up
     * with either touch delta above 10 while no overlay shows, which is swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (commentFragment != null && commentFragment.isTouchOutsideEditor(v, ev)) {
                commentFragment.hideEmojiPanel();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                v.clearFocus();
                if (isKeyboardShown()) {
                    setMenuVisible(true);
                } else {
                    setMenuVisible(false);
                }
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Consumed only when the input method service is available; otherwise the down
                    // still reaches the views.
                    result = true;
                } else {
                    result = super.dispatchTouchEvent(ev);
                }
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {

            if (ev.getAction() == MotionEvent.ACTION_UP && (touchDeltaX > 10.0f || touchDeltaY > 10.0f)
                    && !isOverlayShowing()) {
                result = true;
            } else if (getWindow().superDispatchTouchEvent(ev)) {
                result = true;
            } else {
                result = onTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * True when the gifts view is visible or the emoji panel is shown; the second condition also
     * requires a player fragment.
     */
    private boolean isOverlayShowing() {
        return (this.playerFragment != null && this.playerFragment.giftsView != null && this.playerFragment
               .giftsView.getVisibility() == View.VISIBLE) || (this.playerFragment != null && this
               .commentFragment != null && isCommentExpanded());
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_slide_right_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments see every request code, player first, and must pick out their own.
        if (playerFragment != null) {
            playerFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True hides the comment fragment and false shows it. commitAllowingStateLoss lets the
     * transaction run even after the activity state has been saved.
     */
    public void setCommentVisible(boolean visible) {
        if (commentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null) {
                if (visible) {
                    ft.hide(commentFragment).commitAllowingStateLoss();
                } else {
                    ft.show(commentFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Sets the comment input panel and the menu flag to the same value, so opening the panel also
     * hides the player's content.
     */
    public void toggleComment(boolean visible) {
        if (commentFragment != null) {
            commentFragment.setCommentPanelVisible(visible);
            if (visible) {
                setMenuVisible(true);
            } else {
                setMenuVisible(false);
            }
        }
    }

    /**
     * The flag goes straight to setContentHidden, so true hides the player fragment's content and
     * false restores it.
     */
    public void setMenuVisible(boolean visible) {
        if (playerFragment != null) {
            playerFragment.setContentHidden(visible);
        }
    }

    /**
     * Hides the emoji panel and restores the player's content, leaving the comment input panel
     * itself unchanged.
     */
    public void closeComment() {
        if (commentFragment != null) {
            commentFragment.hideEmojiPanel();
        }
        setMenuVisible(false);
    }

    /**
     * Reports the comment fragment's input panel state, not the input method's; false without a
     * comment fragment.
     */
    public boolean isKeyboardShown() {
        if (commentFragment != null) {
            return commentFragment.isCommentPanelShown();
        }
        return false;
    }

    /**
     * Reports whether the emoji panel is shown, which back and touch handling treat as the
     * expanded state; false without a comment fragment.
     */
    public boolean isCommentExpanded() {
        if (commentFragment != null) {
            return commentFragment.isEmojiPanelShown();
        }
        return false;
    }

    public void setVideoModel(VideoModel videoModel) {
        if (commentFragment != null) {
            commentFragment.setVideoModel(videoModel);
        }
    }

    public class KeyboardHeightWatcher {

        private View commentListView;
        private RelativeLayout.LayoutParams commentListParams;
        /**
         * Visible height from the last handled layout; starting at 0 makes the first layout pass
         * always run the check.
         */
        private int previousHeight;
        private boolean keyboardShown;

        private KeyboardHeightWatcher(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            commentListView = activity.findViewById(R.id.comment_list_lay);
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
            // Repeated layouts at an unchanged visible height are ignored.
            if (visibleHeight != previousHeight) {
                int rootHeight = commentListView.getRootView().getHeight();
                // Example: a root of 1920 and a visible frame of 1100 give 820, above 1920 / 4 =
                // 480, so the open branch runs; a visible frame of 1860 gives 60 and takes the
                // closed branch.
                int keyboardHeight = rootHeight - visibleHeight;

                // the keyboard counts as open once it covers more than a quarter of the root view
                if (keyboardHeight > rootHeight / 4) {
                    if (commentFragment != null) {
                        commentFragment.setEmojiHeight(keyboardHeight);
                    }
                    setMenuVisible(true);
                    keyboardShown = true;
                } else {
                    if (commentFragment != null) {
                        // Below the threshold, the small remainder becomes the comment fragment's
                        // top offset, the menu follows the comment panel, and immersive mode is
                        // entered again.
                        commentFragment.setTopOffset(keyboardHeight);
                    }
                    if (isKeyboardShown()) {
                        setMenuVisible(true);
                    } else {
                        setMenuVisible(false);
                    }
                    StatusBarHelper.of(getWindow()).enterImmersiveMode();
                    keyboardShown = false;
                }
                commentListView.requestLayout();
                // Updated after requestLayout, so a later layout at the same height does nothing.
                previousHeight = visibleHeight;
            }
        }

        /**
         * Height of the window area left visible by system decorations and the keyboard, from
         * getWindowVisibleDisplayFrame.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            commentListView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
    }
}
