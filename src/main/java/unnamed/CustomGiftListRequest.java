/*
 * Fetches a room's custom gift ids from a fixed address and maps them to GiftBean objects found in
 * the local gift map from GiftDao. requestGifts sends a signed post, and preProcess parses the
 * reply as a list of string ids. It then builds a fresh response holding only the gifts the map
 * knows. The Context passed in is kept so that preProcess can reach GiftDao.
 */
package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.GiftBean;

public class CustomGiftListRequest extends JsonRequest<List<GiftBean>> {

    private Context context;

    public CustomGiftListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getApiPath() {
        // getUrl below builds the whole address from scheme and a fixed path, so this empty path
        // is not part of it.
        return "";
    }

    @Override
    public void onResult(boolean success, String errmsg, List<GiftBean> data) {

    }

    @Override
    public void preProcess(String requestResult) {
        // A new ResponseBean is always built here, so response is never null after preProcess,
        // even when the reply fails to parse.
        response = new ResponseBean<>();
        Type beanType = new TypeToken<ResponseBean<List<String>>>() {
        }.getType();
        ResponseBean<List<String>> tempResponse = GSON.fromJson(requestResult, beanType);
        if (tempResponse == null || tempResponse.getData() == null) {
            // A null parse or missing data sets only the message; result stays unset.
            response.setMsg("获取列表为空");
        } else {
            Map<Integer, GiftBean> giftMap = GiftDao.getInstance(context).getGiftMap();
            List<GiftBean> beanList = new ArrayList<>();
            for (String s : tempResponse.getData()) {
                // Each id is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException. Ids missing from the map are dropped: for data ["3","99"]
                // with only gift 3 known, the list holds one gift.
                GiftBean giftBean = giftMap.get(Integer.valueOf(s));
                if (giftBean != null)
                    beanList.add(giftBean);

            }
            // Result 1 is set even when no id matched, so an empty list still comes back with
            // result 1.
            response.setResult(1);
            response.setData(beanList);
        }
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.live.example/gift/api/get_gift_custom");
    }

    public void requestGifts(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        // Sent signed by postSigned rather than post.
        postSigned(params);
    }
}
