/*
 * Shows a two-level music category list in a RecyclerView, filled first from a stored copy and
 * then from the network. initListeners starts a thread running CategoryLoader, which reads the
 * stored model or makes an empty one and, 500 ms later through handler, builds the adapter and
 * calls loadCategories. The request callback clears and refills both lists of the held model in
 * place and writes the received model back to the store. The loading and fail panels are switched
 * around each request, and tapping the fail panel or calling reload sends the request again.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;
import com.yixia.xiaokaxiu.view.NoScrollViewPager;

public class MusicLibCategoryFragment extends BaseTopBarFragment {

    private RecyclerView recyclerView;
    private NoScrollViewPager parentPager;
    private ViewPager headPager;
    private LinearLayoutManager layoutManager;
    private MusicLibCategoryAdapter adapter;
    /**
     * Assigned on the loader thread, then read and changed by the request callback and
     * scrollToTop.
     */
    public MusicLibCategoryModel category;
    private LinearLayout failLayout;
    private LinearLayout loadingLayout;
    //获取分类的任务
    private RecommendClassRequest categoryTask;
    //拿到父viewPager
    private MusicLibFragment parentFragment;
    private Thread loadThread;
    private View contentView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_music_lib_category, container, false);
        return contentView;
    }

    @Override
    protected void initTopBar() {
        // The parent's viewPager is later handed to the adapter; without a parent fragment
        // parentPager stays null.
        parentFragment = (MusicLibFragment) getParentFragment();
        if (parentFragment != null) {
            parentPager = parentFragment.viewPager;
        }

        failLayout = (LinearLayout) contentView.findViewById(R.id.music_lib_loading_fail_ll);
        // The fail panel starts hidden and the loading panel shown until cached data or a request
        // result decides otherwise.
        failLayout.setVisibility(View.GONE);
        loadingLayout = (LinearLayout) contentView.findViewById(R.id.music_lib_loading_ll);
        loadingLayout.setVisibility(View.VISIBLE);

        headPager = (ViewPager) contentView.findViewById(R.id.music_lib_category_head_item_vp);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.music_lib_category_rv);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Reading the stored categories happens off the view code; CategoryLoader posts the view
        // work back through handler.
        loadThread = new Thread(new CategoryLoader());
        loadThread.start();
    }

    @Override
    protected void initData() {
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadCategories();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryTask != null) {
            categoryTask.cancelRequest();
            categoryTask = null;
        }
        if (loadThread != null) {
            loadThread.interrupt();
        }
    }

    /**
     * 重新读取分类
     */
    public void reload() {
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadCategories();
    }

    /**
     * 分类询问
     */
    private void loadCategories() {
        // Each call creates a new request and overwrites categoryTask, so onDestroy cancels only
        // the latest one.
        categoryTask = new RecommendClassRequest();
        categoryTask.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestDone(HttpRequest apiRequest) {
            }

            @Override
            public void onRequestResult(HttpRequest apiRequest, RequestState apiResponse) {
                // When isStorageMode() is false, the held lists are left unchanged, so stored
                // categories stay on screen; the fail panel appears only if either level is empty.
                if (!apiResponse.isStorageMode()) {
                    apiResponse.openLocation(activity.getApplicationContext());
                    loadingLayout.setVisibility(View.GONE);
                    if (category.one_level_class.size() == 0 || category.more_level_class.size() == 0) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // This local shadows the field. The field's lists are cleared and refilled
                    // from it, so a payload with 5 first-level and 12 deeper entries leaves
                    // exactly those counts, and the store receives the payload object rather than
                    // the field.
                    MusicLibCategoryModel category = (MusicLibCategoryModel) apiResponse.payload;
                    MusicLibCategoryFragment.this.category.one_level_class.clear();
                    MusicLibCategoryFragment.this.category.more_level_class.clear();
                    MusicLibCategoryFragment.this.category.one_level_class.addAll(category.one_level_class);
                    MusicLibCategoryFragment.this.category.more_level_class.addAll(category.more_level_class);
                    // Setting the adapter again makes the RecyclerView rebind its rows from the
                    // refilled lists.
                    MusicLibCategoryFragment.this.recyclerView.setAdapter(adapter);

                    //完成后更新缓存
                    MusicLibCategoryStore.saveCategory(category, "MUSIC_LIB_CATEGORY_MODEL");

                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * 滚动到顶端
     */
    public void scrollToTop() {
        // Scrolls only once the view exists and both levels hold entries.
        if (recyclerView != null && category.more_level_class.size() > 0 && category.one_level_class.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    class CategoryLoader implements Runnable {

        @Override
        public void run() {
            //首先检测文件
            category = MusicLibCategoryStore.loadCategory("MUSIC_LIB_CATEGORY_MODEL");
            if (category == null) {
                category = new MusicLibCategoryModel();
            }
            handler.postDelayed(new Runnable() {//完成后在主线程加载
                @Override
                public void run() {
                    adapter = new MusicLibCategoryAdapter(activity, category, parentPager);
                    recyclerView.setAdapter(adapter);

                    // With stored data in both levels the loading panel hides at once; otherwise
                    // it stays until the request answers. A fresh request is sent in both cases.
                    if (category.one_level_class.size() != 0 && category.more_level_class.size() != 0) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    loadCategories();
                }
            }, 500);
        }
    }
}
