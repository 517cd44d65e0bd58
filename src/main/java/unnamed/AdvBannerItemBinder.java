/*
 * Shows an advertisement item of a recycler list as an auto-playing image carousel. The binder
 * inflates the banner layout, and its holder registers one click listener that reads whatever
 * model was bound last. Each bind keeps only the entries that have an image, in two parallel
 * lists: one for the banner's images and one for the ad items those images come from. A tap maps
 * the banner position back to its ad item, records an analytics event with the item's title, and
 * opens the push activity with that item's link type and link.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.youth.banner.Banner;
import com.youth.banner.BannerModel;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc    列表轮播图
 */
public class AdvBannerItemBinder extends ItemBinder {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to a protected hook so that subclasses can change the holder without repeating
        // the adapter plumbing.
        return createBannerHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {
        // Unchecked casts: the holder must come from createViewHolder and the item must be an
        // AdvModel, or a ClassCastException is thrown.
        bindBannerHolder((BannerViewHolder) holder, (AdvModel) item);
    }

    @NonNull
    protected BannerViewHolder createBannerHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_music_lib_recommend_banner, parent, false);

        return new BannerViewHolder(itemView);
    }

    protected void bindBannerHolder(@NonNull BannerViewHolder holder, @NonNull AdvModel model) {
        holder.bindModel(model);
    }

    /**
     * Holds the banner view plus the model bound last; advModel and shownItems are replaced on
     * each bindModel call.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private AdvModel advModel;
        private List<AdvItemModel> shownItems;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.item_music_lib_rec_banner);
            // The listener is set once per holder and reads advModel and shownItems only when a
            // tap happens, so a recycled holder opens links from its current model.
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    if(null != itemView && null != advModel
                            && null != advModel.listAdItemModel){
                        Context context = itemView.getContext();
                        if(null != context){
                            // These stay empty when the tapped position does not match a shown
                            // item, and the activity is then started with empty link type and
                            // link.
                            String linkType = "";
                            String link = "";
                            int advCount = shownItems.size();
                            // Banner click positions start at 1, so position - 1 indexes
                            // the items shown.
                            if(position - 1 < advCount && position - 1 >= 0){
                                AdvItemModel itemModel = shownItems.get(position - 1);
                                if(null != itemModel){
                                    linkType = itemModel.t;
                                    link = itemModel.d;
                                    //统计点击
                                    AnalyticsHelper.recordEvent(context, "MusicLibRecommendBanner", itemModel.title);
                                }
                            }
                            // Reached for every tap once the model and context are present,
                            // whether or not an item matched.
                            AppPushActivity.start(context,linkType,link,"");
                        }
                    }
                }
            });
        }

        void bindModel(@NonNull AdvModel model) {
            advModel = model;
            // Fresh lists on every bind, so a rebound holder never keeps items from its previous
            // model.
            shownItems = new ArrayList<>();
            List<BannerModel> listBanner = new ArrayList<>();
            for(int i = 0 ; i < model.listAdItemModel.size() ; ++ i){
                AdvItemModel itemModel = model.listAdItemModel.get(i);
                BannerModel bannerModel = new BannerModel();
                // Null entries and entries without an image are skipped in both lists, so the
                // indexes stay aligned. Example: [A with image, B without, C with] gives
                // shownItems [A, C], and a tap at position 2 opens C.
                if(null != itemModel && !CommonStringUtils.isEmpty(itemModel.getImg())){
                    shownItems.add(itemModel);
                    bannerModel.setCornerMark(itemModel.getIf_ad());
                    bannerModel.setImageUrl(itemModel.getImg());
                    listBanner.add(bannerModel);
                }
            }
            // With no usable image the banner is neither reconfigured nor started, so it keeps its
            // earlier state.
            if(listBanner.size() != 0){
                //设置显示样式
                banner.setBannerStyle(1);
                //设置banner的加载器，此处用的是fresco
                banner.setImageLoader(new FrescoImageLoader());

                //设置图片集合
                banner.setImages(listBanner);

                //设置轮播是否自动播放
                banner.isAutoPlay(true);

                //设置轮播图时间，6秒
                banner.setDelayTime(6000);

                //设置指示器指示位置
                banner.setIndicatorGravity(6);

                //开始轮播
                banner.start();
            }
        }
    }
}
