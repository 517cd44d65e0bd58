/*
 * Fetches the rank list. On success, each JSON "list" entry becomes a HotBangModel stamped with
 * the page total; on failure, the list is loaded from HotBangCache instead.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.HotBangModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 获取排行榜
 */
public class RankListRequest extends BaseRequest {

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_rank_list";
    }

    @Override
    public void logResult() {
        super.logResult();
        List<HotBangModel> list = new ArrayList<HotBangModel>();
        if (response.isSuccess()) {
            JsonArray arr = ((JsonElement) response.data).getAsJsonObject().get("list").getAsJsonArray();
            // Without page info, a new PagedResponse supplies the total given to every model.
            PagedResponse page = response.pageInfo != null ? (PagedResponse) response.pageInfo : new PagedResponse();
            for (JsonElement je : arr) {
                HotBangModel hot = (HotBangModel) HotBangModel.initWithDateDic(je.getAsJsonObject());
                hot.total = page.getTotal();
                list.add(hot);
            }
            response.data = list;
        } else {
            // 出错
            list = HotBangCache.loadHotBangPage("KEY_XIAOKAXIU_24_HOT_BANG_LIST", getPage(), getLimit());
            response.data = list;
        }

    }

}
