/*
 * Turns a list of ListItemModel entries into item views with a cover image, a check mark and a
 * progress bar. getView reuses a recycled view through the holder stored in its tag. It then
 * styles the row against selectedIndex and currentPosition, and bindItem and bindCover finish the
 * binding. setSelectedIndex and setCurrentPosition only store new values, which take effect the
 * next time getView runs.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
    /**
     * Row drawn with the check mark and yellow title. A new value shows only when the list calls
     * getView again.
     */
    private int selectedIndex;
    private List<ListItemModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When the selected row equals this position, its progress bar stays hidden even if the item
     * is not downloaded. The field starts at 0 until setCurrentPosition is called.
     */
    private int currentPosition;
    /**
     * Overwritten on every getView call, so it describes only the row currently being bound.
     */
    private FaceViewHolder holder;

    @Override
    public Object getItem(int position) {
        return getFace(position);
    }

    static class FaceViewHolder {
        SimpleDraweeView cover;
        TextView title;
        ImageView check;
        ProgressBar progress;
    }

    public FaceAdapter(Context contexts, List<ListItemModel> list, int selectedIndex) {
        this.context = contexts;
        inflater = LayoutInflater.from(context);
        items = list;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ListItemModel getFace(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated against the parent without attaching, so the parent's layout params apply. The
        // holder goes into the tag so recycled views skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_faces_item, parent, false);

            holder = new FaceViewHolder();
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.img_template);
            holder.title = (TextView) convertView.findViewById(R.id.template_name_txt);
            holder.check = (ImageView) convertView.findViewById(R.id.img_emplate_checked);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.faces_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }

        // Example: with selectedIndex 3, position 3 not downloaded and currentPosition 0, row 3
        // shows the check mark, a yellow title and a visible progress bar. Every other row hides
        // both.
        if (selectedIndex != position) {
            holder.check.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(R.color.white_similar));
            holder.progress.setVisibility(View.INVISIBLE);
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources()
                    .getColor(R.color.yellow_selected));

            // 非无贴纸
            if (position != 0 && isValidPosition(position)) {
                // The selected sticker shows progress until it is downloaded or is the current
                // position. Position 0 never shows progress.
                if (items.get(position).downloaded || currentPosition == position) {
                    holder.progress.setVisibility(View.INVISIBLE);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progress.setVisibility(View.INVISIBLE);
            }
        }
        // bindItem below sets the title to GONE, so the title ends up hidden after every bind.
        holder.title.setVisibility(View.VISIBLE);
        // The cover's tag records the row position it was last bound to.
        holder.cover.setTag(Integer.valueOf(position));

        bindItem(position, holder);

        return convertView;
    }

    private void bindItem(int position, FaceViewHolder holder) {
        holder.title.setVisibility(View.GONE);
        bindCover(position, holder);
    }

    private void bindCover(int position, FaceViewHolder holder) {
        // Position 0 first gets an empty URI string, and an icon URL for that item can still
        // replace it below.
        if (position == 0) {
            holder.cover.setImageURI("");
        }
        if (isValidPosition(position)
                && items.get(position) != null
                && items.get(position).info != null) {
            if (!CommonStringUtils.isEmpty(items.get(position).info.iconUrl)) {
                Uri coverUri = Uri.parse(items.get(position).info.iconUrl);
                holder.cover.setImageURI(coverUri);
            }
        }
    }

    private boolean isValidPosition(int position) {
        // Returns false for a null list or an out-of-range index, so callers can skip items.get
        // without an IndexOutOfBoundsException.
        return items != null && position >= 0 && position < items.size();
    }

    /**
     * Only stores the value. Rows pick it up when the list next calls getView.
     */
    public void setCurrentPosition(int currentTemplatePosition) {
        this.currentPosition = currentTemplatePosition;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }


}
