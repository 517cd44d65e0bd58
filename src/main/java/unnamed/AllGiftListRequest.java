/*
 * Downloads the full gift catalogue from the payment server and keeps the local GiftDao table in
 * step with it. fetchGiftList records the force flag, throttles through the static lastFetchTime
 * shared by every instance, and posts signed parameters. The reply then reaches preProcess, which
 * parses it into a ResponseBean and decides whether to rebuild the table.
 */
package unnamed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.GiftResponseBean;

public abstract class AllGiftListRequest extends JsonRequest<GiftResponseBean> {

    private boolean forceUpdate;
    private Context context;
    public static int giftVersion = -1;
    public static long lastFetchTime = 0;

    public AllGiftListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getApiPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return String.format("%s%s", scheme, "pay.livestream.example/gift/api/get_gift_all");
    }

    @Override
    public synchronized void preProcess(String response) {
        Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {
        }.getType();
        this.response = GSON.fromJson(response, type);

        // refresh the local gift cache when forced or when it is empty
        GiftDao dao = GiftDao.getInstance(context);
        // The table is rebuilt only on a non-null, successful reply with data. Clearing before
        // both inserts leaves it holding exactly this reply's displayed and hidden gifts.
        if (this.response != null && this.response.isSuccess()
                && (forceUpdate || dao.count() == 0)
                && this.response.getData() != null) {
            dao.clear();
            dao.insertAll(this.response.getData().getList());
            dao.insertAll(this.response.getData().getNodisplay());
        }
    }

    public void fetchGiftList(String updateip, boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        // skip the request if the last fetch was less than a minute ago
        if (System.currentTimeMillis() - lastFetchTime >= 60000) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("updateip", updateip);
            params.put("giftVersion", String.valueOf(giftVersion));
            params.put("paytime", String.valueOf(System.currentTimeMillis()));
            lastFetchTime = System.currentTimeMillis();
            postSigned(params);
        }
    }

}
