package unnamed;

import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果：按关键字搜出的用户
 */
public class SearchFriendsFragment extends AtFriendsListFragment {

    public void search(String key) {
        load(new SearchMemberRequest(), key);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        if (!result.isStorageMode()) {
            result.openLocation(activity.getApplicationContext());
            return;
        }
        Map<String, Object> data = (Map<String, Object>) result.payload;
        List<String> names = new ArrayList<String>();
        if (data != null && data.get("member_list") != null) {
            for (MemberModel member : (List<MemberModel>) data.get("member_list")) {
                names.add(member.getNickname());
            }
        }
        showMembers(names);
    }
}
