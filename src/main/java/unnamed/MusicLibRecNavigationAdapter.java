/*
 * Binds AdvItemModel items into navigation tiles that show a cover image and a title. bind copies
 * the title and the model's t and d fields into the holder. A tap on the cover or title passes
 * those values to AppPushActivity.start and logs an analytics event carrying the title.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;

/**
 * 推荐导航区adapter
 */

public class MusicLibRecNavigationAdapter extends ItemBinder {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        return createNavigationViewHolder(inflater,parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder,@NonNull Item item){
        bindNavigationViewHolder((NavigationViewHolder) holder,(AdvItemModel) item);
    }

    @NonNull
    protected NavigationViewHolder createNavigationViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        View itemView = inflater.inflate(R.layout.item_music_lib_recommend_navigation,parent,false);
        return new NavigationViewHolder(itemView);
    }

    protected void bindNavigationViewHolder(@NonNull NavigationViewHolder holder,@NonNull AdvItemModel item){
        holder.bind(item);
    }

    static class NavigationViewHolder extends RecyclerView.ViewHolder {

        /**
         * These values are captured in bind for the click listener; linkDesc also serves as the
         * displayed title.
         */
        private SimpleDraweeView coverView;
        private TextView         titleView;
        private String           linkType;
        private String           linkDesc;
        private String           linkValue;

        NavigationViewHolder(@NonNull View itemView){
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.item_music_lib_rec_nav_cover);
            titleView = (TextView) itemView.findViewById(R.id.item_music_lib_rec_nav_title);

            coverView.setOnClickListener(onClickListener);
            titleView.setOnClickListener(onClickListener);

        }

        /**
         * The field initializer runs before the constructor body, so the listener exists when the
         * constructor attaches it to both views.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView != null && itemView.getContext() != null) {
                    // Passes linkValue, linkType and linkDesc, in that order.
                    AppPushActivity.start(itemView.getContext(),linkValue,linkType,linkDesc);
                    AnalyticsHelper.recordEvent(itemView.getContext(), "MusicLibRecommendNavigation",linkDesc);
                }
            }
        };

        void bind(@NonNull AdvItemModel navModel){
            if(navModel != null) {
                FrescoImageHelper.setUrl(coverView,navModel.img);
                linkDesc = navModel.title;
                titleView.setText(linkDesc);
                // linkValue comes from the model's t field, and linkType from its d field.
                linkValue = navModel.t;
                linkType = navModel.d;
            }
        }
    }
}
