/*
 * Hosts the special-effects editing panel: it inflates a layout with a filter page and a time
 * page, switches between them through the tab view, and slides the menu in and out with 500 ms
 * translationY animations. Both pages get this view's Handler, and message 10001 makes
 * handleProgressMessage read the listener's playback progress, post itself again 25 ms later and
 * push the value into the page the tab shows. The `model` field holds the last saved
 * configuration. Save commits the native shake filter, copies both pages' state into that model,
 * reports it and re-applies it. Cancel compares the model with a fresh snapshot and either
 * discards at once or asks first through a dialog.
 */
package com.yixia.xiaokaxiu.view.specialeffects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.SpecialEffectModel;
import com.yixia.xiaokaxiu.view.record.SpecialEffectTabView;

import unnamed.DensityUtils;
import unnamed.WindowUtils;

/**
 * 特效控制view
 */
public class SpecialEffectsView extends RelativeLayout implements View.OnClickListener, SpecialEffectTabView.TabListener{

    /**
     * Kept for inflation, the dip2px offsets of the slide animations and the discard dialog;
     * showDiscardDialog and its negative button cast it to Activity.
     */
    private Context context;

    private TextView cancelView;
    private TextView saveView;
    private SEFilterView filterView;
    private SETimeView timeView;
    private RelativeLayout menuLayout;
    private SpecialEffectTabView tabView;

    /** 已保存的特效配置 */
    private SpecialEffectModel model = new SpecialEffectModel();

    /** 特效编辑状态的监听 */
    private SpecialEffectListener listener;

    /**
     * Native editing interface, used here only to commit or cancel the shake filter.
     */
    private YXVideoEditInterface videoEditInterface = YXVideoEditInterface.getInstance();
    /**
     * Slide distance in dp that is passed to dip2px; it starts at 228, and hideTabs lowers it to
     * 182.5 so later slides match the shorter menu.
     */
    private float menuHeight = 228;

    /**
     * Shared with filterView and timeView through setHandler; it is created without a Looper
     * argument, so its messages run on the thread that constructed this view.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleProgressMessage(msg);
        }
    };

    public SpecialEffectsView(final Context context) {
        this(context, null);
    }

    public SpecialEffectsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, inflation and listener binding are skipped and every child
        // field stays null; clearEffects, stopPreview and hideTabs check for null before using
        // them.
        if(isInEditMode()) {
            return;
        }
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the children directly and returns this view,
        // so findViewById on either reaches the same children.
        View volumeMenuView = LayoutInflater.from(this.context).inflate(R.layout.special_effect_view_layout, this);
        cancelView = (TextView) findViewById(R.id.cancel);
        saveView = (TextView) findViewById(R.id.save);
        menuLayout = (RelativeLayout) findViewById(R.id.special_effect_menu_layout);
        filterView = (SEFilterView) findViewById(R.id.special_effect_filter_view);
        timeView = (SETimeView) findViewById(R.id.special_effect_time_view);
        // Both pages get the same handler, so they work with the message queue that
        // handleProgressMessage reads.
        filterView.setHandler(handler);
        timeView.setHandler(handler);
        tabView = (SpecialEffectTabView) volumeMenuView.findViewById(R.id.special_effect_tab);
    }

    private void bindListeners() {
        tabView.setListener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    /**
     * view点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                cancelEdit();
                break;
            case R.id.save:
                // Save does nothing without a listener. With one, it commits the native filter,
                // closes the edit, copies both pages' state into the stored model, reports it, and
                // then re-applies it so both pages show the saved state.
                if (listener != null){
                    saveEffects();
                    listener.onEditFinished();
                    model.setDistances(filterView.getSeFilterDistance());
                    model.setSeTimeModel(timeView.getSeTimeModel());
                    listener.onEffectsChanged(model);
                    applyModel(model);
                }
                break;
        }

    }

    /**
     * Equality between the saved model and a fresh snapshot of both pages decides the path: an
     * unchanged state cancels the native filter and closes at once, and any difference asks for
     * confirmation first.
     */
    public void cancelEdit() {
        if(model.equals(getSpecialEffectModel())){
            cancelEffects();
            listener.onEditFinished();
        } else{
            showDiscardDialog();
        }
    }

    /**
     * 获取当前特效配置的model
     * @return
     */
    public SpecialEffectModel getSpecialEffectModel(){
        // A new object is built on each call, so comparing it with `model` compares page state
        // rather than the saved object with itself.
        SpecialEffectModel specialEffectModel = new SpecialEffectModel(filterView.getSeFilterDistance(), timeView.getSeTimeModel());
        return specialEffectModel;
    }

