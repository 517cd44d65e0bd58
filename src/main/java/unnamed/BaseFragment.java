package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the topic search fragment. onCreateView inflates getLayoutId() into rootView and runs
 * setupViews, setupData, setupListeners and loadData in that order. activity is the host while
 * attached and null once detached.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View rootView;

    protected abstract String getTitle();

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void setupData();

    protected abstract void setupListeners();

    protected abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        setupViews();
        setupData();
        setupListeners();
        loadData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
