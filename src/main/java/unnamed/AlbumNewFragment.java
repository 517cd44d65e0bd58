/*
 * Shows an album's newest-music ranking. initListeners takes the hosting activity and the album id
 * from the fragment arguments and sets up the ranking with the id plus "new", which keeps it apart
 * from the "hot" key used by AlbumHotFragment. Each refreshHot call fetches the album content
 * through the activity if it is still null, then sends a NewClassMusicRequest with page, limit and
 * classid. onDestroy cancels the request last sent.
 */
package unnamed;

import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;

import java.util.HashMap;
import java.util.Map;

public class AlbumNewFragment extends MusicLibLoadingFragment {


    private MusicLibCategoryAlbumContentActivity albumActivity;

    private String albumId;
    private NewClassMusicRequest albumTask;

    @Override
    protected void initListeners() {
        super.initListeners();


        albumActivity = (MusicLibCategoryAlbumContentActivity) getActivity();
        albumId = getArguments().getString("XIAOKAXIU_PUSH_ALBUM_ID");

        setupRanking(1001, albumId + "new");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumTask != null) {
            albumTask.cancelRequest();
            albumTask = null;
        }
    }

    @Override
    public void resetAdapters() {
        super.resetAdapters();
    }

    @Override
    protected void refreshHot() {
        if (albumActivity != null && albumActivity.albumContent == null) {
            albumActivity.fetchAlbumContent();
        }
        // albumTask holds only the latest request, which is the one onDestroy cancels.
        albumTask = new NewClassMusicRequest();
        Map<String, String> params = new HashMap<>();
        params.put("page", StringConvertUtils.valueOf(page));
        params.put("limit", StringConvertUtils.valueOf(pageSize));
        params.put("classid", albumId);

        albumTask.send(this, params).execute();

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
