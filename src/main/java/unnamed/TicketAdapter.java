/*
 * Lists TicketBean entries by name and draws each one in one of three states, chosen from its
 * sendmax count and selected flag. Clicks go by adapter position to the listener passed to
 * setListeners. That call must come before a row can be tapped, since the click handler reads both
 * recyclerView and clickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.TicketBean;

public class TicketAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TicketBean> tickets;

    protected RecyclerView recyclerView;
    protected ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTicketHolder((TicketHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTicketHolder(parent,viewType);
    }

    public TicketAdapter(Context context,List<TicketBean> tickets){
        this.context = context;
        this.tickets = tickets;
    }

    public TicketHolder createTicketHolder(ViewGroup parent,int viewtype){
        // Inflated with a null parent, so the RecyclerView attaches the row later.
        TicketHolder holder = new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket, null));
        return holder;
    }

    public void bindTicketHolder(TicketHolder holder,int position){
        holder.nameView.setText(tickets.get(position).getDesc().getName());
        // The remaining-count text is built for every row but shown only when sendmax is 0.
        holder.lastView.setText(String.format("%s%s", "剩余", tickets.get(position).getSendmax()));
        // A sendmax of 0 greys the name, shows the remaining text and hides the selection mark
        // whatever the selected flag holds. Otherwise the selected flag picks either a red name
        // with the mark or a dark name without it.
        if (tickets.get(position).getSendmax() == 0) {
            holder.nameView.setTextColor(0xFF999999);
            holder.lastView.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
        } else {
            holder.lastView.setVisibility(View.GONE);
            if (tickets.get(position).isSelected()) {
                holder.nameView.setTextColor(0xFFFF5759);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(0xFF333333);
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    class TicketHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView lastView;
        private ImageView selectedIcon;
        private RelativeLayout itemLayout;

        public TicketHolder(final View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            lastView = (TextView)itemView.findViewById(R.id.tv_last);
            selectedIcon = (ImageView)itemView.findViewById(R.id.iv_selected);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.layour_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no adapter position, such as one being removed, is ignored
                    // instead of being passed on.
                    int pos = recyclerView.getChildAdapterPosition(itemView);
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickListener.onItemClick(v,pos);
                }
            });
        }
    }

    /**
     * Stores both objects for the row click handler; calling it again also swaps the listener for
     * existing rows, since holders read the fields at click time.
     */
    public void setListeners(RecyclerView recyclerView,ItemClickListener clickListener){
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

}
