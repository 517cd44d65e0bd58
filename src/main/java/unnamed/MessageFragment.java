package unnamed;

import android.widget.BaseAdapter;

import com.yixia.xiaokaxiu.model.NewFriendsModel;

import java.util.List;
import java.util.Map;

/**
 * 粉丝消息：新关注我的人，20 条一页
 */
public class MessageFragment extends PagedListFragment<NewFriendsModel> {

    @Override
    protected BaseAdapter createAdapter(List<NewFriendsModel> items) {
        return new NewFriendsAdapter(activity, items);
    }

    @Override
    protected BaseRequest createRequest(Map<String, String> params) {
        return new MemberNewFansRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getAdapter() != null) {
            ((NewFriendsAdapter) getAdapter()).unregister();
        }
    }
}
