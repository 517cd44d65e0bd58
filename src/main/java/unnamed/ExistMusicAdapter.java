/*
 * Lists locally stored songs as swipeable rows, each with a use button and a delete button that
 * swiping reveals. Each bind installs a BGASwipeItemLayout delegate on the row. All delegates
 * share swipeLayout and openPosition, so opening one row closes the row that was open before it.
 * Both buttons report through performItemClick, and the fragment tells them apart by view id.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;

public class ExistMusicAdapter extends BaseRecyclerAdapter<MusicBean, RecyclerView.ViewHolder> {
    private Context context;

    public ExistMusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MusicExistViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_exist, parent, false));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding for any other holder type and while the item list is empty.
        if (holder instanceof MusicExistViewHolder && getItems().size() > 0) {
            MusicBean bean = getItem(position);
            if (bean != null) {
                ((MusicExistViewHolder) holder).nameView.setText(bean.getName());
                ((MusicExistViewHolder) holder).descView.setText(bean.getAlbum());
                ((MusicExistViewHolder) holder).swipeContent.setDelegate(new BGASwipeItemLayout.Delegate() {

                    @Override
                    public void onStartOpen(BGASwipeItemLayout swipeItemLayout) {

                    }

                    @Override
                    public void onOpened(BGASwipeItemLayout swipeItemLayout) {
                        // only one item stays swiped open at a time
                        if (swipeLayout != null) {
                            swipeLayout.closeWithAnim();
                        }
                        swipeLayout = swipeItemLayout;
                        openPosition = position;
                    }

                    @Override
                    public void onClosed(BGASwipeItemLayout swipeItemLayout) {
                        // Only the row recorded as open clears swipeLayout, so a late close from
                        // an earlier row leaves the newer open row tracked. For example, row 2
                        // opens and openPosition becomes 2. Then row 5 opens, closes row 2 and
                        // sets openPosition to 5. If row 2's onClosed arrives after that, it sees
                        // 2 != 5 and keeps row 5.
                        if (position == openPosition) {
                            swipeLayout = null;
                        }
                    }

                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * The row currently treated as open, shared by every bound delegate; null once that row closes
     * or before any row opens.
     */
    private BGASwipeItemLayout swipeLayout;
    /**
     * Stays -1 until a row opens; onClosed does not reset it.
     */
    private int openPosition = -1;

    class MusicExistViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private Button downButton;
        private Button deleteButton;
        private BGASwipeItemLayout swipeContent;

        public MusicExistViewHolder(View itemView) {
            super(itemView);
            swipeContent = (BGASwipeItemLayout) itemView.findViewById(R.id.layout_content);
            nameView = (TextView) itemView.findViewById(R.id.tv_music_name);
            descView = (TextView) itemView.findViewById(R.id.tv_music_desc);
            downButton = (Button) itemView.findViewById(R.id.bt_down);
            deleteButton = (Button) itemView.findViewById(R.id.bt_delete);
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(MusicExistViewHolder.this, view);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closeWithAnim() is called on the row before the click is dispatched, because the
                    // fragment removes the item during that click.
                    swipeContent.closeWithAnim();
                    performItemClick(MusicExistViewHolder.this, v);
                }
            });
        }
    }
}
