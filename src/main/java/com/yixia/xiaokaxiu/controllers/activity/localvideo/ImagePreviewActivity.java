/*
 * Shows one picked image in a square GPU preview with a row of selectable filters, then saves the
 * filtered picture and hands it to the upload screen. `initData` reads the image path and topic,
 * loads the image and builds the filter row from three resource arrays joined by index. Tapping an
 * item runs `filterClickListener` → `applyFilter` → `setFilter`, which sets the filter on the
 * shared `previewImage`. The next button calls `savePicture`, whose asynchronous save returns
 * through `onPictureSaved` to `openUploadActivity`. EventBus registration in `onCreate` and
 * unregistration in `onDestroy` let a "finish" string close the page.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.camera.record.ui.record.views.ThemeGroupLayout;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.imagefilter.ImageFilterModel;
import com.yixia.xiaokaxiu.view.imagefilter.ImageFilterItemView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageBaseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.FilterFactory;
import unnamed.ScreenSizeUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.Logger;
import unnamed.AnalyticsHelper;

/**
 * 图片预览页面：可选择滤镜，保存图片后跳转到上传页面。
 */
public class ImagePreviewActivity extends SXBaseActivity implements GPUImageView.OnPictureSavedListener {

    /**
     * Name of the last tapped filter, used for the analytics event on save; stays null if the user
     * never taps a filter.
     */
    String currentFilterName;
    /**
     * params
     */
    private String imagePath;
    private String topic;
    /**
     * 滤镜列表
     */
    private String[] filterNames; //滤镜名字
    /**
     * Drawable resource ids, matched to `filterNames` by index; an entry is 0 where the array item
     * is not a resource.
     */
    private int[] filterCoverIds;
    private String[] filterTypes; //滤镜类型

    /**
     * view
     */
    private RelativeLayout loadingLayout;
    private ImageView leftImageView;
    private Button nextButton;
    private GPUImageView previewImage;
    private ThemeGroupLayout themeLayout;

    /**
     * filter
     */
    private GPUImageBaseFilter currentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in `onDestroy` so the subscriber is not held after the
        // activity ends.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        //去除状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_image_preview);
        // view
        leftImageView = (ImageView)this.findViewById(R.id.preview_img_left_imv);
        previewImage = (GPUImageView)this.findViewById(R.id.preview_imv);
        nextButton = (Button) findViewById(R.id.preview_img_next_btn);
        themeLayout = (ThemeGroupLayout) findViewById(R.id.image_themes_item);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
        loadingLayout.setVisibility(View.GONE);

        // Makes the preview a square whose width and height both equal the screen width.
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.height = ScreenSizeUtil.getScreenWidth(context);
        layoutParams.width = ScreenSizeUtil.getScreenWidth(context);
        previewImage.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        //hook click
        leftImageView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Without an intent there is no image path to show, so the page closes at once.
        if (null == this.getIntent()) {
            finish();
            return;
        }

        // The topic may be null; it is only passed on unchanged to the upload screen.
        topic = (String) this.getIntent().getExtras().get("APP_AWAKE_RECORD_TOPIC");
        imagePath = (String) this.getIntent().getExtras().get("path");

