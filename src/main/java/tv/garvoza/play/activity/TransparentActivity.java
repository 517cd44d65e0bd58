/*
 * Shows a headerless, untitled screen whose root layout closes the activity when tapped. It also
 * closes without an exit animation when an EventBusBean with id 768 arrives on the main thread.
 */
package tv.garvoza.play.activity;

import android.view.View;
import android.view.Window;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.R;

import org.greenrobot.eventbus.Subscribe;

public class TransparentActivity extends BaseActivity {

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // requestWindowFeature must run before the content view is set, which is why it is called
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_transparent;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.translate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransparentActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getId() == 768){
            finish();
            // Zero animation resources after finish() remove the exit transition.
            overridePendingTransition(0, 0);
        }
    }
}
