/*
 * Binds CashRecordsListBean items to RecyclerView rows through BaseRecyclerAdapter's
 * onCreateViewHolder and onBindHolder pair. Each row shows the record's message, its date, a
 * formatted money amount and a success or failure icon chosen from the status.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.CashRecordsListBean;

public class CashRecordAdapter extends BaseRecyclerAdapter<CashRecordsListBean, CashRecordAdapter.CashRecordViewHolder> {

    /**
     * Used for resource lookups while binding. Inflation uses the parent's context instead.
     */
    private Context context;

    public CashRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CashRecordViewHolder onCreateViewHolder(ViewGroup parent) {
        // Because the root is null, the layout_ attributes of the item's root are not resolved
        // against the RecyclerView parent.
        View itemView = View.inflate(parent.getContext(), R.layout.item_cash_record_list, null);
        CashRecordViewHolder holder = new CashRecordViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(CashRecordViewHolder holder, int position) {
        CashRecordsListBean bean = getItem(position);
        holder.tipsView.setText(bean.getMsg());
        holder.dateView.setText(bean.getDate());
        // The cash_records_rmb string is used as a String.format pattern, with getMoney() as its
        // only argument.
        holder.cashView.setText(String.format(context.getResources().getString(R.string.cash_records_rmb),bean.getMoney()));
        // Only status 1 shows the success icon; any other value, including 0, shows the failed
        // icon. Both branches set a background, so a recycled row never keeps the previous row's
        // icon.
        if(bean.getStatus() == 1) {
            holder.recordImage.setBackgroundResource(R.drawable.cash_record_success);
        }else {
            holder.recordImage.setBackgroundResource(R.drawable.cash_record_failed);
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binding needs no repeated
     * findViewById calls.
     */
    public class CashRecordViewHolder extends RecyclerView.ViewHolder {
        ImageView recordImage;
        RelativeLayout exchangeLayout;
        TextView tipsView;
        TextView dateView;
        TextView cashView;

        public CashRecordViewHolder(View itemView) {
            super(itemView);
            recordImage = (ImageView) itemView.findViewById(R.id.cash_record_img);
            exchangeLayout = (RelativeLayout) itemView.findViewById(R.id.exchange_lay);
            tipsView = (TextView) itemView.findViewById(R.id.cash_record_tips);
            dateView = (TextView) itemView.findViewById(R.id.cash_record_date);
            cashView = (TextView) itemView.findViewById(R.id.cash_record_cash);
        }
    }
}
