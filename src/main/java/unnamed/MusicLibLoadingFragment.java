/*
 * Inflates the ranking screen's load-fail and loading views against recyclerView's parent without
 * attaching them, and leaves refreshHot empty for the album fragments to override.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.huangka.R;

public class MusicLibLoadingFragment extends MusicLibRankingBaseFragment {

    @Override
    protected void initTopBar() {
        loadFailView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.music_lib_loading_fail_to_top_70, (ViewGroup) recyclerView.getParent(), false);
        loadingView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.music_lib_loading_pb_to_top_70, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    protected void refreshHot() {

    }
}