        loadImage();
        initFilters();
    }

    private void loadImage() {
        // A missing or empty path closes the page, because there is nothing to filter or save.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            Uri uri = Uri.fromFile(file);
            previewImage.setImage(uri);
        } else {
            finish();
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.preview_img_left_imv:
                finish();
                break;

            // Saving is asynchronous; navigation continues in `onPictureSaved` once the file
            // exists.
            case R.id.preview_img_next_btn:
                savePicture();
                break;

            default:
                break;
        }
    }

    /**
     * 传参数
     */
    private void openUploadActivity(String path) {
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        // The same value 8 is written to the model and to the "local_video_from" extra.
        LocalVideoModel model = new LocalVideoModel();
        model.setVideotype(8);
        model.setTopic(topic);

        Intent intent = null;
        intent = new Intent(context, UploadLocalImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("local_video_from", 8);
        intent.putExtra("LocalVideoModel", model);
        intent.putExtra("APP_AWAKE_RECORD_TOPIC", topic);
        context.startActivity(intent);

        // Hides the loading overlay that `savePicture` showed before the save began.
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Receive EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        // Only the exact string "finish" closes the page; any other posted string is ignored.
        if (s.equals("finish")) {
            Logger.debug("FINISH_EVENT", "ImagePreviewActivity");
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private ImageFilterItemView addFilterItem(ImageFilterModel filterModel, int size) {
        // Passing -1 as size appends the item to the end of the filter row.
        return addFilterItemView(themeLayout, filterModel, size);
    }

    private ImageFilterItemView addFilterItemView(ThemeGroupLayout itemLayout, ImageFilterModel filterModel, int size) {
        ImageFilterItemView imageFilterItemView = new ImageFilterItemView(context, filterModel);
        imageFilterItemView.setOnClickListener(filterClickListener);
        // The tag carries the model back to `filterClickListener`, which reads it to know which
        // filter was tapped.
        imageFilterItemView.setTag(filterModel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (null != itemLayout) {
            // -1 appends; any other value is the insert position within the layout.
            if (size == -1) {
                itemLayout.addFilterItemView(imageFilterItemView, layoutParams);
            } else {
                itemLayout.addFilterItemViewAt(imageFilterItemView, size, layoutParams);
            }
        }
        return imageFilterItemView;
    }

    private void initFilters() {
        if (getResources() == null) {
            return;
        }

        // All three arrays must be loaded before `populateFilters`, which builds nothing if any of
        // them is null.
        loadFilterNames();
        loadFilterTypes();
        loadFilterCovers();
        populateFilters();
    }

    private void loadFilterNames() {
        Resources res = getResources();
        if (res != null) {
            filterNames = res.getStringArray(R.array.imageFilterTextList);
        }
    }

    private void loadFilterCovers() {
        Resources res = getResources();
        if (res != null) {
            TypedArray typedArray = res.obtainTypedArray(R.array.imageFilterCoverList);
            if (typedArray != null) {
                int length = typedArray.length();
                filterCoverIds = new int[length];
                for (int i = 0; i < length; i++) {
                    filterCoverIds[i] = typedArray.getResourceId(i, 0);
                }
                // Returns the `TypedArray` to the system once the ids have been copied into the
                // `int` array.
                typedArray.recycle();
            }
        }
    }

    private void loadFilterTypes() {
        Resources res = getResources();
        if (res != null) {
            filterTypes = res.getStringArray(R.array.imageFilterTypeList);
        }
    }

    private void populateFilters() {
        if (themeLayout != null) {
            // Clears earlier items so that calling this again does not add the filters twice.
            themeLayout.removeAllViews();
        }

        // The item count follows `filterNames`; shorter cover or type arrays leave those fields
        // unset. Example: 10 names and 8 covers give items 8 and 9 no icon.
        if (filterNames != null && filterCoverIds != null && filterTypes != null) {
            for (int i = 0; i < filterNames.length; i++) {
                ImageFilterModel filterModel = new ImageFilterModel();
                filterModel.setFilterName(filterNames[i]);
                // The array index becomes the filter id, and `applyFilter` treats id 0 as the
                // unfiltered choice.
                filterModel.setFilterId(i);
                if (i < filterCoverIds.length) {
                    filterModel.setFilterIconPath(filterCoverIds[i]);
                }
                if (i < filterTypes.length) {
                    filterModel.setFilterType(filterTypes[i]);
                }
                addFilterItem(filterModel, -1);
            }
        }
    }



    private void applyFilter(ImageFilterModel filterModel, View itemView) {
        if (filterModel == null || itemView == null) {
            return;
        }
        String filterName = filterModel.getFilterName();
        // The item's parent is cast to `ThemeGroupLayout`; its observable sends the chosen name to
        // observers, for example so items can update their selected state.
        ThemeGroupLayout parent = (ThemeGroupLayout) itemView.getParent();
        parent.themeObservable.notifyObservers(filterName);
        // Id 0 gets a plain base filter; every other id gets a filter built by `FilterFactory`
        // from its type string.
        if (filterModel.getFilterId() == 0) {
            setFilter(new GPUImageBaseFilter());
        } else {
            if (null != context) {
                setFilter(FilterFactory.createFilter(context, filterModel.getFilterType()));
            }
        }
        // Asks for a redraw so the new filter shows on screen.
        if (previewImage != null) previewImage.requestRender();
        currentFilterName = filterName;
        AnalyticsHelper.recordEvent(context, "ImageFilterClick", filterName);
    }

    private void setFilter(GPUImageBaseFilter filter) {
        // Replaces the filter when none is set yet, or when the new one is non-null and of a
        // different class. A new filter of the same class as the current one, or a null, is
        // ignored and the old instance stays.
        if (currentFilter == null
                || (!(filter == null || (currentFilter.getClass() == filter.getClass())))) {
            currentFilter = filter;
            if (previewImage != null){
                previewImage.setFilter(currentFilter);
            }
        }
    }
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageFilterModel imageFilterModel = (ImageFilterModel) v.getTag();
            applyFilter(imageFilterModel, v);
        }
    };

    private void savePicture() {
        Application app = (Application) Application.getInstance();
        // Stops here when the login check does not pass, so nothing is saved.
        if (!app.checkLogin(this, 0)) {
            return;
        }

        if (loadingLayout == null || previewImage == null) {
            return;
        }

        // The overlay stays visible until `openUploadActivity` hides it after the save.
        loadingLayout.setVisibility(View.VISIBLE);
        // The file name is the current time in milliseconds followed by ".jpg", so each save gets
        // a new name.
        String fileName = System.currentTimeMillis() + ".jpg";
        // Passes this activity as the listener, so GPUImage reports the saved file through
        // `onPictureSaved`.
        previewImage.saveToPictures("/Camera/xiaokaxiu", fileName, this);
    }

    @Override
    public void onPictureSaved(String path) {
        // `currentFilterName` is null here if no filter was chosen.
        AnalyticsHelper.recordEvent(context, "ImageFilterUsed", currentFilterName);
        openUploadActivity(path);
    }

}
