/*
 * Shows a list of LucklyBean entries as rows of avatar, nickname and coin amount, and marks the
 * first row as the best. The constructor keeps the list it is given as a reference, and
 * getItemCount and binding read it directly, so the caller's later changes appear after a notify.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LucklyBean;

public class LuckyAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<LucklyBean> luckies;

    public LuckyAdapter(Context context, List<LucklyBean> luckies) {
        this.context = context;
        this.luckies = luckies;
    }

    @Override
    public int getItemCount() {
        return luckies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLuckyHolder(parent,viewType);
    }

    public LuckyHolder createLuckyHolder(ViewGroup parent, int type){
        // Inflates item_luckly with a null parent, so the row is not attached here and the
        // RecyclerView attaches it later.
        LuckyHolder holder = new LuckyHolder(LayoutInflater.from(context).inflate(R.layout.item_luckly, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLuckyHolder((LuckyHolder)holder,position);
    }

    public void bindLuckyHolder(LuckyHolder holder,int position){
        holder.moneyView.setText(luckies.get(position).getMoney() + " 金币");
        holder.nickView.setText(luckies.get(position).getInfo().getNickname() + "");
        // Appending an empty string turns a null avatar into the text "null", so Uri.parse always
        // receives a string.
        holder.avatarView.setImageURI(Uri.parse(luckies.get(position).getInfo().getAvatar() + ""));
        // Only position 0 shows the best icon and label. The else branch hides them because
        // holders are reused, and a holder that last showed row 0 would otherwise keep them
        // visible.
        if (position == 0) {
            holder.bestIcon.setVisibility(View.VISIBLE);
            holder.bestView.setVisibility(View.VISIBLE);
        } else {
            holder.bestIcon.setVisibility(View.GONE);
            holder.bestView.setVisibility(View.GONE);
        }
    }

    class LuckyHolder extends RecyclerView.ViewHolder{

        private TextView nickView;
        private TextView bestView;
        private TextView moneyView;
        private ImageView bestIcon;
        private SimpleDraweeView avatarView;

        public LuckyHolder(View itemView) {
            super(itemView);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            bestView = (TextView) itemView.findViewById(R.id.tv_best);
            moneyView = (TextView) itemView.findViewById(R.id.tv_cion);
            bestIcon = (ImageView) itemView.findViewById(R.id.iv_best);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
        }
    }
}
