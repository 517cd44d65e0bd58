/*
 * Binds MusicLibRecItemCategoryModel items into section-title rows with a more arrow. A tap on the
 * title or the arrow opens AppPushActivity with the link type, link description and name captured
 * at bind time. The same tap records an analytics event carrying the name. The arrow is hidden
 * when the item type is 1.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecItemCategoryModel;

public class MusicLibRecCategoryAdapter extends ItemBinder {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        return createCategoryViewHolder(inflater,parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder,@NonNull Item item){
        bindCategoryViewHolder((CategoryViewHolder) holder,(MusicLibRecItemCategoryModel) item);
    }

    @NonNull
    protected CategoryViewHolder createCategoryViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        View itemView = inflater.inflate(R.layout.item_music_lib_recommend_category,parent,false);
        return new CategoryViewHolder(itemView);
    }

    protected void bindCategoryViewHolder(@NonNull CategoryViewHolder holder,@NonNull MusicLibRecItemCategoryModel item){
        holder.bind(item);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView moreView;
        /**
         * The link fields and the name are copied from the model in bind; the click listener reads
         * them at tap time.
         */
        private String    linkType;
        private String    linkDesc;
        private String    linkValue;
        private String name;

        CategoryViewHolder(@NonNull View itemView){
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_music_lib_recommend_title);
            moreView = (ImageView) itemView.findViewById(R.id.item_music_lib_recommend_more);

            moreView.setOnClickListener(onClickListener);
            titleView.setOnClickListener(onClickListener);
        }

        /**
         * Initialized after super(itemView) and before the constructor body, so it is non-null
         * when the constructor attaches it.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView != null && itemView.getContext() != null) {
                    // Arguments are passed in the order link type, link description, name; the
                    // same name is the analytics value.
                    AppPushActivity.start(itemView.getContext(),linkType,linkDesc,name);
                    AnalyticsHelper.recordEvent(itemView.getContext(), "MusicLibRecommendItemCategory",name);
                }
            }
        };

        void bind(@NonNull MusicLibRecItemCategoryModel categoryModel){
            if(categoryModel != null) {
                name = categoryModel.getName();
                titleView.setText(name);
                // Both branches set visibility so recycled rows are reset: itemType 1 hides the
                // arrow, and any other value shows it.
                if(categoryModel.getItemType() == 1) {
                    moreView.setVisibility(View.GONE);
                } else {
                    moreView.setVisibility(View.VISIBLE);
                }
                linkType = categoryModel.getLinkType();
                linkDesc = categoryModel.getLinkDesc();
                linkValue = StringConvertUtils.valueOf(categoryModel.getClassid());
            }
        }
    }
}
