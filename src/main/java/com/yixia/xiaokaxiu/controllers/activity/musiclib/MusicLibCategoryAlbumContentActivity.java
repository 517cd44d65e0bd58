/*
 * Shows one music album's header and two paged song lists, and lets the user collect or uncollect
 * the album. A worker thread reads cached album content, then on the main thread the cached copy
 * is shown and a network request replaces it and rewrites the cache under the same key. Scrolling
 * the app bar swaps the header image among three blur levels, restores the cover when fully
 * expanded and darkens an overlay. Collect and uncollect requests update the shared albumContent,
 * the count and the cache, and post the change on EventBus. A collect click made before login sets
 * a pending flag that the next content display acts on.
 */
package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryAlbumContentModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;
import com.yixia.xlibrary.util.ImageBlur;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.AlbumHotFragment;
import unnamed.AlbumNewFragment;
import unnamed.CollectRequest;
import unnamed.DeleteCollectRequest;
import unnamed.FrescoImageHelper;
import unnamed.MusicClassInfoRequest;
import unnamed.MusicLibCategoryAlbumContentStore;
import unnamed.StatusBarUtils;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.TabFragmentAdapter;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;
import org.greenrobot.eventbus.EventBus;

public class MusicLibCategoryAlbumContentActivity extends SXBaseActivity {

    /**
     * Static page index read by the next instance of this activity when it sets up its pager.
     */
    public static int initialTab = 0;

    /**
     * Latest album data, null until the cache or the network supplies it; written by the cache
     * thread and by request callbacks, and read by the collect button, which ignores clicks while
     * it is null.
     */
    public MusicLibCategoryAlbumContentModel albumContent;

    private MusicClassInfoRequest contentRequest;

    private CollectRequest collectRequest;

    private DeleteCollectRequest cancelCollectRequest;

    private Application app;

    /**
     * Album id used for the content request, the fragments' arguments and the cache key.
     */
    private String albumId;
    /**
     * Set from the intent model and replaced by each shown content; an empty value selects the
     * bundled default image.
     */
    private String coverUrl;

    private AlbumHotFragment hottestFragment;
    private AlbumNewFragment newestFragment;

    /**
     * Page index to fragment: 0 holds newestFragment and 1 hottestFragment, in the same order as
     * tabTitles.
     */
    private HashMap<Integer, Fragment> fragmentMap;

    private TabFragmentAdapter pagerAdapter;

    private ViewPager viewPager;

    private ImageButton leftNavButton;
    private TextView descriptionText;
    private TextView collectText;
    private TextView participateText;
    private SimpleDraweeView coverImage;
    private ImageView coverOverlay;
    private TextView toolbarTitle;
    private TextView toolbarCollectButton;

    private AppBarLayout appBarLayout;
    private LinearLayout collectLayout;
    private MusicLibItemAlbumsCategoryModel albumItem;

    private Context context;

    private String[] tabTitles = new String[]{"\u6700\u65b0", "\u6700\u70ed"};

    /**
     * Source for the scroll blur levels; set from the loaded cover, or from the bundled default
     * when first needed before that.
     */
    private Bitmap defaultBlurBitmap;

    /**
     * Blur levels for the collapsing header, each built lazily on first use and reused afterwards.
     */
    private Bitmap blurBitmapLevel1 = null;
    private Bitmap blurBitmapLevel2 = null;
    private Bitmap blurBitmapLevel3 = null;

    /**
     * True after a collect click required login; showAlbumContent then collects and clears it.
     */
    private boolean pendingCollect = false;
    private Thread loadThread;

    /**
     * Holds one key, "blur": 0 before the first offset callback, 1 to 3 for the blur level shown,
     * 4 for the cover, so each image is set only when the level changes.
     */
    private HashMap<String, Integer> blurStateMap = new HashMap<>();

