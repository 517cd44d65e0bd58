/*
 * Shows a flat list of album categories as rows of two albums each. getCount and getRow split the
 * list into pairs, and getView binds each pair into a row layout with two fixed cells, hiding the
 * second cell when a row has only one album. The row height is computed once, from the screen
 * width, when the adapter is built. Tapping a cell opens the album content screen with that
 * album's model as a serializable extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑类适配器
 */
public class AlbumGridAdapter extends BaseAdapter {
    private Context context;
    private List<MusicLibItemAlbumsCategoryModel> albums;
    /**
     * Width of one of the two cells; getView also uses it as the row height.
     */
    private int itemWidth;

    public AlbumGridAdapter(Context context, List<MusicLibItemAlbumsCategoryModel> resultData) {
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The screen width minus the dip2px value for 2.0, halved; with a 1080-pixel screen and a
        // dip2px result of 6 this gives (1080 - 6) / 2 = 537.
        this.itemWidth = (width - DensityUtils.dip2px(this.context, 2.0F)) / 2;
        this.albums = resultData;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last album still gets a row: 5 albums give ceil(2.5) = 3 rows, and
        // an empty list gives 0.
        return (int) Math.ceil(albums.size() / 2.0);
    }

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    /**
     * Builds a new list with the albums at indexes 2*row and 2*row+1, clamped to the list end;
     * with 5 albums, row 2 has start 4 and end 6 cut to 5, so it holds one album.
     */
    public List<MusicLibItemAlbumsCategoryModel> getRow(int row) {
        List<MusicLibItemAlbumsCategoryModel> rowAlbums = new ArrayList<>();
        int start = row * 2;
        int end = row * 2 + 2;
        if (end > albums.size()) {
            end = albums.size();
        }
        for (int index = start; index < end; index++) {
            rowAlbums.add(albums.get(index));
        }
        return rowAlbums;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumRowHolder holder = null;
        if (convertView == null) {
            holder = new AlbumRowHolder();
            convertView = View.inflate(context, R.layout.item_category_album_list, null);
            holder.titles = new TextView[2];
            holder.covers = new SimpleDraweeView[2];
            holder.cells = new RelativeLayout[2];
            holder.titles[0] = (TextView) convertView.findViewById(R.id.tv_name0);
            holder.covers[0] = (SimpleDraweeView) convertView.findViewById(R.id.image0);
            holder.cells[0] = (RelativeLayout) convertView.findViewById(R.id.layout0);

            holder.titles[1] = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.covers[1] = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            holder.cells[1] = (RelativeLayout) convertView.findViewById(R.id.layout1);

            // Applied only when the row is first inflated; recycled rows keep the height set here.
            convertView.findViewById(R.id.ll_content).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
            convertView.setTag(holder);
        } else {
            holder = (AlbumRowHolder) convertView.getTag();
        }

        final List<MusicLibItemAlbumsCategoryModel> row = getRow(position);
        // Cells past the row's album count become INVISIBLE rather than GONE, so a short last row
        // keeps its single cell at half width; the loop walks down from the last cell to
        // row.size().
        if (holder.cells.length > row.size()) {
            for (int i = holder.cells.length; i > row.size(); i--) {
                holder.cells[i - 1].setVisibility(View.INVISIBLE);
            }
        }
        for (int i = 0; i < row.size(); i++) {
            // Made visible again because a recycled row may have hidden this cell for an earlier
            // short row.
            holder.cells[i].setVisibility(View.VISIBLE);
            FrescoImageHelper.setUrl(holder.covers[i], row.get(i).getCover());
            holder.titles[i].setText(row.get(i).getName());
            final int index = i;
            // Each bind sets a new listener that captures this row list and index, so a click
            // opens the album the cell shows now.
            holder.cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        Intent intent = new Intent(context, MusicLibCategoryAlbumContentActivity.class);
                        Bundle bundle = new Bundle();
                        // The album model is cast to Serializable and stored under the key
                        // MusicLibCategoryAlbumModel.
                        bundle.putSerializable("MusicLibCategoryAlbumModel", (Serializable) row.get(index));
                        intent.putExtras(bundle);
                        // The transition call after this casts the context to Activity, so the
                        // adapter must be built with an Activity context.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                        AnalyticsHelper.recordEvent(context, "MusicLibCategoryAlbumList", "MusicLibCategoryAlbumList");
                    }
                }
            });
        }
        return convertView;
    }

    class AlbumRowHolder {
        TextView[] titles;
        RelativeLayout[] cells;
        SimpleDraweeView[] covers;
    }
}
