/*
 * Binds MusicLibRecAlbumsCategoryModel items into square album or category cells. Each holder
 * stores the bound model's class id, position and class type. A tap on the cover or title then
 * opens MusicLibCategoryAlbumContentActivity with that id and the title. The tap also records an
 * analytics event, chosen by class type, that carries the position. The divider line is shown only
 * for view type 1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecAlbumsCategoryModel;

public class MusicLibRecAlbumsAdapter extends ItemBinder {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        return createAlbumViewHolder(inflater,parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder,@NonNull Item item){
        bindAlbumViewHolder((AlbumViewHolder) holder,(MusicLibRecAlbumsCategoryModel) item);
    }

    @NonNull
    protected AlbumViewHolder createAlbumViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent){
        View itemView = inflater.inflate(R.layout.item_music_lib_recommend_albums,parent,false);
        return new AlbumViewHolder(itemView);
    }

    protected void bindAlbumViewHolder(@NonNull AlbumViewHolder holder,@NonNull MusicLibRecAlbumsCategoryModel item){
        holder.bind(item);
    }

    /**
     * Its fields are written by bind and read by the click listener, so a tap always uses the
     * values from the latest bind.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private View          lineView;
        private SimpleDraweeView coverView;
        private TextView         titleView;
        private RelativeLayout   albumsLayout;
        /**
         * Side length, in pixels, of the square cell; it is computed once per holder.
         */
        private int              itemWidth;
        private int              classId;
        /**
         * Position taken from the model, not the adapter position; it is sent as the analytics
         * value.
         */
        private int              position;
        private int              classType;

        AlbumViewHolder(@NonNull View itemView){
            super(itemView);
            // Views are looked up and sized only when a context exists; otherwise these fields
            // stay null.
            if (itemView != null && itemView.getContext() != null) {
                lineView = itemView.findViewById(R.id.item_music_lib_rec_line);
                coverView = (SimpleDraweeView) itemView.findViewById(R.id.item_music_lib_rec_cover);
                titleView = (TextView) itemView.findViewById(R.id.item_music_lib_rec_title);
                albumsLayout = (RelativeLayout) itemView.findViewById(R.id.item_music_lib_rec_albums_lay);

                // square cells, a third of the screen width
                WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                // Example: on a 1080-pixel-wide display each cell is 360 by 360; integer division
                // drops any remainder. The cast below requires albumsLayout to sit in a
                // RelativeLayout parent.
                itemWidth = wm.getDefaultDisplay().getWidth() / 3;
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) albumsLayout.getLayoutParams();
                linearParams.height = itemWidth;
                linearParams.width = itemWidth;
                albumsLayout.setLayoutParams(linearParams);

                // Cover and title share one listener, so either tap behaves the same.
                coverView.setOnClickListener(onClickListener);
                titleView.setOnClickListener(onClickListener);
            }
        }

        /**
         * The field initializer runs right after super(itemView) and before the constructor body,
         * so the listener already exists when the constructor attaches it.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title blocks the tap, so a cell whose title is still empty does
                // nothing.
                if (itemView != null && itemView.getContext() != null && !TextUtils.isEmpty(
                        titleView.getText())) {
                    Intent intent = new Intent(itemView.getContext(), MusicLibCategoryAlbumContentActivity.class);
                    // The album id is sent as a string converted from the int classId.
                    intent.putExtra("XIAOKAXIU_PUSH_ALBUM_ID", StringConvertUtils.valueOf(
                            classId));
                    intent.putExtra("XIAOKAXIU_PUSH_ALBUM_TITLE",titleView.getText());

                    itemView.getContext().startActivity(intent);
                    // classType 0 records the hot-category event; any other value records the
                    // hot-album event.
                    if(classType == 0) {
                        AnalyticsHelper.recordEvent(itemView.getContext(), "MusicLibRecommendHotCategory", StringConvertUtils.valueOf(
                                position));
                    }else{
                        AnalyticsHelper.recordEvent(itemView.getContext(), "MusicLibRecommendHotAlbum", StringConvertUtils.valueOf(
                                position));
                    }
                }
            }
        };

        void bind(@NonNull MusicLibRecAlbumsCategoryModel categoryModel){
            if(categoryModel != null) {
                FrescoImageHelper.setUrl(coverView,categoryModel.getCover());
                classId = categoryModel.getClassid();
                titleView.setText(categoryModel.getName());
                position = categoryModel.getPosition();
                classType = categoryModel.getClasstype();
                // Setting visibility in both branches resets a recycled holder: view type 1 shows
                // the divider, and any other value hides it.
                if(categoryModel.getViewType() == 1) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
            }
        }
    }
}
