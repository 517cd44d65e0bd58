package unnamed;

import java.util.Map;

/**
 * 24 小时热榜：按今日获赞排名
 */
public class HotBangFragment extends RankBangFragment {

    @Override
    protected BaseRequest createRequest(Map<String, String> params) {
        return new RankListRequest();
    }

    @Override
    protected String getCacheKey() {
        return "KEY_XIAOKAXIU_24_HOT_BANG_LIST";
    }

    @Override
    protected int getRankType() {
        return 0;
    }
}
