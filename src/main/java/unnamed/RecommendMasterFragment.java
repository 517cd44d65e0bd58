package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页（未登录）：推荐的达人列表
 */
public class RecommendMasterFragment extends BaseTopBarFragment {

	private ListView listView;
	private MemberListAdapter adapter;
	private List<MemberModel> masters = new ArrayList<MemberModel>();

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend_master, null);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		listView = (ListView) rootView.findViewById(R.id.recommend_master_list);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		adapter = new MemberListAdapter(activity, masters);
		listView.setAdapter(adapter);
		new RecommendMastersRequest().send(this).execute();
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		// A failed request keeps the list as it was.
		if (request instanceof RecommendMastersRequest && state.isSuccess() && state.payload != null) {
			masters.clear();
			masters.addAll((List<MemberModel>) state.payload);
			adapter.notifyDataSetChanged();
		}
	}

	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
