/*
 * Shows a list of materials as a five-column grid and keeps each item's download status, progress
 * and selection in step with download events. Updates find the item by id and redraw just that
 * cell through a payload: a Float payload drives the progress wheel, a Boolean payload the
 * selected look, and an empty payload a full rebind. Finishing a download marks the item
 * downloaded and clicks its cell, which hands it to the click listener unless it is already
 * selected.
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
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.GridLayoutManager;
import tv.garvoza.publish.view.ProgressWheel;

public class MaterialPanel {

    public interface OnMaterialClickListener {
        void onMaterialClick(int position, MaterialInfo info);
    }

    @NonNull
    private RecyclerView recyclerView;
    @Nullable
    private MaterialAdapter adapter;
    @Nullable
    private OnMaterialClickListener listener;
    /**
     * The panel's own copy; setMaterials replaces its contents, so later changes to the caller's
     * list do not reach it.
     */
    private List<MaterialInfo> materials = new ArrayList<>();


    synchronized void setMaterials(@NonNull List<MaterialInfo> materials) {
        this.materials.clear();
        this.materials.addAll(materials);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void setOnMaterialClickListener(@Nullable OnMaterialClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    MaterialPanel(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new MaterialAdapter();
        recyclerView.setAdapter(adapter);
    }

    // Download status: 0 not downloaded, 1 downloaded, 2 downloading
    void onDownloadComplete(@NonNull String mId) {
        // Status 1 is set first so the Float payload below is applied, since status 0 ignores
        // payloads; 1.0 then hides both the wheel and the download indicator.
        setDownloadStatus(mId, 1);
        setDownloadProgress(mId, 1.0f);
        int index = indexOf(mId);
        if (index != -1) {
            // Only a cell currently laid out has a holder; if the item is off screen no click
            // happens and the listener is not told.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder instanceof MaterialViewHolder) {
                ((MaterialViewHolder) holder).itemView.performClick();
            }
        }
    }

    void onDownloadFailed(@NonNull String mId) {
        // -1 makes the bound holder hide the wheel, show the download indicator and reset the
        // status to 0; it has no effect if the status is already 0.
        setDownloadProgress(mId, -1.0f);
    }

    private void setDownloadStatus(@NonNull String mId, int status) {
        int index = indexOf(mId);
        if (index != -1) {
            materials.get(index).mDownloadStatus = status;
        }
    }

    void setDownloadProgress(@NonNull String mId, float progress) {
        if (adapter == null)
            return;
        int index = indexOf(mId);
        if (index != -1) {
            // The count of 1 limits the redraw to this cell, and the Float payload makes
            // onBindViewHolder take the partial path instead of a full rebind.
            adapter.notifyItemRangeChanged(index, 1, progress);
        }
    }

    void switchSelection(@NonNull String newId, @NonNull String oldId) {
        // New is set before old, so when both ids are equal the item ends up unselected.
        setSelected(newId, true);
        setSelected(oldId, false);
    }

    private void setSelected(@NonNull String mId, boolean selected) {
        if (adapter == null)
            return;
        int index = indexOf(mId);
        if (index != -1) {
            materials.get(index).selected = selected;
            // The Boolean payload changes only the selected look, and only for items with status
            // 1; others keep their look until a full rebind.
            adapter.notifyItemRangeChanged(index, 1, selected);
        }
    }

    private int indexOf(@NonNull String mId) {
        int size = materials.size();
        for (int i = 0; i < size; i++) {
            // First match wins; -1 means the id is not in this panel.
            if (mId.equals(materials.get(i).mId)) {
                return i;
            }
        }
        return -1;
    }

    class MaterialAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Casts without checking, since createHolder makes only MaterialViewHolder.
            bindHolder((MaterialViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindHolder((MaterialViewHolder) holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MaterialViewHolder createHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sense_ar_list_view_item, parent, false);
            return new MaterialViewHolder(root);
        }

        public void bindHolder(MaterialViewHolder holder, final int position) {
            if (position < materials.size()) {
                final MaterialInfo info = materials.get(position);
                holder.rootView.setSelected(info.selected);
                holder.thumbnail.setImageURI(info.mThumbnail);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an already selected item does nothing, so the listener is not
                        // called again for it.
                        if (info.selected) {
                            return;
                        }
                        if (listener != null) {
                            // position is the one captured at bind time.
                            listener.onMaterialClick(position, info);
                        }
                    }
                });
                // Status 0 shows the download indicator, status 2 the progress wheel, and status 1
                // neither.
                holder.downloadIndicator.setVisibility(info.mDownloadStatus == 0 ? View.VISIBLE : View.GONE);
                holder.progressWheel.setVisibility(info.mDownloadStatus == 2 ? View.VISIBLE : View.GONE);
            }
        }

        public void bindHolder(MaterialViewHolder holder, int position, List<Object> payloads) {
            if (position < materials.size()) {
                // An empty payload list means a full rebind was asked for, as for onBindViewHolder
                // without payloads.
                if (payloads.isEmpty()) {
                    bindHolder(holder, position);
                } else {
                    MaterialInfo info = materials.get(position);
                    if (info.mDownloadStatus != 0) {
                        for (Object payload : payloads) {
                            if (payload instanceof Float) {
                                holder.updateProgress((float) payload, info.mId);
                            }
                        }
                    }
                    if (info.mDownloadStatus == 1) {
                        for (Object payload : payloads) {
                            if (payload instanceof Boolean) {
                                holder.rootView.setSelected(info.selected);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return materials.size();
        }
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private SimpleDraweeView thumbnail;
        private ImageView downloadIndicator;
        private ProgressWheel progressWheel;

        MaterialViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.material_cell_root);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.material_image);
            downloadIndicator = (ImageView) itemView.findViewById(R.id.material_download_indicator);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.material_download_progress);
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
            if (progressWheel.getVisibility() != View.GONE) {
                // Alpha is reset only when the wheel was visible, pairing with showProgress
                // dimming the thumbnail to 0.3.
                progressWheel.setVisibility(View.GONE);
                setThumbnailAlpha(1.0f);
            }
        }

        void showProgress() {
            if (progressWheel.getVisibility() != View.VISIBLE) {
                progressWheel.setVisibility(View.VISIBLE);
                setThumbnailAlpha(0.3f);
            }
        }

        void setThumbnailAlpha(float alpha) {
            thumbnail.setAlpha(alpha);
        }

        void updateProgress(float progress, @NonNull String mId) {
            // -1 and 1 are end markers: failure and completion both hide the wheel.
            if (progress == -1.0f || progress == 1.0f) {
                hideProgress();
            } else {
                showProgress();
                // The wheel takes degrees and the label a percentage: 0.25 gives 90 and "25%".
                progressWheel.setProgress((int) (progress * 360));
                progressWheel.setText(((int) (progress * 100)) + "%");
            }

            if (progress == -1.0f) {
                showIndicator();
                // Resetting the status to 0 makes the next full bind show the indicator again and
                // makes later Float payloads for this item be ignored.
                setDownloadStatus(mId, 0);
            } else {
                hideIndicator();
            }
        }

    }

}
