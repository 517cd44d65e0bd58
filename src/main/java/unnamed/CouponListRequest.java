/*
 * Requests the coupon list for one gift. loadCoupons sends giftid through postSigned, and
 * preProcess parses the reply into the inherited response field as a ResponseBean holding a list
 * of TicketBean. getUrl builds the URL from the scheme plus a fixed payment path, so getApiPath's
 * empty value plays no part in it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.TicketBean;

/**
 * 优惠券列表
 */

public class CouponListRequest extends JsonRequest<List<TicketBean>> {
    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public void preProcess(String responseString) {
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson builds
        // TicketBean objects rather than maps.
        Type type = new TypeToken<ResponseBean<List<TicketBean>>>() {
        }.getType();
        response = GSON.fromJson(responseString, type);
    }

    @Override
    public void onResult(boolean isSuccess, String msg, List<TicketBean> tickets) {

    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.liveshow.example/gift/api/list_of_coupon");
    }

    /**
     * 加载资料
     */
    public void loadCoupons(String giftid) {
        Map<String,String> params=new HashMap<>();
        params.put("giftid",giftid);
        postSigned( params);
    }

}
