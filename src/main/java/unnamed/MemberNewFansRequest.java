/*
 * Fetches new and existing fans and flattens them into one display list, where tipsType marks the
 * kind of row. Entries of "new_list" come first. They are wrapped by a header row (type 2) and a
 * footer row (type 3), and the last new fan is marked type 1. Entries of "list" follow, all type
 * 0. Both keys must be present as arrays.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.NewFriendsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注--新粉
 */
public class MemberNewFansRequest extends BaseRequest {
    public MemberNewFansRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/message/api/get_member_new_fans";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<NewFriendsModel> array = new ArrayList<NewFriendsModel>();
            JsonElement data = (JsonElement) response.data;
            JsonArray jsonArray = data.getAsJsonObject().get("list").getAsJsonArray();
            JsonArray new_list = data.getAsJsonObject().get("new_list").getAsJsonArray();

            // i counts new_list entries so the first and last can be recognised.
            int i = 0;

            // 新粉丝前后各插入一个提示项，最后一个新粉丝单独标记
            for (JsonElement pa : new_list) {
                NewFriendsModel newFriendsModel = (NewFriendsModel) NewFriendsModel.initWithDateDic(pa.getAsJsonObject());

                // The header placeholder is added once, before the first new fan. With an empty
                // new_list neither placeholder is added, and the output begins with the "list"
                // fans.
                if (i == 0) {
                    NewFriendsModel newFriendsModelTemp = new NewFriendsModel();
                    newFriendsModelTemp.setTipsType(2);
                    array.add(newFriendsModelTemp);
                }

                // Example with two new fans: the output starts [header 2, fan 0, fan 1, footer 3].
                // With one new fan it is [header 2, fan 1, footer 3], since index 0 is also the
                // last.
                if (i == new_list.size() - 1) {
                    newFriendsModel.setTipsType(1);
                } else {
                    newFriendsModel.setTipsType(0);
                }

                array.add(newFriendsModel);

                // The footer comes right after the last new fan, so it separates new fans from the
                // regular ones.
                if (i == new_list.size() - 1) {
                    NewFriendsModel newFriendsModelTemp = new NewFriendsModel();
                    newFriendsModelTemp.setTipsType(3);
                    array.add(newFriendsModelTemp);
                }

                i++;
            }

            // Regular fans follow the footer, each forced to type 0.
            for (JsonElement pa : jsonArray) {
                NewFriendsModel newFriendsModel = (NewFriendsModel) NewFriendsModel.initWithDateDic(pa.getAsJsonObject());
                newFriendsModel.setTipsType(0);
                array.add(newFriendsModel);
            }

            response.data = array;
        }
    }
}
