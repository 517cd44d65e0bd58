package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.Lyrics;

import java.util.List;

/**
 * Lyrics list of the recorder. The line at currentLine is white, the others grey. With showIndex,
 * a line marked by LyricsFragment.setLyrics shows the seconds left before it while the recording
 * time is inside its countdown.
 */
public class LyricsAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Lyrics> lyrics;
    private int textSize;
    private boolean showIndex;
    /**
     * -2 before any line is current, -1 before the first line.
     */
    public int currentLine = -2;
    /**
     * Recording time in ms.
     */
    private int currentTime;

    public LyricsAdapter(Activity activity, List<Lyrics> lyrics, int textSize, boolean showIndex) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.lyrics = lyrics;
        this.textSize = textSize;
        this.showIndex = showIndex;
    }

    @Override
    public int getCount() {
        return lyrics.size();
    }

    @Override
    public Object getItem(int position) {
        return lyrics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes the recording time; rows are bound again only while a countdown runs.
     */
    public void setCurrentLine(int time) {
        currentTime = time;
        if (showIndex) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the recording time back, e.g. to the end of the part left after a delete. Unless keep,
     * the highlight goes back to the line before the first.
     */
    public void updateProgress(boolean keep, int duration) {
        currentTime = duration;
        if (!keep) {
            currentLine = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView lineText;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_contentlyrics_list_item, parent, false);
            lineText = (TextView) convertView.findViewById(R.id.lyrics_item_line_txt);
            lineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            convertView.setTag(lineText);
        } else {
            lineText = (TextView) convertView.getTag();
        }

        Lyrics lyric = lyrics.get(position);
        String text = lyric.getItemRealLyricsName();
        // The countdown runs from accountStartTime for accountMax ms; 2200 ms left shows "3".
        if (showIndex && lyric.isAccountShow()
                && currentTime >= lyric.getAccountStartTime()
                && currentTime < lyric.getAccountStartTime() + lyric.getAccountMax()) {
            int left = lyric.getAccountStartTime() + lyric.getAccountMax() - currentTime;
            text = ((left + 999) / 1000) + "  " + text;
        }
        lineText.setText(text);
        FontUtils.applyFont(activity, lineText, text);
        lineText.setTextColor(activity.getResources().getColor(
                position == currentLine ? R.color.white : R.color.music_subtitle_color));
        return convertView;
    }
}
