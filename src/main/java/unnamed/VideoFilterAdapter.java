/*
 * Shows one page of VideoFilterModel entries, at most ten. The page field picks the slice that
 * starts at page * 10. Each row shows an asset-based cover, the filter name and a check mark from
 * the model's checked flag. Tapping an unchecked row sends a Message to the supplied Handler, with
 * what set to the filter's absolute index and obj set to the model. The adapter never changes the
 * checked flags itself, so the handler's owner must update the models and refresh.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VideoFilterModel;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterAdapter extends BaseAdapter {

    private Context context;

    private List<VideoFilterModel> filters = new ArrayList<VideoFilterModel>();

    /**
     * Public page number. Changing it moves the slice read by getCount, getFilter and getView.
     */
    public int page;

    private Handler handler;

    @Override
    public Object getItem(int position) {
        return getFilter(position);
    }

    public VideoFilterAdapter(Activity context, int page, Handler handler) {
        this.context = context;
        this.page = page;
        this.handler = handler;
    }

    /**
     * A null argument is ignored and the previous list kept. A non-null list is held by reference,
     * not copied.
     */
    public void setFilters(List<VideoFilterModel> filters) {
        if (filters != null) {
            this.filters = filters;
        }
    }

    @Override
    public int getCount() {
        // at most 10 filters per page
        int count = filters == null ? 0 : filters.size() - page * 10;
        // Example with 23 filters: page 0 gives 23, capped to 10; page 2 gives 3; page 3 gives -7,
        // raised to 0.
        if (count > 10) {
            count = 10;
        } else if (count <= 0) {
            count = 0;
        }
        return count;
    }

    public VideoFilterModel getFilter(int position) {
        // Turns a position within the page into an index in the whole list.
        return filters.get(page * 10 + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Absolute index of this row, also sent as the message's what value.
        final int n = page * 10 + position;

        FilterViewHolder holder;
        if (convertView == null) {
            holder = new FilterViewHolder();
            // Inflated with no parent, so the root gets no parent layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_filter, null);

            holder.container = (LinearLayout) convertView.findViewById(R.id.item_filter_lay);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.filter_imv);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.filter_checked_imv);
            holder.name = (TextView) convertView.findViewById(R.id.filter_name_txt);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlp.width = ScreenSizeUtil.getScreenWidth(context) / 5;
        rlp.height = DensityUtils.dip2px(context, 95.0F);
        final VideoFilterModel filter = filters.get(n);

        String uriString = "asset:///VideoEditFilterDisplayRes/"
                + filter.getThemeDisplayIconName();
        Uri uri = Uri.parse(uriString);
        holder.cover.setImageURI(uri);

        // The name is shown when it is non-empty, otherwise it is cleared.
        if (CommonStringUtils.isNotEmpty(filter.getThemeDisplayName())) {
            holder.name.setText(filter.getThemeDisplayName());
        } else {
            holder.name.setText("");
        }

        // The check mark always follows the model's flag, so a recycled row never keeps the
        // previous mark.
        if (filter.isChecked()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled view always reports its current
        // filter and index.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the already checked filter sends nothing.
                if (!filter.isChecked()) {
                    Message msg = handler.obtainMessage();
                    msg.what = n;
                    msg.obj = filter;
                    msg.sendToTarget();
                }
            }
        });

        return convertView;
    }

    class FilterViewHolder {
        LinearLayout container;
        SimpleDraweeView cover;
        ImageView checkImage;
        TextView name;
    }

}
