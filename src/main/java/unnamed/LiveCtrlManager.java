package unnamed;

import android.content.Context;

/**
 * 回放页的互动操作.
 */
public class LiveCtrlManager {

    /**
     * 点赞只记入统计，回放没有聊天室可发送.
     */
    public void sendLike(Context context, String scid, int type) {
        UmengReporter.reportToUmeng(context, "audience_like", "audience_like");
    }
}
