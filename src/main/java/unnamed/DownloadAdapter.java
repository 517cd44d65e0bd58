/*
 * Shows search results as rows of name, album and one button whose label and style come from the
 * song's state. BaseRecyclerAdapter calls onCreateViewHolder and onBindHolder, which pass to
 * createViewHolder and bindItem. Button clicks and long clicks go back through performItemClick
 * and notifyItemLongClick to the listener the owning fragment registers. The button reads category
 * as a percentage, and KtvSearchMusicFragment keeps that value updated from MusicStateEvent posts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;

public class DownloadAdapter extends BaseRecyclerAdapter {
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MusicDownViewHolder) holder, position);
    }

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView does the attaching.
     */
    public MusicDownViewHolder createViewHolder(ViewGroup parent) {
        return new MusicDownViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_down, parent, false));
    }

    /**
     * There are three outcomes. A song with status 1, or one that has a MusicDao record under its
     * song id, shows 使用. Otherwise a category from 1 to 100 shows as a percentage on the same
     * background as 使用; for example, 45 gives "45%". Any other category, such as 0, shows 选择. The
     * DAO is queried on every bind.
     */
    public void bindItem(MusicDownViewHolder musicDownViewHolder, int position) {
        MusicBean bean = (MusicBean) getItem(position);
        // A null item leaves the recycled holder showing whatever it was last bound to.
        if (bean != null) {
            musicDownViewHolder.nameView.setText(bean.getName());
            musicDownViewHolder.descView.setText(bean.getAlbum());
            if (bean.getStatus() != 1 && MusicDao.getInstance(context).getMusic(bean.getSongId()) == null) {
                if (bean.getCategory() > 0 && bean.getCategory() <= 100) {
                    musicDownViewHolder.downButton.setText(bean.getCategory() + "%");
                    musicDownViewHolder.downButton.setTextColor(Color.parseColor("#FFFFFF"));
                    musicDownViewHolder.downButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ktv_can_usebg));
                } else {
                    musicDownViewHolder.downButton.setText("选择");
                    musicDownViewHolder.downButton.setTextColor(Color.parseColor("#ff6826"));
                    musicDownViewHolder.downButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ktv_can_downbg));
                }
            } else {
                musicDownViewHolder.downButton.setText("使用");
                musicDownViewHolder.downButton.setTextColor(Color.parseColor("#FFFFFF"));
                musicDownViewHolder.downButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_ktv_can_usebg));
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    class MusicDownViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private Button downButton;

        public MusicDownViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            descView = (TextView) itemView.findViewById(R.id.tv_music_desc);
            downButton = (Button) itemView.findViewById(R.id.bt_down);
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(MusicDownViewHolder.this, view);
                }
            });
            // Returning true consumes the long press, so no click is delivered for the same touch.
            downButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    notifyItemLongClick(MusicDownViewHolder.this, view);
                    return true;
                }
            });
        }
    }
}
