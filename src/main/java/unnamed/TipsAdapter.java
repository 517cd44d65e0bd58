/*
 * Lists search suggestions by song name and colours the first match of the current keyword inside
 * each name. The fragment sets the keyword through setKeyword when it switches to this list, and
 * bindItem reads it on every bind. A row tap goes back through performItemClick to the fragment's
 * listener.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;

public class TipsAdapter extends BaseRecyclerAdapter {
    private String keyword;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TipViewHolder) holder, position);
    }

    public TipViewHolder createViewHolder(ViewGroup parent) {
        // The row is inflated without a parent, so the inflater applies no layout params from the
        // item layout's root.
        View view = View.inflate(parent.getContext(), R.layout.item_music_tips, null);
        return new TipViewHolder(view);
    }

    public void bindItem(TipViewHolder tipViewHolder, int position) {
        MusicBean bean = (MusicBean) getItem(position);
        if (bean != null) {
            // Without a keyword, or with an empty name, the plain name is shown.
            if (TextUtils.isEmpty(keyword)) {
                tipViewHolder.nameView.setText(bean.getName());
            } else {
                String name = bean.getName();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name == null ? "" : name);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F9753A"));
                if (!TextUtils.isEmpty(name)) {
                    // indexOf is case-sensitive and finds only the first match; for example, name
                    // "Love Love" with keyword "Love" colours characters 0 to 4.
                    int index = name.indexOf(keyword);
                    if (index >= 0) {
                        // If setSpan throws, the row falls back to the unstyled name.
                        try {
                            spannableStringBuilder.setSpan(foregroundColorSpan, index, keyword.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tipViewHolder.nameView.setText(spannableStringBuilder);
                        } catch (Exception e) {
                            tipViewHolder.nameView.setText(bean.getName());
                        }

                    } else {
                        tipViewHolder.nameView.setText(bean.getName());
                    }
                } else {
                    tipViewHolder.nameView.setText(name);
                }
            }
        }
    }

    /**
     * Read only at bind time, so rows already on screen keep their old highlight until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class TipViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public TipViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(TipViewHolder.this, v);
                }
            });
        }
    }
}
