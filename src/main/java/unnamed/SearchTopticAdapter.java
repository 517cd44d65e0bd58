/*
 * Recycler adapter for topic search results. Each row shows the topic name and its live count, and
 * setKeyword supplies the search text whose first occurrence in the name is colored. Row clicks go
 * to the base adapter through performItemClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TopticBean;

public class SearchTopticAdapter extends BaseRecyclerAdapter {

    /**
     * Null or empty turns highlighting off, so rows show plain names.
     */
    private String keyword;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createViewHolder below.
        bindTopticHolder((TopticViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public TopticViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with no parent view, so the row root is not given layout params from the list.
        View v = View.inflate(parent.getContext(), R.layout.item_search_toptic, null);
        final TopticViewHolder holder = new TopticViewHolder(v);
        return holder;
    }

    public void bindTopticHolder(TopticViewHolder holder, int position) {
        // getItem gives an untyped object here; the list is expected to hold TopticBean entries.
        TopticBean toptic = (TopticBean) getItem(position);
        holder.nameView.setText(toptic.getTopic());
        // The count gets a fixed suffix, e.g. a live total of 12 shows as "12直播".
        holder.countView.setText(toptic.getLive_total() + "直播");
        if (TextUtils.isEmpty(keyword)) {
            holder.nameView.setText(toptic.getTopic());
        } else {
            String key = toptic.getTopic();
            SpannableStringBuilder searchName = new SpannableStringBuilder(key);
            // An empty topic returns early, keeping the plain text already set above.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // highlight the first occurrence of the keyword
            int bg = key.indexOf(keyword);
            // indexOf is case-sensitive and finds only the first match: for topic "music live" and
            // keyword "live", bg is 6 and the span covers 6 to 10.
            if (bg >= 0) {
                try {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
                    // fixed opaque color.
                    searchName.setSpan(new ForegroundColorSpan(0xffffb71b), bg, bg
                            + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(searchName);
                } catch (Exception e) {
                    holder.nameView.setText(toptic.getTopic());
                }
            } else {
                holder.nameView.setText(toptic.getTopic());
            }
        }

    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class TopticViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView countView;

        public TopticViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.toptic_name);
            countView = (TextView) view.findViewById(R.id.live_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder on so the base adapter can resolve the clicked position.
                    performItemClick(TopticViewHolder.this, v);
                }
            });

        }
    }
}
