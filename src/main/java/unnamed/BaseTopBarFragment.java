/*
 * Base fragment for screens with a top bar and a loading dialog tied to HTTP requests.
 * onCreateView takes the root from the subclass's createView. onActivityCreated then builds the
 * dialog and runs initTopBar, initViews, initData, initListeners and onViewReady in that order.
 * Request callbacks go through handler: onRequestDone posts message 65537, which onMessage turns
 * into showLoading, and onRequestResult cancels any pending message and hides the dialog. Top-bar
 * buttons found by id send clicks to onClick, and the left image button switches to back
 * navigation when the fragment manager has back-stack entries.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.R;

import java.lang.reflect.Field;

public abstract class BaseTopBarFragment extends Fragment implements View.OnClickListener, HttpRequest.ResponseListener {

    public boolean loaded = false;
    /**
     * Activity的消息 请使用MessageHandler
     */
    protected Handler handler = new MessageHandler();
    /**
     * 当前页面的标题
     */
    protected String title;
    /**
     * Activity
     */
    protected Activity activity = getActivity();
    /**
     * 页面的根视图缓存
     */
    protected View rootView;
    /**
     * 当上topbar左侧按钮为ImageButton则取
     */
    protected ImageButton ibLeft;
    /**
     * 当上topbar右侧按钮为ImageButton则取
     */
    protected ImageButton ibRight;
    /**
     * 当上topbar左侧按钮为Button则取
     */
    protected Button btLeft;
    /**
     * 当上topbar右侧按钮为Button则取
     */
    protected Button btRight;
    /**
     * TopBar中间的标题栏中的标题
     */
    protected TextView tvTitle;
    /**
     * TopBar中间的标题栏中的标题图片
     */
    protected ImageView ivTitle;
    /**
     * 页面的等待框
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned here because the fragment is attached by now; onMessage, showLoading and
        // hideLoading all read this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        // On first creation ibLeft is still null here, since initTopBar only finds it later in
        // onActivityCreated and calls initBackButton again.
        initBackButton();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is built before the init hooks run, so showLoading and hideLoading, which
        // dereference it, can be used from them but not before this point.
        loadingDialog = createLoadingDialog();


        initTopBar();
        initViews();
        initData();
        initListeners();
        onViewReady();
    }

    protected void onViewReady() {
        if (getActivity() != null && !getActivity().isFinishing()) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with false; subclasses override onVisible to react.
        onVisible(false);
    }

    /**
     * 页面恢复显示时以false调用.
     *
     * @param isTouch
     */
    protected void onVisible(boolean isTouch) {

    }

    /**
     * 初始化顶部操作栏
     */
    protected void initTopBar() {
        if (rootView != null) {
            // A missing id leaves the field null, so a layout may contain any subset of these
            // views; each null field is skipped when listeners are attached below.
            ibLeft = (rootView.findViewById(R.id.ibt_top_nav_left) != null)
                    ? (ImageButton) rootView.findViewById(R.id.ibt_top_nav_left) : null;
            btLeft = (rootView.findViewById(R.id.bt_top_nav_left) != null)
                    ? (Button) rootView.findViewById(R.id.bt_top_nav_left) : null;
            ibRight = (rootView.findViewById(R.id.ibt_top_nav_right) != null)
                    ? (ImageButton) rootView.findViewById(R.id.ibt_top_nav_right) : null;
            btRight = (rootView.findViewById(R.id.bt_top_nav_right) != null)
                    ? (Button) rootView.findViewById(R.id.bt_top_nav_right) : null;
            tvTitle = (rootView.findViewById(R.id.tv_top_nav_title) != null)
                    ? (TextView) rootView.findViewById(R.id.tv_top_nav_title) : null;
            ivTitle = (rootView.findViewById(R.id.itv_top_nav_title) != null)
                    ? (ImageView) rootView.findViewById(R.id.itv_top_nav_title) : null;

            if (ibLeft != null) {
                ibLeft.setOnClickListener(this);
            }

            if (btLeft != null) {
                btLeft.setOnClickListener(this);
            }

            if (ibRight != null) {
                ibRight.setOnClickListener(this);
            }

            if (btRight != null) {
                btRight.setOnClickListener(this);
            }

            // Called after ibLeft is found, so when the back stack is non-empty the back listener
            // replaces the onClick listener just set.
            initBackButton();
        }
    }

    /**
     * The title is stored even when the layout has no title TextView.
     */
    protected void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(this.title);
        }
    }

    /**
     * Overridable factory; it uses the activity field, so it must not run before onCreate.
     */
    protected LoadingDialog createLoadingDialog() {
        return new LoadingDialog(activity);
    }

    @Override
    public void onClick(View v) {
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListeners();

    protected void initData() {
    }

    protected void onMessage(Message msg) {
        if (activity != null && !activity.isFinishing()) {
            // 65537 is the only code handled, the one onRequestDone posts; the finishing check
            // stops the dialog from showing on an activity that is going away.
            switch (msg.what) {
                // 显示等待框
                case 65537:
                    this.showLoading(activity);
                    break;
                default:
                    break;
            }

        }
    }

    protected void initBackButton() {
        // The button is made visible only when there is a back-stack entry to pop; otherwise its
        // visibility is left as the layout set it.
        if (ibLeft != null && (getFragmentManager() != null) && (getFragmentManager().getBackStackEntryCount() > 0)) {
            ibLeft.setVisibility(View.VISIBLE);
            ibLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });
        }
    }

    protected void onBackClick(View view) {
        goBack();
    }

    /**
     * 返回到上一个Fragment
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // Posting instead of showing directly lets onRequestResult's removeMessages cancel the
        // dialog if the result arrives before the message is handled.
        handler.sendEmptyMessage(65537);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        handler.removeMessages(65537);
        hideLoading();
    }

    protected void showLoading(Context context) {
        // isShowing prevents repeated show calls; the context argument is ignored and the activity
        // field is used instead.
        if (activity != null && !activity.isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private child-manager field to null
            // after detach; if the field is not found, or access fails, a RuntimeException is
            // thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so onMessage cannot run after the fragment is destroyed.
        this.removeMessages();
    }

    protected void removeMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Non-static inner class, so handleMessage can reach the enclosing fragment's onMessage.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }

    }
}
