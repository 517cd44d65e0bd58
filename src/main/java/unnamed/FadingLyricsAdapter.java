/*
 * Feeds a ListView of lyric lines and colours and fades each line by its distance from
 * highlightIndex, which the caller sets and then refreshes the list. getView inflates or recycles
 * a row, keeps its TextView in a LyricsViewHolder tag, and passes it to bindLine. bindLine sets
 * the colour, text and font, then calls applyFadeAlpha for the opacity. A highlightIndex of -1
 * treats the first line as current, and -2 turns fading off.
 */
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

import java.util.ArrayList;
import java.util.List;

public class FadingLyricsAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Lyrics> lyrics = new ArrayList<>();
    public int highlightIndex;
    private View currentView;
    private float textSize;

    public FadingLyricsAdapter(Activity activity, List<Lyrics> lyrics, float textSize) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.lyrics = lyrics;
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return lyrics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        LyricsViewHolder holder;

        if (currentView == null) {
            this.currentView = inflater.inflate(
                    R.layout.music_contentlyrics_list_item, parent, false);
            holder = new LyricsViewHolder();
            assert this.currentView != null;
            holder.lineText = (TextView) this.currentView.findViewById(R.id.lyrics_item_line_txt);
            // The size is applied in raw pixels and only when a row is inflated, so a recycled row
            // keeps the size it was created with.
            holder.lineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.currentView.setTag(holder);

        } else {
            this.currentView = currentView;
            holder = (LyricsViewHolder) this.currentView.getTag();
        }

        bindLine(this.currentView, position, holder);

        return this.currentView;
    }

    private void bindLine(View currentView, int position,
                          LyricsViewHolder holder) {

        // Only the current line is white and all others use the subtitle colour; with -1 the first
        // line takes the white colour.
        if (highlightIndex == position || (highlightIndex == -1 && position == 0)) {

            holder.lineText.setTextColor(activity.getResources().getColor(R.color.white));

        } else {
            holder.lineText.setTextColor(activity.getResources().getColor(R.color.music_subtitle_color));
        }


        // An empty list or a position past its end keeps the colour set above but skips the text,
        // font and alpha.
        if (lyrics == null || lyrics.size() == 0) {

            return;
        } else {
            if (lyrics.size() > position) {
                holder.lineText.setText(lyrics.get(position).getItemRealLyricsName());
                FontUtils.applyFont(activity, holder.lineText, lyrics.get(position).getItemRealLyricsName());
            } else {

                return;
            }

        }

        applyFadeAlpha(position, holder);

    }

    private void applyFadeAlpha(int position, LyricsViewHolder holder) {

        if (highlightIndex == -2) {
            holder.lineText.setAlpha(1f);
        } else {
            if (highlightIndex == -1) {
                highlightIndex = 0;
            }
            holder.lineText.setAlpha(1f);
            if (position == highlightIndex + 1) {
                holder.lineText.setAlpha(0.8f);
            }
            if (position == highlightIndex + 2) {
                holder.lineText.setAlpha(0.6f);
            }
            if (position == highlightIndex + 3) {
                holder.lineText.setAlpha(0.4f);
            }
            if (position >= highlightIndex + 4) {
                holder.lineText.setAlpha(0.2f);
            }
            if (position < highlightIndex) {
                holder.lineText.setAlpha(0.4f);
            }
        }

    }

    static class LyricsViewHolder {
        TextView lineText;

    }

}
