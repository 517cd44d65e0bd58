/*
 * Renders a ranked list of RecommendExpertBean as RecyclerView rows, taking each rank from the
 * adapter position. The first three rows show a medal drawable instead of a number, a 54dp avatar
 * and no split view. Later rows show their number, a 36dp avatar and the split view. Every row
 * also shows the nickname, the level through LevelBinder, the VIP icon through VipViewHelper, a
 * contribution line and a Fresco avatar. The last data row hides its divider.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xkxlibrary.R;

import tv.garvoza.play.bean.RecommendExpertBean;

public class RecommendExpertAdapter extends BaseRecyclerAdapter<RecommendExpertBean, RecommendExpertAdapter.RecommendExpertViewHolder> {

    private Context context;

    public RecommendExpertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecommendExpertViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_anchowatch_list, null);
        RecommendExpertViewHolder holder = new RecommendExpertViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(RecommendExpertViewHolder holder, int position) {

        RecommendExpertBean bean = getItem(position);
        // The rank is position + 1, so position 5 shows 6. For positions 0 to 2 the text is
        // cleared again below and a drawable takes its place.
        holder.serialNumberView.setText(String.valueOf(position + 1));
        // Colour, background, avatar size and split visibility are set on every bind, because a
        // recycled holder would otherwise keep a previous row's medal or size.
        holder.serialNumberView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        // The avatar's existing LayoutParams are edited in place and assigned back, so the new
        // size takes effect.
        ViewGroup.LayoutParams margin = holder.headerView.getLayoutParams();
        if (position == 0) {
            holder.serialNumberView.setText("");
            holder.serialNumberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.first_img));
            // Top-three avatars are 54dp, against 36dp for the other rows.
            margin.height = DensityUtils.dip2px(context, 54.0F);
            margin.width = DensityUtils.dip2px(context, 54.0F);
            holder.splitView.setVisibility(View.GONE);
            holder.headerView.setLayoutParams(margin);
        } else if (position == 1) {
            holder.serialNumberView.setText("");
            holder.serialNumberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.second_img));
            margin.height = DensityUtils.dip2px(context, 54.0F);
            margin.width = DensityUtils.dip2px(context, 54.0F);
            holder.splitView.setVisibility(View.GONE);
            holder.headerView.setLayoutParams(margin);
        } else if (position == 2) {
            holder.serialNumberView.setText("");
            holder.serialNumberView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.thid_img));
            margin.height = DensityUtils.dip2px(context, 54.0F);
            margin.width = DensityUtils.dip2px(context, 54.0F);
            holder.splitView.setVisibility(View.GONE);
            holder.headerView.setLayoutParams(margin);
        } else {
            // Clearing the background removes a medal left over from a recycled top-three row.
            holder.serialNumberView.setBackgroundDrawable(null);
            margin.height = DensityUtils.dip2px(context, 36.0F);
            margin.width = DensityUtils.dip2px(context, 36.0F);
            holder.headerView.setLayoutParams(margin);
            holder.splitView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(bean.getNickname());
        LevelBinder.bind(bean.getLevel(), holder.levelView, context);
        VipViewHelper.bindWhiteVipIcon(holder.vipView, bean.getYtypevt());
        // The fixed Chinese label means contribution, and the gold coin value fills its %s.
        holder.signatureView.setText(String.format("贡献：%s", bean.getGoldcoin()));
        // The avatar is loaded only when its URL differs from the view's tag. A null avatar clears
        // the image.
        if (bean.getAvatar() != null
                && bean.getAvatar().equals(holder.headerView.getTag()) == false) {
            holder.headerView.setImageURI(Uri.parse(bean.getAvatar()));
        } else if (bean.getAvatar() == null) {
            holder.headerView.setImageURI((Uri) null);
        }
        // getDataCount counts only data items, so with 10 items position 9 gets an invisible
        // divider. INVISIBLE keeps the divider's space in the layout.
        if (position == getDataCount() - 1) {//最后一项
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    class RecommendExpertViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberView;//名次
        View splitView;
        SimpleDraweeView headerView;
        TextView nameView;
        TextView levelView;
        ImageView vipView;
        TextView signatureView;
        View dividerView;

        public RecommendExpertViewHolder(View itemView) {
            super(itemView);

            serialNumberView = (TextView) itemView.findViewById(R.id.serial_number_tv);
            splitView = itemView.findViewById(R.id.split_view);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            dividerView = itemView.findViewById(R.id.item_divider_line);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);

            // Each inflated avatar view gets its Fresco hierarchy from HierarchyBuilder once, when
            // the holder is created.
            headerView.setHierarchy(new HierarchyBuilder().createHierarchy(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(RecommendExpertViewHolder.this, view);
                }
            });
        }
    }
}
