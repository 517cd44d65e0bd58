package unnamed;

import com.google.gson.reflect.TypeToken;
import com.yixia.xkxlibrary.bean.CashRecordsBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 提现记录，按页读取
 */
public abstract class ExchangeHistoryRequest extends ResponseRequest<CashRecordsBean> {

    @Override
    public String getApiPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/outpour/api/get_outpour_history");
    }

    @Override
    public void parseBody(String json) {
        Type type = new TypeToken<ResponseBean<CashRecordsBean>>() {
        }.getType();
        response = GSON.fromJson(json, type);
    }

    public ExchangeHistoryRequest requestHistory(long memberid, int page, int limit, String updateip) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("updateip", updateip);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        postSigned(params);
        return this;
    }
}
