/*
 * Shows exchange options as RecyclerView rows. Each ExchangeListBean is bound to a gold coin text
 * formatted from a string resource and a plain diamond count. Row taps go to BaseRecyclerAdapter's
 * performItemClick together with the holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.ExchangeListBean;

public class ExchangeAdapter extends BaseRecyclerAdapter<ExchangeListBean, ExchangeAdapter.ExchangeViewHolder> {

    private Context context;

    public ExchangeAdapter(Context context) {
        this.context = context;
        // One page holds the whole list: no loading footer.
        setHasMore(false);
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_exchange_list, null);
        ExchangeViewHolder holder = new ExchangeViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(ExchangeViewHolder holder, int position) {
        ExchangeListBean bean = getItem(position);
        // pay_xkb_coin is a String.format pattern whose single argument is getGoldcoin().
        holder.xkbView.setText(String.format(context.getResources().getString(R.string.pay_xkb_coin), bean.getGoldcoin()));
        // Appending an empty string turns the diamond value into a String, so setText never gets a
        // number that Android would read as a string resource id.
        holder.diamondView.setText(bean.getDiamond()+"");
    }

    public class ExchangeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView xkbView;
        TextView diamondView;

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.exchange_lay);
            xkbView = (TextView) itemView.findViewById(R.id.exchange_xkb_txt);
            diamondView = (TextView) itemView.findViewById(R.id.exchange_diamond_txt);
            // The listener is set once per inflated row. It passes the holder itself rather than a
            // position captured at creation time, so a recycled row is not tied to its first item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(ExchangeViewHolder.this, view);
                }
            });
        }
    }
}
