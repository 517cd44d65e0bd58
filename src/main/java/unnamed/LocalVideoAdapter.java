package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.util.List;

/**
 * 我的作品列表：封面和名称；选择模式下点一行交给监听者（加入合成）
 */
public class LocalVideoAdapter extends BaseAdapter {
    private Activity activity;
    private List<LocalVideoModel> videos;
    private boolean selectMode;
    private OnItemClickListener itemClickListener;

    public LocalVideoAdapter(Activity activity, List<LocalVideoModel> videos, boolean selectMode) {
        this.activity = activity;
        this.videos = videos;
        this.selectMode = selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public LocalVideoModel getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_work_video, parent, false);
        }
        final LocalVideoModel video = getItem(position);
        SimpleDraweeView coverView = (SimpleDraweeView) convertView.findViewById(R.id.my_work_video_cover);
        TextView nameText = (TextView) convertView.findViewById(R.id.my_work_video_name);
        ImageView addImage = (ImageView) convertView.findViewById(R.id.my_work_video_add);
        FrescoImageHelper.setUrlOrFilePath(coverView, video.localvideocover);
        nameText.setText(video.localvideoname);
        addImage.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode && itemClickListener != null) {
                    itemClickListener.onItemClick(video, position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(LocalVideoModel videoModel, int position);
    }
}
