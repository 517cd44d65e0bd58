/*
 * Displays feedback entries as single-text rows, each bound from a FeedbackBean's content. A tap
 * anywhere on a row is reported through performItemClick to whatever ItemClickListener the owner
 * registers.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.FeedbackBean;

public class FeedbackAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeedbackViewHolder) holder, position);
    }

    public FeedbackViewHolder createViewHolder(ViewGroup parent) {
        // Takes the inflater's context from parent, so the adapter needs no context of its own.
        return new FeedbackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_feedback, parent, false));
    }

    public void bindItem(FeedbackViewHolder feedbackViewHolder, int position) {
        FeedbackBean bean = (FeedbackBean) getItem(position);
        // A null item leaves the recycled row with its previous text.
        if (bean != null) {
            feedbackViewHolder.textView.setText(bean.getContent());
        }
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_feedback_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(FeedbackViewHolder.this, v);
                }
            });
        }
    }
}
