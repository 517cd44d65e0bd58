/*
 * Runs the ranking screen with rankingType 1003 and the fresh cache key, fetching each page
 * through NewRankRequest with the base class's page and pageSize.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MusicLibRankingFreshFragment extends MusicLibRankingBaseFragment {
    private NewRankRequest task;

    @Override
    protected void initListeners() {
        super.initListeners();
        // Must follow super.initListeners, which resets page to 1 before setupRanking sends the
        // first request.
        setupRanking(1003, "MUSIC_LIB_RANKING_FRESH");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request sent, if one exists.
        if (task != null) {
            task.cancelRequest();
            task = null;
        }
    }

    @Override
    public void resetAdapters() {
        super.resetAdapters();
    }

    @Override
    protected void refreshHot() {
        task = new NewRankRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("limit", StringConvertUtils.valueOf(pageSize));
        task.send(this, params).execute();
    }

    @Override
    public void onRequestDone(HttpRequest task) {
        super.onRequestDone(task);
    }

    @Override
    public void onRequestResult(HttpRequest task, RequestState state) {
        super.onRequestResult(task, state);
    }
}
