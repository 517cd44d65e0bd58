/*
 * Lists VoiceModel templates as cells with a cover, a title, a check mark and a progress bar.
 * Every getView inflates a new view and marks the row at selectedIndex with a check mark and a
 * yellow title. bindTitle then picks the short title, else the full title, and calls bindCover and
 * bindPlayState in turn. The progress bar shows only when the voice file exists under
 * StorageUtil's base directory and the model's play state is 1.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceTemplateAdapter extends BaseAdapter {
    /**
     * Public and read on every getView, so a change shows once the list redraws its rows.
     */
    public int selectedIndex;
    public boolean selectable;

    private List<VoiceModel> voices = new ArrayList<VoiceModel>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Both this and the holder field are replaced on every getView, so they describe only the
     * latest row built.
     */
    private View itemView;

    static class VoiceViewHolder {
        SimpleDraweeView cover;
        TextView title;
        ImageView check;
        ProgressBar progress;
    }

    private VoiceViewHolder holder;

    public VoiceTemplateAdapter(Context contexts, List<VoiceModel> list, boolean selectable,
                                int selectedIndex) {
        this.context = contexts;
        inflater = LayoutInflater.from(context);
        voices = list;
        this.selectable = selectable;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return voices.size();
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
        itemView = inflater.inflate(R.layout.fragment_template_item, parent, false);
        holder = new VoiceViewHolder();

        holder.cover = (SimpleDraweeView) itemView.findViewById(R.id.img_template);
        holder.title = (TextView) itemView.findViewById(R.id.template_name_txt);
        holder.check = (ImageView) itemView.findViewById(R.id.img_emplate_checked);
        holder.progress = (ProgressBar) itemView.findViewById(tv.garvoza.play.R.id.progressBar);
        itemView.setTag(holder);
        if (selectedIndex != position) {
            holder.check.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(R.color.white_similar));
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources()
                    .getColor(R.color.yellow_selected));
        }
        holder.title.setVisibility(View.VISIBLE);
        holder.cover.setTag(Integer.valueOf(position));

        bindTitle(itemView, position, holder);

        return itemView;
    }

    private void bindTitle(View itemView, int position, VoiceViewHolder holder) {
        // A null list, an out-of-range position or a null model returns early. The fresh view then
        // keeps its inflated title, cover and progress state.
        if (voices == null) {
            return;
        }
        if (voices.size() <= position || voices.get(position) == null) {
            return;
        }

        String titleText = "";
        // Example: an empty short title with the title "Echo" sets the text to "Echo".
        if (!TextUtils.isEmpty(voices.get(position).getShortTitle())) {
            titleText = voices.get(position).getShortTitle();
        } else {
            titleText = voices.get(position).getTitle();
        }
        holder.title.setText(titleText);

        bindCover(itemView, position, holder);

        bindPlayState(itemView, position, holder);
    }

    private void bindPlayState(View itemView, int position, VoiceViewHolder holder) {
        new StorageUtil();
        // The local path is the base directory, then the xiaokaxiu folder, then the model's voice
        // file name.
        final String downloadPath = StorageUtil.getBaseDir() + "xiaokaxiu/"
                + voices.get(position).getVoiceFileName();
        File file = new File(downloadPath);
        // The progress bar shows only when both checks pass. A missing file hides it whatever the
        // play state, and an existing file with any play state other than 1 hides it too.
        if (file.exists()) {
            if (voices.get(position).getPlayState() == 1) {
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.progress.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.progress.setVisibility(View.INVISIBLE);
        }

    }

    private void bindCover(View itemView, int position, VoiceViewHolder holder) {
        if (voices.get(position) != null
                && voices.get(position).musicid != null) {
            // A model whose musicid equals this literal gets the event_voice_more_btn drawable
            // instead of a remote cover.
            if (voices.get(position).musicid.equals("0X1001")) {
                holder.cover.setImageResource(R.drawable.event_voice_more_btn);
            } else {
                // An empty cover URL leaves the freshly inflated cover untouched.
                if (!CommonStringUtils.isEmpty(voices.get(position).getCover())) {
                    Uri coverUri = Uri.parse(voices.get(position).getCover());
                    holder.cover.setImageURI(coverUri);
                }
            }
        }
    }
}
