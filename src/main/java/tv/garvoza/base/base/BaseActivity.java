package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yixia.xlibrary.view.HeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.library.R;

/**
 * Base of the live screens. onCreate sets the layout, registers on the event bus and runs the
 * hooks: views, then the intent and data hooks, then listeners. A data hook that returns false
 * holds back the live set-up (setupLiveData, setupPlayer, setupListeners); the subclass runs it
 * itself once its data is there.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected Context context;

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(getLayoutId());
		EventBus.getDefault().register(this);
		if (hasHeader()) {
			HeaderView headerView = (HeaderView) findViewById(R.id.header_view);
			if (headerView != null) {
				headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBreakClick(v);
					}
				});
			}
		}
		findViews();
		bindViews();
		// Each subclass overrides at most one of these; all are run so none is skipped.
		boolean ready = readIntentExtras() & parseIntentData() & initLiveData() & prepareData();
		initViews();
		initData();
		if (ready) {
			setupLiveData();
			setupPlayer();
		}
		setListeners();
		initListeners();
		if (ready) {
			setupListeners();
		}
	}

	protected boolean hasHeader() {
		return true;
	}

	protected void findViews() {}

	protected void bindViews() {}

	protected boolean readIntentExtras() {
		return true;
	}

	protected boolean parseIntentData() {
		return true;
	}

	protected boolean initLiveData() {
		return true;
	}

	protected boolean prepareData() {
		return true;
	}

	protected void initViews() {}

	protected void initData() {}

	protected void setupLiveData() {}

	protected void setupPlayer() {}

	protected void setListeners() {}

	protected void initListeners() {}

	protected void setupListeners() {}

	/**
	 * Click target of the views the layout wires by android:onClick; subclasses override it.
	 */
	public void onClick(View v) {}

	public void onBreakClick(View v) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean event) {
		// Both ids finish this screen. All other ids are ignored.
		if (event.getId() == 4003 || event.getId() == 512) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