    @Override
    protected void initTopBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.translucent_color);
    }

    @Override
    protected void initTopNav() {
        // The layout must be set before any findViewById below; initListeners and initData use the
        // views found here, so they need this to have run.
        setContentView(R.layout.activity_musiclib_category_album_content);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.music_lib_category_album_toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);
        appBarLayout = (AppBarLayout) findViewById(R.id.music_lib_category_album_app_bar);
        collectLayout = (LinearLayout) findViewById(R.id.music_lib_category_album_collect_ll);
        coverImage = (SimpleDraweeView) findViewById(R.id.music_lib_category_album_img);
        coverOverlay = (ImageView) findViewById(R.id.music_lib_category_album_img_mengceng);
        collectText = (TextView) findViewById(R.id.music_lib_category_album_collect_tv);
        descriptionText = (TextView) findViewById(R.id.music_lib_category_album_description_tv);
        participateText = (TextView) findViewById(R.id.music_lib_category_album_participate_tv);
        toolbarTitle = (TextView) findViewById(R.id.music_lib_category_album_toolbar_title);
        toolbarCollectButton = (TextView) findViewById(R.id.music_lib_category_album_toolbar_collect);
        leftNavButton = (ImageButton) findViewById(R.id.btn_top_nav_left);
        viewPager = (ViewPager) findViewById(R.id.music_lib_category_album_tabs_viewpager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.music_lib_category_album_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        app = (Application) Application.getInstance();

        // The album model extra wins over the push id; its classid is turned into an Integer and
        // then into the string form the request and cache key use.
        albumItem = (MusicLibItemAlbumsCategoryModel) getIntent().getSerializableExtra("MusicLibCategoryAlbumModel");
        if (albumItem != null) {
            albumId = StringConvertUtils.valueOf(Integer.valueOf(albumItem.getClassid()));
            coverUrl = albumItem.getCover();
        } else {
            albumId = getIntent().getStringExtra("XIAOKAXIU_PUSH_ALBUM_ID");
        }
        // Both fragments get the same bundle, so each loads its list for this album id.
        Bundle bundle = new Bundle();
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_ID", albumId);

        hottestFragment = new AlbumHotFragment();
        hottestFragment.setArguments(bundle);
        newestFragment = new AlbumNewFragment();
        newestFragment.setArguments(bundle);

        fragmentMap = new HashMap<>();
        fragmentMap.put(0, newestFragment);
        fragmentMap.put(1, hottestFragment);

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles);
        pagerAdapter.addFragments(fragmentMap);
        viewPager.setAdapter(pagerAdapter);
        // Apply the requested start page, then reset the static so it does not carry over to the
        // next launch.
        viewPager.setCurrentItem(initialTab);
        initialTab = 0;


        // Starting at 0 means the first offset callback, at offset 0 when expanded, always sets
        // the cover and moves to state 4.
        blurStateMap.put("blur", 0);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 fully expanded and grows negative while collapsing: -1 to
                // -99 uses level 1, -100 to -199 level 2, -200 and below level 3, and 0 restores
                // the cover.
                if (verticalOffset < 0 && verticalOffset > -100) { // 100以内，模糊图1
                    // Built once; a later change to defaultBlurBitmap does not rebuild a level
                    // already made.
                    if (blurBitmapLevel1 == null) {
                        blurBitmapLevel1 = ImageBlur.blur(getBlurredDefaultCover(), 1);//刚开始滑动高斯模糊1次半径
                    }
                    if (blurStateMap.get("blur") != 1) { //如果已经是模糊图1了，就不需要设置
                        coverImage.setImageBitmap(blurBitmapLevel1);
                        blurStateMap.put("blur", 1);
                    }
                } else if (verticalOffset <= -100 && verticalOffset > -200) { // 100-200，模糊图2
                    if (blurBitmapLevel2 == null) {
                        blurBitmapLevel2 = ImageBlur.blur(getBlurredDefaultCover(), 2);//刚开始滑动高斯模糊2次半径
                    }
                    if (blurStateMap.get("blur") != 2) {//如果已经是模糊图2了，就不需要设置
                        coverImage.setImageBitmap(blurBitmapLevel2);
                        blurStateMap.put("blur", 2);
                    }
                } else if (verticalOffset <= -200) { // 大于200，模糊图3
                    if (blurBitmapLevel3 == null) {
                        blurBitmapLevel3 = ImageBlur.blur(getBlurredDefaultCover(), 3);//刚开始滑动高斯模糊3次半径
                    }
                    if (blurStateMap.get("blur") != 3) {//如果已经是模糊图3了，就不需要设置
                        coverImage.setImageBitmap(blurBitmapLevel3);
                        blurStateMap.put("blur", 3);
                    }
                } else {
                    if (blurStateMap.get("blur") != 4) { //当前如果不是默认图，就设置回默认图
                        // With no URL the bundled default is set again only if a blur source
                        // exists; otherwise the cover URL is loaded again through Fresco.
                        if (TextUtils.isEmpty(coverUrl)) {
                            if (defaultBlurBitmap != null) {
                                coverImage.setImageResource(R.drawable.music_lib_category_album_default);
                            }
                        } else {
                            FrescoImageHelper.setUrl(coverImage, StringConvertUtils.valueOf(coverUrl));
                        }
                        blurStateMap.put("blur", 4);
                    }
                }
                //改变蒙层的透明度
                float f = (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)) / (appBarLayout.getTotalScrollRange() * 1.0f);
                // The ratio is the share of scroll range still open, 1 expanded and 0 collapsed,
                // so alpha moves from 0.40 to 0.75; for example range 400 at offset -200 gives 0.5
                // and alpha 0.575.
                coverOverlay.setAlpha(0.75f - f * 0.35f);

            }
        });
        //缓存处理
        loadThread = new Thread(new CacheLoader());
        // The cache is read off the main thread; CacheLoader hands display and the network fetch
        // back to the main thread.
        loadThread.start();

    }

    @Override
    protected void initData() {

        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarCollectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users toggle: a collected album asks for confirmation before
                // uncollecting, an uncollected one is collected at once.
                if (Application.isLoggedIn()) {
                    if (albumContent == null) {
                        return;
                    }
                    if (albumContent.getIscollect() == 1) {
                        showCancelCollectDialog(context);
                    } else {
                        collectAlbum(albumContent.getClassid());
                    }
                } else {
                    // Set only when login is needed so that after login, showAlbumContent can see
                    // the pending request and collect automatically.
                    pendingCollect = true;
                    app.checkLogin(context, 13953);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // 切换 tab 重置语音状态
                EventBus.getDefault().post("music_lib_voice_state_reset");

                // The reset event goes out on every selection; the list reset below applies only
                // to the newly selected page.
                if (position == 0) {
                    // Resets only a list that has loaded and come back empty. A null rankingData
                    // means that tab has not loaded yet.
                    if (newestFragment.rankingData != null && newestFragment.rankingData.list.size() == 0) {
                        newestFragment.resetAdapters();
                    }
                } else if (position == 1) {
                    if (hottestFragment.rankingData != null && hottestFragment.rankingData.list.size() == 0) {
                        hottestFragment.resetAdapters();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    //缓存处理
    class CacheLoader implements Runnable {

        @Override
        public void run() {
            // Runs on the worker thread; albumContent stays null when nothing was cached, and
            // showAlbumContent then does nothing.
            albumContent = MusicLibCategoryAlbumContentStore.loadContent(albumId + "MUSIC_LIB_CATEGORY_ALBUM_CONTENT");

            // handler is inherited from the base class; posting moves the view updates and the
            // request to the main thread, and the fetch starts only after the cached copy is
            // shown, so fresh data overwrites it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showAlbumContent(albumContent);
                    fetchAlbumContent();
                }
            });
        }
    }

    /**
     * 显示取消收藏dialog对话框
     *
     * @param context 上下文
     */
    private void showCancelCollectDialog(Context context) {
        // The positive button's listener is empty, so it only closes the dialog; the negative
        // button sends the uncollect with albumContent's id at the time of the click.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        builder.setMessage(getResources().getString(R.string.absence_collect_this_album));
        builder.setPositiveButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.absence_collect),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCollectAlbum(albumContent.getClassid());

                    }
                });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with a logged-in user, whatever the request code, refetches the album and
        // resets both lists, so a collect started before login is completed by the refetch's
        // display.
        super.onActivityResult(requestCode, resultCode, data);

        if (Application.isLoggedIn()) {
            // 登录后重新获取数据
            fetchAlbumContent();

            newestFragment.resetAdapters();
            hottestFragment.resetAdapters();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contentRequest != null) {
            contentRequest.cancelRequest();
            contentRequest = null;
        }
        if (collectRequest != null) {
            collectRequest.cancelRequest();
            collectRequest = null;
        }
        if (cancelCollectRequest != null) {
            cancelCollectRequest.cancelRequest();
            cancelCollectRequest = null;
        }
        //缓存处理
        if (loadThread != null) {
            // interrupt only sets the thread's flag; a cache read already running is not forced to
            // stop.
            loadThread.interrupt();
        }
    }

    //获取音乐列表详情
    public void fetchAlbumContent() {

        // Each call replaces contentRequest, so onDestroy cancels only the latest one.
        contentRequest = new MusicClassInfoRequest();
        Map<String, String> map = new HashMap<>();
        map.put("classid", albumId);
        contentRequest.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                // A failed response is reported through openLocation and leaves the shown content
                // and the cache unchanged.
                if (!response.isStorageMode()) {
                    // 接口返回错误码时弹Toast
                    response.openLocation(getApplicationContext());
                    return;
                }
                albumContent = (MusicLibCategoryAlbumContentModel) response.payload;
                showAlbumContent(albumContent);
                // The cache is rewritten with the fresh copy under the same key CacheLoader reads.
                MusicLibCategoryAlbumContentStore.saveContent(albumContent, albumId + "MUSIC_LIB_CATEGORY_ALBUM_CONTENT");
            }
        }, map).execute();

    }

    private void showAlbumContent(MusicLibCategoryAlbumContentModel content) {

        // Null content changes nothing, so an empty cache leaves the layout's defaults in place.
        if (content != null) {
            toolbarTitle.setText(content.getName());
            participateText.setText(String.format(getResources().getString(R.string.music_lib_category_ablum_participate), CommonStringUtils.formatCount(content.getOpusnum())));
            collectText.setText(String.format(getResources().getString(R.string.music_lib_category_album_collect), CommonStringUtils.formatCount(content.getDig())));

            // An empty description hides the line rather than showing the format text with nothing
            // in it.
            if (!TextUtils.isEmpty(content.getDescription())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(String.format(getResources().getString(R.string.music_lib_category_ablum_description), content.getDescription()));
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            coverUrl = content.getCover();

            if (!TextUtils.isEmpty(coverUrl)) {
                // The decoded cover becomes the blur source; the callback arrives later, so blur
                // levels built before it come from the bundled default.
                FrescoImageHelper.loadImageWithCallback(context, coverUrl, new FrescoImageHelper.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        if (bmp != null) {
                            defaultBlurBitmap = ImageBlur.scaleBlur(bmp, 100, 100, 1);// 高斯模糊
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

            if (TextUtils.isEmpty(coverUrl)) {
                coverImage.setImageResource(R.drawable.music_lib_category_album_default);
            } else {
                FrescoImageHelper.setUrl(coverImage, coverUrl);
            }

            // 不显示收藏按钮
            if (content.getNo_collect().equals("1")) {
                // When collecting is disabled the collect views are hidden and the method returns
                // before the pending check, so a pending collect is not sent.
                collectLayout.setVisibility(View.GONE);
                collectText.setVisibility(View.GONE);
                return;
            }

            collectLayout.setVisibility(View.VISIBLE);
            if (content.getIscollect() == 1) {
                showCollectedButton();
            } else {
                showCollectButton();
            }

            // Completes a collect started before login only if the fresh data says the album is
            // not collected yet; the flag is cleared once the request is sent.
            if (Application.isLoggedIn() && content.getIscollect() == 0) {
                if (pendingCollect) {
                    showCollectButton();
                    collectAlbum(content.getClassid());
                    pendingCollect = false;
                }
            }


        }
    }


    private Bitmap getBlurredDefaultCover() {
        // Decodes the bundled default only when no cover bitmap has arrived; the decoded source is
        // recycled right after, so only the returned bitmap is kept.
        if (defaultBlurBitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.music_lib_category_album_default_100);
            defaultBlurBitmap = ImageBlur.scaleBlur(bmp, 100, 100, 1);
            bmp.recycle();
        }
        return defaultBlurBitmap;
    }

    //收藏
    private void collectAlbum(String topicId) {
        // Sends type "2" with the album id as did; cancelCollectAlbum sends the same pair to the
        // delete request.
        collectRequest = new CollectRequest();
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("did", topicId);
        collectRequest.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                if (!response.isStorageMode()) {
                    // 接口返回错误码时弹Toast
                    response.openLocation(getApplicationContext());
                    return;
                }

                showCollectedButton();
                DarkToastUtil.showToastRes(context, R.string.already_collect);

                // Local state changes only on success: the prefix increment both shows and stores
                // the new count, e.g. dig 41 becomes 42 on screen and in the model.
                albumContent.setIscollect(1);
                int dig = albumContent.getDig();
                collectText.setText(String.format(getResources().getString(R.string.music_lib_category_album_collect), CommonStringUtils.formatCount(++dig)));
                albumContent.setDig(dig);

                //通知收藏状态变化
                notifyAlbumChanged();

                //缓存收藏状态
                MusicLibCategoryAlbumContentStore.saveContent(albumContent, albumId + "MUSIC_LIB_CATEGORY_ALBUM_CONTENT");

                AnalyticsHelper.recordEvent(context, "MusicLibAlbumCollect", "MusicLibAlbumCollect");

            }
        }, map).execute();
    }

    //发送专辑收藏状态变化事件
    private void notifyAlbumChanged() {
        // Carries only the collect state, the id converted to int, the name and the cover, as the
        // collected tab shows the album. Subscribers must not rely on any other field.
        MusicLibItemAlbumsCategoryModel item = new MusicLibItemAlbumsCategoryModel();
        item.setIscollect(albumContent.getIscollect());
        // classid is a String in the content model but an int in the posted item, hence the parse.
        item.setClassid(StringConvertUtils.parseInt(albumContent.getClassid()));
        item.setName(albumContent.getName());
        item.setCover(albumContent.getCover());

        EventBus.getDefault().post(item);
    }

    //取消收藏
    private void cancelCollectAlbum(String topicId) {

        cancelCollectRequest = new DeleteCollectRequest();
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("did", topicId);
        cancelCollectRequest.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {

            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
                if (!response.isStorageMode()) {
                    // 接口返回错误码时弹Toast
                    response.openLocation(getApplicationContext());
                    return;
                }

                // Mirrors collectAlbum's success path with the count dropping by one, e.g. 42 to
                // 41, then the event and cache; no analytics event is recorded here.
                showCollectButton();
                DarkToastUtil.showToastRes(context, R.string.already_cancle_collect);

                albumContent.setIscollect(0);
                int dig = albumContent.getDig();
                collectText.setText(String.format(getResources().getString(R.string.music_lib_category_album_collect), CommonStringUtils.formatCount(--dig)));
                albumContent.setDig(dig);

                //通知收藏状态变化
                notifyAlbumChanged();

                //缓存收藏状态
                MusicLibCategoryAlbumContentStore.saveContent(albumContent, albumId + "MUSIC_LIB_CATEGORY_ALBUM_CONTENT");
            }
        }, map).execute();

    }


    /**
     * Uncollected look: the collect label in the accent colour; showCollectedButton switches to
     * the collected label in white.
     */
    private void showCollectButton() {
        toolbarCollectButton.setText(getResources().getString(R.string.collect));
        toolbarCollectButton.setTextColor(getResources().getColor(R.color.commen_ffb71b));
    }

    private void showCollectedButton() {
        // 已收藏
        toolbarCollectButton.setText(getResources().getString(R.string.already_collect));
        toolbarCollectButton.setTextColor(getResources().getColor(android.R.color.white));
    }

}
