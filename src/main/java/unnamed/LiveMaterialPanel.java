/*
 * Shows material items in a five-column grid and keeps each cell in step with its item's download
 * status, progress and selection. Callers refer to items by mId. setProgress, setStatus and
 * setCellSelected find the position with indexOf and change the MaterialInfo in items. setProgress
 * and setCellSelected also send a Float or Boolean payload through notifyItemRangeChanged, which
 * the adapter applies as a partial bind. setMaterials replaces the list and rebinds all cells.
 * Clicks on cells whose item is not selected go to the optional MaterialClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.model.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.GridLayoutManager;
import tv.garvoza.publish.R;
import tv.garvoza.publish.view.ProgressWheel;

public class LiveMaterialPanel {
    /**
     * This list is shared by the lookup methods and the adapter, and positions returned by indexOf
     * index into it.
     */
    private List<MaterialInfo> items = new ArrayList<>();
    @Nullable
    private MaterialClickListener listener;
    @Nullable
    private MaterialAdapter adapter;
    @NonNull
    private RecyclerView recycler;

    void setListener(@Nullable MaterialClickListener listener) {
        this.listener = listener;
    }

    LiveMaterialPanel(Context context) {
        recycler = new RecyclerView(context);
        recycler.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new MaterialAdapter();
        recycler.setAdapter(adapter);
    }

    @NonNull
    RecyclerView getRecycler() {
        return recycler;
    }




    class MaterialAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MaterialViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                     List payloads) {
            bindItem((MaterialViewHolder) holder, position, payloads);
        }

        /**
         * An empty payload list means a full rebind. Otherwise, Float payloads update progress
         * only when the item's status is not 0, and Boolean payloads reapply selection only when
         * the status is 1. Several notifications can arrive merged in one list, so every payload
         * is checked.
         */
        public void bindItem(MaterialViewHolder holder, int position, List<Object> payloads) {
            if (position < items.size()) {
                if (payloads.isEmpty()) {
                    bindItem(holder, position);
                } else {
                    MaterialInfo item = items.get(position);
                    if (item.mDownloadStatus != 0) {
                        for (Object payload : payloads) {
                            if (payload instanceof Float) {
                                // For example, 0.25f on an item with status 2 shows the wheel with
                                // progress 90 and the text "25%".
                                holder.updateProgress((float) payload, item.mId);
                            }
                        }
                    }
                    if (item.mDownloadStatus == 1) {
                        for (Object payload : payloads) {
                            if (payload instanceof Boolean) {
                                // The Boolean's own value is not read. The cell takes
                                // item.selected, which setCellSelected stored before notifying.
                                holder.root.setSelected(item.selected);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public MaterialViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.live_material_list_view_item, parent, false);
            return new MaterialViewHolder(view);
        }

        public void bindItem(MaterialViewHolder holder, final int position) {
            if (position < items.size()) {
                final MaterialInfo item = items.get(position);
                holder.root.setSelected(item.selected);
                holder.image.setImageURI(item.mThumbnail);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on an item that is already selected are ignored. position is the
                        // one captured at this bind.
                        if (!item.selected) {
                            if (listener != null) {
                                listener.onItemClick(position, item);
                            }
                        }
                    }
                });
                // Status 0 shows the download indicator. Status 2 shows the progress wheel and
                // dims the image to 0.3. Any other status shows neither and keeps the image at
                // full alpha.
                holder.downloadIndicator.setVisibility(item.mDownloadStatus == 0 ? View.VISIBLE : View.GONE);
                holder.downloadProgress.setVisibility(item.mDownloadStatus == 2 ? View.VISIBLE : View.GONE);
                holder.setImageAlpha(item.mDownloadStatus == 2 ? 0.3f : 1f);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private SimpleDraweeView image;
        private ImageView downloadIndicator;
        private ProgressWheel downloadProgress;

        MaterialViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.material_cell_root);
            image = (SimpleDraweeView) itemView.findViewById(R.id.material_image);
            downloadIndicator = (ImageView) itemView.findViewById(R.id.material_download_indicator);
            downloadProgress = (ProgressWheel) itemView.findViewById(R.id.material_download_progress);
        }

        void hideIndicator() {
            if (downloadIndicator.getVisibility() != View.GONE) {
                downloadIndicator.setVisibility(View.GONE);
            }
        }

        void showIndicator() {
            if (downloadIndicator.getVisibility() != View.VISIBLE) {
                downloadIndicator.setVisibility(View.VISIBLE);
            }
        }

        void hideProgress() {
            if (downloadProgress.getVisibility() != View.GONE) {
                downloadProgress.setVisibility(View.GONE);
                setImageAlpha(1f);
            }
        }

        void showProgress() {
            if (downloadProgress.getVisibility() != View.VISIBLE) {
                downloadProgress.setVisibility(View.VISIBLE);
                setImageAlpha(0.3f);
            }
        }

        void setImageAlpha(float alpha) {
            image.setAlpha(alpha);
        }

        void updateProgress(float progress, @NonNull String id) {
            // Both -1 and 1 end the progress display. -1 also brings back the indicator and sets
            // the item's status to 0, so later Float payloads for it are skipped until its status
            // changes again. For example, 0.5 shows the wheel with 180 and the text "50%" and
            // hides the indicator.
            if (progress == -1f || progress == 1f) {
                hideProgress();
            } else {
                showProgress();
                downloadProgress.setProgress((int) (360f * progress));
                downloadProgress.setText((int) (progress * 100f) +"%");
            }
            if (progress == -1f) {
                showIndicator();
                setStatus(id, 0);
            } else {
                hideIndicator();
            }
        }
    }

    public interface MaterialClickListener {
        void onItemClick(int position, MaterialInfo item);
    }

    /**
     * The list keeps the given MaterialInfo objects themselves, so later status and selection
     * changes modify the caller's objects.
     */
    synchronized void setMaterials(@NonNull List<MaterialInfo> materials) {

        items.clear();
        items.addAll(materials);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void selectMaterial(@NonNull String id) {
        // The status is set to 1 before the 1f payload is sent, so the partial bind sees a nonzero
        // status and hides both the wheel and the indicator. performClick then runs the cell's
        // click listener, which calls onItemClick unless the item is already selected. If the cell
        // is not laid out, no holder is found and no click happens.
        setStatus(id, 1);
        setProgress(id, 1f);
        int position = indexOf(id);
        if (position != -1) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder instanceof MaterialViewHolder) {
                ((MaterialViewHolder) holder).itemView.performClick();
            }
        }
    }

    void resetProgress(@NonNull String id) {
        // For an item with a nonzero status, the -1f payload shows the indicator and resets the
        // status to 0 inside updateProgress.
        setProgress(id, -1f);
    }

    private void setStatus(@NonNull String id, int status) {
        int position = indexOf(id);
        if (position != -1) {
            MaterialInfo item = items.get(position);
            // Only the model changes and no notification is sent, so the cell reflects the new
            // status at its next bind.
            item.mDownloadStatus = status;
        }
    }

    /**
     * Nothing happens for an unknown id or while there is no adapter.
     */
    void setProgress(@NonNull String id, float progress) {
        if (adapter != null) {
            int position = indexOf(id);
            if (position != -1) {
                adapter.notifyItemRangeChanged(position, 1, progress);
            }
        }
    }

    void switchSelection(@NonNull String currId, @NonNull String oldId) {
        // The new id is marked before the old one is cleared. If both ids are equal, the second
        // call wins and the item ends up unselected.
        setCellSelected(currId, true);
        setCellSelected(oldId, false);
    }

    private void setCellSelected(@NonNull String id, boolean selected) {
        if (adapter != null) {
            int position = indexOf(id);
            if (position != -1) {
                MaterialInfo item = items.get(position);
                // selected is stored even when the status is not 1. In that case the partial bind
                // skips the Boolean payload, and a later full bind shows the selection.
                item.selected = selected;
                adapter.notifyItemRangeChanged(position, 1, selected);
            }
        }
    }

    /**
     * Linear scan that returns the first match by mId, or -1 if there is none.
     */
    private int indexOf(@NonNull String id) {
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            if (id.equals(items.get(i).mId)) {
                return i;
            }
        }
        return -1;
    }
}
