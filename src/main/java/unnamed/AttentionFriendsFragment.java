package unnamed;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.model.FocusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我关注的人，供 @ 选择
 */
public class AttentionFriendsFragment extends AtFriendsListFragment {

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", "2000");
        if (Application.getMemberId() > 0) {
            params.put("memberid", StringConvertUtils.valueOf(Application.getMemberId()));
        }
        new FollowListRequest().send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        if (!result.isStorageMode()) {
            result.openLocation(activity.getApplicationContext());
            return;
        }
        List<FocusModel> friends = (List<FocusModel>) result.payload;
        List<String> names = new ArrayList<String>();
        if (friends != null) {
            for (FocusModel friend : friends) {
                names.add(friend.getMembernick());
            }
        }
        showMembers(names);
    }
}
