/*
 * Adapts a list of RecordList rows for an import screen where each row holds three square cells
 * sized by itemSize. The list starts empty and is replaced wholesale by setItems, which triggers a
 * redraw. getView recycles rows through an ImportVideoHolder, fills each cell from the row's
 * MediaFolder records and stores each record in its icon's tag under R.id.fresco_tag_id. A single
 * click listener per bind reads that tag back and starts an editor, passing the constructor's
 * topic along with the launching activity's own extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditImageActivity;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists RecordList rows, each showing up to three MediaFolder cells. Tapping a cell opens the
 * video editor when the record has a video, and the image editor when it does not.
 */
public class ImportVideoAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 until setItems is called.
     */
    private ArrayList<RecordList> items;
    private Activity activity;
    /**
     * Pixel width and height applied to every cell layout on each bind, making cells square.
     */
    private int itemSize;
    private String topic;

    public ImportVideoAdapter(Activity activity, int itemSize, String topic) {
        this.activity = activity;
        this.itemSize = itemSize;
        this.topic = topic;
        items = new ArrayList<RecordList>();
    }

    /**
     * Keeps the given list reference rather than copying it, then redraws.
     */
    public void setItems(ArrayList<RecordList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImportVideoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_import_video, null);
            holder = new ImportVideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImportVideoHolder) convertView.getTag();
        }
        // Shared by all three icons of the row; it depends on the record tag set further down in
        // this same bind, which is in place before any tap can arrive.
        View.OnClickListener onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaFolder searchRecord = (MediaFolder) v.getTag(R.id.fresco_tag_id);
                if (searchRecord.item != null) {
                    Intent intent = new Intent(activity, EditVideoActivity.class);
                    // Starts from the launching activity's extras so values it received reach the
                    // editor; a new Bundle is used when there are none.
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("APP_AWAKE_RECORD_TOPIC", topic);
                    extras.putString("source", searchRecord.item.key);
                    // Sets the gif flag only for a non-empty key ending in ".gif"; endsWith is
                    // case sensitive, so "a.gif" sets it and "a.GIF" does not.
                    if (CommonStringUtils.isNotEmpty(searchRecord.item.key) && searchRecord.item.key.endsWith(".gif")) {
                        extras.putBoolean("gif",true);
                    }
                    extras.putInt("orientation", searchRecord.item.rotation);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, EditImageActivity.class);
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("APP_AWAKE_RECORD_TOPIC", topic);
                    // For a record without a video, the folder's key goes in as input and its
                    // content as output.
                    extras.putSerializable("input", searchRecord.key);
                    extras.putSerializable("output", searchRecord.content);
                    extras.putString("APP_AWAKE_RECORD_TOPIC", topic);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }

            }
        };

        // The three cells are resized and wired on every bind because recycled rows keep their old
        // layout params and listeners.
        for (int j = 0; j < 3; ++j) {
            ViewGroup.LayoutParams layoutParams = holder.layouts[j].getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.icons[j].setOnClickListener(onItemClickListener);
        }

        RecordList item = (RecordList) getItem(position);
        List<MediaFolder> list = item.records;
        // count can be below three; cells past it are set INVISIBLE, which keeps their space so
        // the row's layout stays aligned.
        int count = list.size();
        for (int i = 0; i < 3; i++) {
            SimpleDraweeView icon = holder.icons[i];
            TextView size = holder.sizes[i];
            RelativeLayout layout = holder.layouts[i];
            if (i < count) {
                layout.setVisibility(View.VISIBLE);
                MediaFolder videoInfo = list.get(i);
                if (videoInfo.item != null) {
                    // Placeholder records show a bundled resource image instead of loading a file.
                    if(videoInfo.placeholder){
                        icon.setImageURI(Uri.parse("res://com.yixia.xiaokaxiu/2130838090"));
                    }else {
                        FrescoImageHelper.setFilePath(icon, videoInfo.item.key);
                    }

                    size.setVisibility(View.VISIBLE);
                    // time is divided by 1000 and truncated to whole seconds before formatting,
                    // e.g. 65900 gives 65.
                    size.setText(TimeFormatter.formatDuration((int) (videoInfo.item.time / 1000)));

                } else {
                    if (videoInfo.placeholder) {
                        icon.setImageURI(Uri.parse("res://com.yixia.xiaokaxiu/2130838090"));
                    } else {
                        FrescoImageHelper.setFilePath(icon, videoInfo.key);
                    }
                    // Records without a video hide the duration label with GONE.
                    size.setVisibility(View.GONE);
                }
                icon.setTag(R.id.fresco_tag_id, videoInfo);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * The three cells of a row as parallel arrays indexed 0 to 2, filled from ids icon1 to icon3,
     * size1 to size3 and layout1 to layout3.
     */
    public static class ImportVideoHolder {

        public SimpleDraweeView[] icons;

        public TextView[] sizes;

        public RelativeLayout[] layouts;

        public ImportVideoHolder(View view) {
            icons = new SimpleDraweeView[3];
            sizes = new TextView[3];
            layouts = new RelativeLayout[3];
            icons[0] = (SimpleDraweeView) view.findViewById(R.id.icon1);
            sizes[0] = (TextView) view.findViewById(R.id.size1);
            layouts[0] = (RelativeLayout) view.findViewById(R.id.layout1);
            icons[1] = (SimpleDraweeView) view.findViewById(R.id.icon2);
            sizes[1] = (TextView) view.findViewById(R.id.size2);
            layouts[1] = (RelativeLayout) view.findViewById(R.id.layout2);
            icons[2] = (SimpleDraweeView) view.findViewById(R.id.icon3);
            sizes[2] = (TextView) view.findViewById(R.id.size3);
            layouts[2] = (RelativeLayout) view.findViewById(R.id.layout3);
        }
    }
}
