package unnamed;

import tv.garvoza.base.bean.LiveShareBean;

/**
 * 提供直播间的分享信息，尚未取到时返回 null.
 */
public interface ShareInfoProvider {
    LiveShareBean getShareInfo();
}
