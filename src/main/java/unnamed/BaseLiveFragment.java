package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the live fragments. onCreateView inflates getLayoutId() into rootView, then the hooks
 * run as views, data, view binding and listeners, and onViewCreated() comes last.
 */
public abstract class BaseLiveFragment extends Fragment {

    protected Context context;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        findViews();
        initViews();
        initData();
        setupViews();
        bindData();
        initPlayer();
        setupPlayback();
        setListeners();
        bindListeners();
        onViewCreated();
        return rootView;
    }

    // Hooks a subclass overrides as it needs; each runs once from onCreateView.
    protected void findViews() {}

    protected void initViews() {}

    protected void setupViews() {}

    protected void bindData() {}

    protected void initPlayer() {}

    protected void setupPlayback() {}

    protected void setListeners() {}

    protected void bindListeners() {}

    protected void onViewCreated() {}
}
