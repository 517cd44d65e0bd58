/*
 * Splits a list of materials into grid panels and shows each panel as a page of a ViewPager, with
 * a page indicator counting the pages. Download, progress and selection updates are broadcast to
 * every panel, and each panel acts only on a material id it holds. The click listener must be set
 * before setMaterials, since it is handed to panels only when they are created.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rd.PageIndicatorView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

public class MaterialPagerView {

    @NonNull
    private ViewPager viewPager;
    @NonNull
    private PageIndicatorView pageIndicator;
    @NonNull
    private Activity activity;
    @Nullable
    private MaterialPanel.OnMaterialClickListener listener;
    /**
     * Grows with each setMaterials call; panels are never removed, so a second call appends pages
     * after the existing ones.
     */
    private List<MaterialPanel> panels = new ArrayList<>();
    private int layoutMode;

    @NonNull
    private PanelPagerAdapter adapter;


    /**
     * Only panels created after this call receive the listener.
     */
    public void setOnMaterialClickListener(@Nullable MaterialPanel.OnMaterialClickListener listener) {
        this.listener = listener;
    }

    public void onDownloadComplete(@NonNull String mId) {
        // A panel that does not hold this id ignores the call, so broadcasting to all panels
        // updates just the one that does.
        for (MaterialPanel panel: panels) {
            panel.onDownloadComplete(mId);
        }
    }

    public void onDownloadFailed(@NonNull String mId) {
        for (MaterialPanel panel: panels) {
            panel.onDownloadFailed(mId);
        }
    }

    public void setDownloadProgress(@NonNull String mId, float progress) {
        for (MaterialPanel panel: panels) {
            panel.setDownloadProgress(mId, progress);
        }
    }

    public void switchSelection(@NonNull String newId, @NonNull String oldId) {
        for (MaterialPanel panel: panels) {
            panel.switchSelection(newId, oldId);
        }
    }

    public synchronized void setMaterials(@NonNull List<MaterialInfo> materials) {
        // Mode 1 puts all materials on one panel, otherwise ten per panel
        if (layoutMode == 1) {
            addPanel(materials);
        } else {
            int size = materials.size();
            // Rounds up: 23 materials give 3 panels of 10, 10 and 3; 20 give 2; an empty list
            // gives none, yet the indicator is still shown with a count of 0.
            int panelCount = size % 10 == 0 ? size / 10 : size / 10 + 1;
            for (int i = 0; i < panelCount; i++) {
                int start = i * 10;
                int end = (i + 1) * 10;
                if (end > size) {
                    end = size;
                }
                // The sublist is a view of the caller's list, but the panel copies its items into
                // its own list.
                addPanel(materials.subList(start, end));
            }
        }

        adapter.notifyDataSetChanged();
        pageIndicator.setCount(panels.size());
        pageIndicator.setVisibility(View.VISIBLE);
    }

    private void addPanel(List<MaterialInfo> materials) {
        if (activity != null) {
            MaterialPanel panel = new MaterialPanel(activity);
            if (listener != null) {
                panel.setOnMaterialClickListener(listener);
            }
            panel.setMaterials(materials);
            panels.add(panel);
        }
    }

    public MaterialPagerView(int layoutMode, @NonNull Activity activity, @NonNull View root) {
        this.layoutMode = layoutMode;
        this.activity = activity;
        // The root view must contain both ids; the pager gets its adapter here, before any panels
        // exist, so it starts with zero pages.
        this.viewPager = (ViewPager) root.findViewById(R.id.material_view_pager);
        this.pageIndicator = (PageIndicatorView) root.findViewById(R.id.material_page_indicator);
        adapter = new PanelPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    class PanelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return panels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is the panel's own RecyclerView, returned as the page key so
            // isViewFromObject can match it by identity.
            RecyclerView recyclerView = panels.get(position).getRecyclerView();
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(panels.get(position).getRecyclerView());
        }
    }
}
