package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计辅助类
 *
 */
public class AnalyticsHelper {
    
    /**
     * 记录事件
     * @param eventID 事件标识
     * @param type 事件描述
     */
    public static void recordEvent(Context context, String eventID, String type) {
        // Skipped silently when context is null or either string is empty.
        if (context != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(eventID) ) {
            try {
                Map<String, String> value = new HashMap<String, String>();
                // The description is sent as the single attribute under key "type".
                value.put("type", type);
                MobclickAgent.onEvent(context.getApplicationContext(), eventID, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 游戏币购买道具统计
     * @param item 道具名称
     * @param amount 道具数量
     * @param price 游戏币价格
     */
    public static void recordPurchase(String item, int amount, double price) {
        // Arguments are forwarded as given, with no checks.
        UMGameAgent.buy(item, amount, price);
    }
    
    /**
     * 游戏币使用道具统计
     * @param item 使用的道具名称
     * @param amount 使用的道具数量
     * @param price 使用的道具价值
     */
    public static void recordUsage(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }
}
