package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.yixia.huangka.R;

/**
 * 我的作品页里的一个视频列表（MyWorkFragment 的子页）
 * parentListener is the MyWorkFragment that hosts the page; the list keeps its last rows clear of
 * the bottom menu by the height that page reports.
 */
public abstract class MyWorkBaseFragment extends BaseTopBarFragment implements MyWorkFragment.HeightListener {

    protected PullAndLoadListView listView;
    protected MyWorkFragment parentListener;
    private TextView emptyText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_work_list, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        listView = (PullAndLoadListView) rootView.findViewById(R.id.my_work_list);
        emptyText = (TextView) rootView.findViewById(R.id.my_work_empty_txt);
        if (getParentFragment() instanceof MyWorkFragment) {
            parentListener = (MyWorkFragment) getParentFragment();
        }
    }

    /**
     * Shows the list when it has rows, otherwise the empty text (a null text keeps the old one).
     */
    protected void setEmptyState(boolean hasData, String text) {
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (text != null) {
            emptyText.setText(text);
        }
    }

    @Override
    public void onHeightChanged(int height) {
        if (listView != null) {
            listView.setPadding(0, 0, 0, height);
        }
    }
}
