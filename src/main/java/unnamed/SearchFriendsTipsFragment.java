package unnamed;

import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入时的用户提示
 */
public class SearchFriendsTipsFragment extends AtFriendsListFragment {

    public void updateTips(String key) {
        load(new SearchMemberTipsRequest(), key);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        super.onRequestResult(request, result);
        if (!result.isStorageMode()) {
            return;
        }
        List<MemberModel> members = (List<MemberModel>) result.payload;
        List<String> names = new ArrayList<String>();
        if (members != null) {
            for (MemberModel member : members) {
                names.add(member.getNickname());
            }
        }
        showMembers(names);
    }
}
