package unnamed;

import java.util.Map;

/**
 * 飙升榜：按今日新增粉丝排名
 */
public class FastBangFragment extends RankBangFragment {

    @Override
    protected BaseRequest createRequest(Map<String, String> params) {
        return new RankRiseListTask();
    }

    @Override
    protected String getCacheKey() {
        return "KEY_XIAOKAXIU_FAST_BANG_LIST";
    }

    @Override
    protected int getRankType() {
        return 1;
    }
}
