/*
 * Shows a song's lyric lines in a ListView through LyricsAdapter, which another component then
 * drives to highlight, scroll and track progress. Timestamps must be set before setLyrics, which
 * uses them to mark countdown lines. EventBus strings trigger loading the lyrics from
 * LipSyncRecordFragment.lyricsList and a pre-start scroll; the subscription lasts from onCreate to
 * onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.Lyrics;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LyricsFragment extends Fragment {

    private Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    private ListView lyricsList;
    private LyricsAdapter lyricsAdapter;
    private int listHeight;
    private boolean autoScroll = true;
    private List<Integer> timestamps;
    private boolean showIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Full screen height, used for the list until the first scroll shrinks it.
        listHeight = ScreenSizeUtil.getScreenHeight(activity);

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = this.inflater.inflate(R.layout.fragment_lyrics, null);
        lyricsList = (ListView) rootView.findViewById(R.id.list_lyrics);

        return rootView;
    }

    /**
     * A null or empty list leaves the previous timestamps in place.
     */
    public void setTimestamps(List<Integer> timestamp) {
        if (timestamp == null) {
            return;
        }

        if (timestamp.size() == 0) {
            return;
        }

        this.timestamps = timestamp;
    }

    /**
     * For each timestamp, the first line whose relative time is later and whose text is neither
     * empty nor "\r" gets a countdown. For a timestamp of 2000 and lines at 1500 and 3500, the
     * second line gets a max of 1500 and a start time of 2000.
     */
    public void setLyrics(List<Lyrics> lyrics) {

        // marks the first lyric line after each timestamp with a countdown
        if (lyrics != null && timestamps != null && timestamps.size() > 0) {
            for (int i = 0; i < timestamps.size(); i++) {
                int timestamp = timestamps.get(i);
                for (int j = 0; j < lyrics.size(); j++) {
                    Lyrics lyric = lyrics.get(j);
                    if (timestamp < lyric.getItemLineRelaTime() && !lyric.getItemRealLyricsName().equals("\r") && !TextUtils.isEmpty(lyric.getItemRealLyricsName())) {
                        lyric.setAccountMax(lyric.getItemLineRelaTime() - timestamp);
                        lyric.setAccountShow(true);
                        lyric.setAccountStartTime(timestamp);
                        break;
                    }
                }
            }
        }

        // The countdown marks are written before this check, so they stay on the Lyrics objects
        // even if the list is hidden.
        if (lyrics == null || lyrics.size() == 0) {
            lyricsList.setVisibility(View.INVISIBLE);
            return;
        }

        lyricsList.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = lyricsList.getLayoutParams();
        lp.height = listHeight;

        lyricsAdapter = null;
        // showIndex is read only here, so setShowIndex has to be called before setLyrics to take
        // effect.
        lyricsAdapter = new LyricsAdapter(
                activity,
                lyrics,
                activity.getResources().getDimensionPixelSize(R.dimen.font_size_19),
                showIndex);
        lyricsAdapter.currentLine = -2;
        lyricsList.setAdapter(lyricsAdapter);
        lyricsList.setOnTouchListener(touchListener);
    }

    // swallows drag gestures while auto-scroll is off
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    return !autoScroll;
            }
            // Taps and other actions always pass through to the list.
            return false;
        }
    };

    /**
     * Does nothing until setLyrics has built an adapter.
     */
    public void setCurrentLine(int line) {
        if (lyricsAdapter == null) {
            return;
        }

        lyricsAdapter.setCurrentLine(line);
    }

    public void scrollToLine(int line) {
        if (null == lyricsList || null == lyricsAdapter
                || lyricsAdapter.getCount() == 0) {
            return;
        }

        if (lyricsAdapter.getCount() > line) {
            ViewGroup.LayoutParams lp = lyricsList.getLayoutParams();
            lp.height = DensityUtils.dip2px(activity, 160f);

            lyricsAdapter.currentLine = line;
            lyricsAdapter.notifyDataSetChanged();

            int finalLine = line;
            if (line <= 0) {
                finalLine = 0;
            }
            if (line >= 1) {
                finalLine -= 1;
            }
            lyricsList.setSelection(finalLine);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String result) {
        if (result.equals("init_load_lyrics")) {
            setLyrics(LipSyncRecordFragment.lyricsList);
        }
        if (result.equals("prepare_start_lyrics")) {
            scrollToLine(-1);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Passes through to the adapter; does nothing before lyrics are set.
     */
    public void updateProgress(boolean keep, int duration) {
        if (lyricsAdapter == null) {
            return;
        }

        lyricsAdapter.updateProgress(keep, duration);
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * Read by touchListener on every move, so it takes effect at once.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
}
