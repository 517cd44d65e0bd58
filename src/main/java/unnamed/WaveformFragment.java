/*
 * Shows a waveform view and turns the lyrics read from an audio file into Lyrics entries for the
 * lip-sync recorder, driven by EventBus events. A WaveFormEntity event reads lyrics text from the
 * file at its path, parses lines of the form "[mm:ss.xx]text" and stores the result in
 * LipSyncRecordFragment.lyricsList, then posts "init_load_lyrics". The string event
 * "wave_form_invisible" hides and clears the waveform. The static parsers share one line filter
 * and turn each time tag into milliseconds with parseTimeToMillis.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.derlio.waveform.SimpleWaveformView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.Lyrics;
import com.yixia.xiaokaxiu.model.WaveFormEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WaveformFragment extends Fragment {

    private SimpleWaveformView waveformView;

    private View rootView;

    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The previous root is detached, and then a fresh layout is inflated every time.
        // waveformView always points at the newest view.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = inflater.inflate(R.layout.fragement_waveform, null);
        waveformView = (SimpleWaveformView) rootView.findViewById(R.id.waveform);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WaveFormEntity data) {
        //加载歌词
        loadLyrics(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String data) {
        // Any other string event is ignored.
        if (data.equals("wave_form_invisible")) {
            waveformView.setVisibility(View.GONE);
            waveformView.clear();
        }
    }

    public void loadLyrics(WaveFormEntity waveFormEntity) {

        String waveFormFilePath = waveFormEntity.getPath();


        // The waveform is hidden on every load; nothing in this method shows it.
        waveformView.setVisibility(View.GONE);
        // A missing path, a missing file or a file under 1024 bytes stops here. The shared lyrics
        // list keeps its old content, and no event is posted.
        if (waveFormFilePath == null || !new File(waveFormFilePath).exists() || new File(waveFormFilePath).length() < 1024) {

            return;
        }
        String lyricsresult = LyricsExtractor.readLyrics(waveFormFilePath, true, mActivity);
        // Text shorter than 10 characters counts as no lyrics: the shared list is cleared in
        // place, while "init_load_lyrics" is still posted.
        if (lyricsresult != null && lyricsresult.length() >= 10) {
            List<Lyrics> list = parseLyrics(lyricsresult);
            // Replaces the shared static list with the newly parsed one.
            LipSyncRecordFragment.lyricsList = list;
        } else {
            LipSyncRecordFragment.lyricsList.clear();
        }

        EventBus.getDefault().post("init_load_lyrics");
    }

    /**
     * 解析歌词
     */
    public static List<Lyrics> parseLyrics(String lyricsresult) {
        // Returns an empty list, never null, when no line survives the filter.
        List<Lyrics> mLyricsOficial = new ArrayList<Lyrics>();
        //截取到每一行的歌词/片段
        String[] linesLrc = lyricsresult.split("\n");
        //如果数据错误直接返回空列表
        if (linesLrc == null || linesLrc.length == 0) {
            return mLyricsOficial;
        }

        //创建歌词缓存类
        List<String> itemTimes = new ArrayList<String>();
        List<String> itemNames = new ArrayList<String>();
        //初始化填充时间与歌词数据
        for (int i = 0; i < linesLrc.length; i++) {
            //判空
            if (linesLrc[i] == null || linesLrc[i].equals("")) {
                continue;
            }

            //不规范歌词
            if (linesLrc[i].length() < 10 || linesLrc[i].indexOf("[") < 0 || linesLrc[i].indexOf("]") < 0) {
                continue;
            } else {
                //获取时间
                String endLyricsTime = linesLrc[i].substring(linesLrc[i].indexOf("[") + 1, linesLrc[i].indexOf("]"));

                //歌词中去除时间
                String curLyricsName = linesLrc[i].substring(linesLrc[i].indexOf("]") + 1);
                // Kept lines need at least 10 characters and both brackets. Only the first bracket
                // pair is read. For "[00:12.50]Hello" the time is "00:12.50" and the text is
                // "Hello"; a bare "[00:12.50]" is exactly 10 characters and is kept with empty
                // text.
                itemNames.add(curLyricsName);
                itemTimes.add(endLyricsTime);
            }
        }
        //覆值
        for (int i = 0; i < itemNames.size(); i++) {
            Lyrics LyricsOficial = new Lyrics();
            LyricsOficial.setItemRealLyricsTime(itemTimes.get(i));
            if (itemTimes.size() - 1 >= i) {
                LyricsOficial.setItemRealLyricsName(itemNames.get(i));
                // For example, "00:12.50" becomes 12500 ms.
                LyricsOficial.setItemLineRelaTime(parseTimeToMillis(itemTimes.get(i)));
            }
            mLyricsOficial.add(LyricsOficial);
        }

        //末尾容错填充
        if (mLyricsOficial != null && mLyricsOficial.size() != 0) {
            // When at least one line was parsed, five empty entries are appended, each timed at 10
            // * 60 * 1000 = 600000 ms.
            for (int i = 0; i < 5; i++) {
                Lyrics LyricsOficial = new Lyrics();
                LyricsOficial.setItemRealLyricsName("");
                LyricsOficial.setItemRealLyricsTime("[10:00.00]");
                LyricsOficial.setItemLineRelaTime(10 * 60 * 1000);
                mLyricsOficial.add(LyricsOficial);
            }
        }
        return mLyricsOficial;
    }

    public static List<Integer> parseLyricTimes(String lyricsresult) {
        // Unlike parseLyrics, empty or null input returns null.
        if (TextUtils.isEmpty(lyricsresult)) {
            return null;
        }
        List<Integer> times = new ArrayList<Integer>();

        //截取到每一行的歌词/片段
        String[] linesLrc = lyricsresult.split("\n");
        if (linesLrc.length == 0) {
            return times;
        }
        for (int i = 0; i < linesLrc.length; i++) {
            //判空
            if (linesLrc[i] == null || linesLrc[i].equals("")) {
                continue;
            }

            //不规范歌词
            if (linesLrc[i].length() < 10 || linesLrc[i].indexOf("[") < 0 || linesLrc[i].indexOf("]") < 0) {
                continue;

            }

            // This uses the same filter as parseLyrics but keeps only the milliseconds.
            // "[01:02.34]x" adds 62340.
            times.add(parseTimeToMillis(linesLrc[i].substring(linesLrc[i].indexOf("[") + 1, linesLrc[i].indexOf("]"))));
        }

        return times;
    }


    /**
     * 字符串时间转换为int型毫秒
     */
    public static int parseTimeToMillis(String endLyricsTime) {
        //用":"替代"."
        endLyricsTime = endLyricsTime.replace(".", ":");
        //分割realTime
        String[] realTime = endLyricsTime.split(":");
        //分、秒、百分秒齐全
        if (realTime != null && realTime.length >= 3) {
            // The dot is turned into a colon, so "01:02.34" splits into 01, 02 and 34, giving
            // (1*60 + 2)*1000 + 34*10 = 62340. The third part counts as hundredths, so "345" gives
            // 3450 ms. With fewer than three parts, such as "01:02", the result is 0.
            return (StringConvertUtils.parseInt(realTime[0]) * 60 + StringConvertUtils.parseInt(realTime[1])) * 1000 + StringConvertUtils.parseInt(realTime[2]) * 10;
        } else {
            return 0;
        }
    }


}
