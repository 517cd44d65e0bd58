/*
 * Supplies the collection ranking tab to the shared ranking base. It configures the ranking with a
 * fixed type and cache key, sends one paged request per refresh using the base's page and
 * pageSize, and cancels the pending request when destroyed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CollectRankingFragment extends MusicLibRankingBaseFragment {
    private CollectRankRequest rankingRequest;


    @Override
    protected void initListeners() {
        super.initListeners();
        setupRanking(1005, "MUSIC_LIB_RANKING_COLLECTION");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankingRequest != null) {
            rankingRequest.cancelRequest();
            rankingRequest = null;
        }
    }

    @Override
    public void resetAdapters() {
        super.resetAdapters();
    }

    @Override
    protected void refreshHot(){
        // Each refresh replaces the held request, so onDestroy can only cancel the most recent
        // one.
        rankingRequest = new CollectRankRequest();
        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("page", StringConvertUtils.valueOf(page));
        bizParams.put("limit", StringConvertUtils.valueOf(pageSize));
        rankingRequest.send(this, bizParams).execute();
    }


    @Override
    public void onRequestDone(HttpRequest request) {
        super.onRequestDone(request);
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
    }




}
