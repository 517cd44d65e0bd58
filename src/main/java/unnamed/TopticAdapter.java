/*
 * Recycler adapter that shows each TopticBean's topic as one title line per row, forwarding row
 * clicks to the base adapter's item listener. The context passed to the constructor is kept in a
 * field.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TopticBean;

public class TopticAdapter extends BaseRecyclerAdapter<TopticBean, RecyclerView.ViewHolder> {

    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createViewHolder.
        bindTopticHolder((TopticItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public TopticAdapter(Context context) {
        this.context = context;
    }


    public TopticItemHolder createViewHolder(ViewGroup parent) {
        // Inflated with no parent view, so the row root is not given layout params from the list.
        View v = View.inflate(parent.getContext(), R.layout.item_toptic, null);
        final TopticItemHolder holder = new TopticItemHolder(v);
        return holder;
    }

    public void bindTopticHolder(TopticItemHolder holder, int position) {
        // getItem already yields TopticBean through the class's type argument.
        TopticBean toptic = (TopticBean) getItem(position);
        holder.titleView.setText(toptic.getTopic());
    }

    class TopticItemHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TopticItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.toptic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder so the base adapter can resolve the clicked position and
                    // call its listener.
                    performItemClick(TopticItemHolder.this, v);
                }
            });

        }
    }
}
