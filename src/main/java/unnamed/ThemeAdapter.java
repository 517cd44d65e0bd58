/*
 * Lists SoundTouchModel sound effects as cells with an icon and a title. The icons load from the
 * app's SoundTouchRes assets. Every getView inflates a new view, ignoring convertView, and marks
 * the row at the public selectedIndex with a check mark and a yellow title. The constructor
 * computes the cell's side margins once from the screen width, and each new cell applies them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.SoundTouchModel;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    /**
     * Public and read on every getView, so rows change only when the list redraws them.
     */
    public int selectedIndex;

    private List<SoundTouchModel> themes = new ArrayList<SoundTouchModel>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Both this and the holder field are replaced on every getView, so they describe only the
     * latest row built.
     */
    private View itemView;
    private int margin;

    static class ThemeViewHolder {
        SimpleDraweeView icon;
        TextView title;
        ImageView check;
        RelativeLayout container;
    }

    private ThemeViewHolder holder;

    public ThemeAdapter(Context contexts, List<SoundTouchModel> list,
                        int selectedIndex) {
        this.context = contexts;
        inflater = LayoutInflater.from(context);
        themes = list;
        this.selectedIndex = selectedIndex;
        margin = computeMargin(context);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers cannot fetch models through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated even when a recycled one is offered, so no state carries over
        // between rows.
        itemView = inflater.inflate(R.layout.view_theme_item, parent, false);
        holder = new ThemeViewHolder();
        holder.icon = (SimpleDraweeView) itemView.findViewById(com.kevin.crop.R.id.icon);
        holder.title = (TextView) itemView.findViewById(com.kevin.crop.R.id.title);
        holder.check = (ImageView) itemView.findViewById(R.id.selected);
        holder.container = (RelativeLayout) itemView
                .findViewById(R.id.item_theme_lay);
        itemView.setTag(holder);
        // The cast assumes the container sits in a RelativeLayout. The margins are changed in
        // place before the view is laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container
                .getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, 0);
        if (selectedIndex != position) {
            holder.check.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.white_similar));
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.yellow_selected));
        }
        holder.title.setVisibility(View.VISIBLE);
        holder.icon.setTag(Integer.valueOf(position));

        bindTheme(itemView, position, holder);

        return itemView;
    }

    private void bindTheme(View itemView, int position, ThemeViewHolder holder) {
        // A null model leaves the title and icon as inflated.
        if (themes.get(position) != null) {
            holder.title.setText(themes.get(position).soundTouchName);
            String uriString = "asset:///SoundTouchRes/"
                    + themes.get(position).soundTouchIconName;
            Uri uri = Uri.parse(uriString);
            holder.icon.setImageURI(uri);
        }
    }

    /**
     * Splits the screen into five slots and centres a 54dp box in each. Example: a 1080 px width
     * gives 216 px slots, and 54dp at 3x density is 162 px, so each side gets (216 - 162) / 2 = 27
     * px. A slot narrower than the box gives a negative margin.
     */
    private int computeMargin(Context context) {
        int padding = DeviceInfo.getScreenWidth() / 5;
        int box = DensityUtils.dip2px(context, 54.0F);
        return (padding - box) / 2;
    }

}