    public void slideIn() {
        // The whole view becomes visible before the animation, and the menu then moves from the
        // dip2px(menuHeight) offset up to 0; with 228 dp it starts 228 dp below its resting place.
        this.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorSlideIn = ObjectAnimator.ofFloat(menuLayout, "translationY", DensityUtils.dip2px(context, menuHeight),0);
        objectAnimatorSlideIn.setDuration(500);
        objectAnimatorSlideIn.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // filterView.onShow runs at animation start whichever tab is selected.
                filterView.onShow();
                menuLayout.setVisibility(View.VISIBLE);
            }

        });
        objectAnimatorSlideIn.start();
    }

    public void slideOut() {
        // Reverse slide. At the end the menu becomes GONE and the whole view INVISIBLE rather than
        // GONE, so it keeps its place in the parent layout.
        ObjectAnimator objectAnimatorSlideOut = ObjectAnimator.ofFloat(menuLayout, "translationY", 0, DensityUtils.dip2px(context, menuHeight));
        objectAnimatorSlideOut.setDuration(500);
        objectAnimatorSlideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuLayout.setVisibility(View.GONE);
                SpecialEffectsView.this.setVisibility(View.INVISIBLE);
            }
        });
        objectAnimatorSlideOut.start();
    }

    /**
     * 处理接收到的消息
     * @param msg
     */
    protected void handleProgressMessage(Message msg) {
        // Only 10001 is handled; every other code is ignored.
        switch (msg.what){
            case 10001:
                // Without a listener nothing is posted again, so the polling loop ends here.
                if (listener != null) {
                    float currentProgress = listener.getCurrentProgress();
                    // Posting again before the update keeps the loop running. 1000/40 is 25 ms,
                    // which gives about 40 progress updates a second.
                    handler.sendEmptyMessageDelayed(10001,1000/40);
                    // Tab 0 drives the filter page and tab 1 the time page; any other position
                    // only keeps the loop going.
                    switch (tabView.getPosition()){
                        case 0:
                            filterView.setProgress(currentProgress);
                            // Calling setFromUser(false) after setProgress marks this progress as
                            // coming from playback.
                            filterView.setFromUser(false);
                            break;
                        case 1:
                            timeView.setProgress(currentProgress);
                            timeView.setFromUser(false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * tab页面切换点击控制
     * @param position
     */
    @Override
    public void onTabChanged(int position) {
        // Shows one page, hides the other and tells the hidden page through onTabHidden; any
        // position other than 0 or 1 leaves both pages as they are.
        switch (position){
            case 0:
                timeView.setVisibility(View.GONE);
                filterView.setVisibility(View.VISIBLE);
                timeView.onTabHidden();
                break;
            case 1:
                timeView.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
                filterView.onTabHidden();
                break;
            default:
                break;
        }
    }

    /**
     * Routed to the page that the tab currently selects, the same way as resetProgress.
     */
    public void setFromUser(boolean fromUser) {
        switch (tabView.getPosition()){
            case 0:
                filterView.applyFromUser(fromUser);
                break;
            case 1:
                timeView.applyFromUser(fromUser);
                break;
            default:
                break;
        }
    }

    public void resetProgress() {
        switch (tabView.getPosition()){
            case 0:
               filterView.resetProgress();
                break;
            case 1:
                timeView.resetProgress();
                break;
            default:
                break;
        }
    }

    private void showDiscardDialog() {
        // The dialog body is a centered single-line TextView that is cut off with an ellipsis at
        // the end.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10,30,10,10);
        textView.setTextSize(17);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText("确定放弃添加特效?");
        // Because the dialog is not cancelable, only its two buttons can close it.
        new AlertDialog.Builder(context, R.style.dialog)
                .setView(textView)
                .setPositiveButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancelEffects runs even without a listener; with a listener it also
                        // closes the edit and restores both pages from the saved model.
                        cancelEffects();
                        if (listener != null){
                            cancelEffects();
                            listener.onEditFinished();
                            applyModel(model);
                        }
                    }
                }).setNegativeButton(R.string.record_camera_cancel_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The context cast throws ClassCastException if the view was not created
                        // with an Activity.
                        WindowUtils.refreshWindow(((Activity)context).getWindow());
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * 应用保存的特效model
     * @param model
     */
    public void applyModel(SpecialEffectModel model){
        // Stores the given object itself, so a later Save writes into this same instance, then
        // pushes its time model and distances into the two pages.
        this.model = model;
        timeView.applySeTimeModel(model.getSeTimeModel());
        filterView.applyDistances(model.getDistances());
    }

    /**
     * 清除所有的特效
     */
    public void clearEffects() {
        // Both pages stay null when the view was built in edit mode.
        if (filterView == null || timeView == null){
            return;
        }
        filterView.clearEffects();
        timeView.clearEffects();
    }

    /**
     * 提交当前选中的特效
     */
    private void saveEffects(){
        // Commits the native shake filter and then notifies the filter page; cancelEffects does
        // the same with cancelShakeFilter, and both end with onFilterCommitted.
        videoEditInterface.saveShakeFilter();
        if (filterView != null){
            filterView.onFilterCommitted();
        }
    }

    private void cancelEffects(){
        videoEditInterface.cancelShakeFilter();
        if (filterView != null){
            filterView.onFilterCommitted();
        }
    }

    /**
     * Stops both pages' previews whichever tab is showing.
     */
    public void stopPreview() {
        if (filterView != null){
            filterView.stopPreview();
        }
        if (timeView != null){
            timeView.stopPreview();
        }
    }

    /**
     * 隐藏tab页面，并缩小菜单高度
     */
    public void hideTabs(){
        // Only the layout params height is changed here, to dip2px of 182.5 dp; the smaller
        // menuHeight also shortens the next slideIn and slideOut.
        if (tabView != null){
            tabView.setVisibility(GONE);
            menuHeight = 182.5f;
            menuLayout.getLayoutParams().height = DensityUtils.dip2px(context, menuHeight);
        }
    }
    /**
     * Registers the host callback that Save, progress polling and the discard dialog need before
     * they reach the host.
     */
    public void setOnSeStateChangeListener(SpecialEffectListener onMeRecodStateChageListener) {
        this.listener = onMeRecodStateChageListener;
    }

    /**
     * 特效编辑状态的监听器
     */
    public interface SpecialEffectListener{
        /**
         * Called when the edit closes after Save, Cancel or a confirmed discard;
         * getCurrentProgress is polled every 25 ms, and onEffectsChanged receives the saved model.
         */
        void onEditFinished();
        float getCurrentProgress();
        void onEffectsChanged(SpecialEffectModel model);
    }
}
