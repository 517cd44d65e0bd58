/*
 * Lists coin products as RecyclerView rows. Each ProductListBean supplies a coin amount, a price
 * and, when a subsidy exists, a sale note. Row taps go to BaseRecyclerAdapter's performItemClick
 * with the holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.ProductListBean;

public class ProductAdapter extends BaseRecyclerAdapter<ProductListBean, ProductAdapter.ProductViewHolder> {

    private Context context;

    public ProductAdapter(Context context) {
        this.context = context;
        // One page holds the whole list: no loading footer.
        setHasMore(false);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_pay_list, null);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(ProductViewHolder holder, int position) {
        ProductListBean bean = getItem(position);
        holder.xkbView.setText(String.format(context.getResources().getString(R.string.pay_xkb_coin), bean.getGoldcoin()));
        // The price is turned into a String first, so the pay_rmb pattern receives text whatever
        // numeric type getPrice returns.
        holder.rmbView.setText(String.format(context.getResources().getString(R.string.pay_rmb), String.valueOf(bean.getPrice())));
        // A positive subsidy shows the sale info and moves the coin text to the bottom. Zero or a
        // negative value hides the tip and centres the coin text. Both branches set visibility and
        // gravity, so a recycled row never keeps the other state.
        if (bean.getSubsidygoldcoin() > 0) {
            holder.tipsView.setText(bean.getSaleinfo());
            holder.xkbView.setGravity(Gravity.BOTTOM);
            holder.tipsView.setVisibility(View.VISIBLE);
        } else {
            holder.tipsView.setVisibility(View.GONE);
            holder.xkbView.setGravity(Gravity.CENTER);
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView rmbView;
        TextView xkbView;
        TextView tipsView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.pay_lay);
            rmbView = (TextView) itemView.findViewById(R.id.rmb_txt);
            xkbView = (TextView) itemView.findViewById(R.id.xkb_txt);
            tipsView = (TextView) itemView.findViewById(R.id.xkb_txt_tips);
            // The listener is set once per inflated row and passes the holder, not a position
            // fixed at creation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(ProductViewHolder.this, view);
                }
            });
        }
    }
}
