/*
 * Feeds a RecyclerView of music categories from one category model: an optional header row with
 * swipeable pages of first-level categories, followed by one row per multi-level category, each
 * holding a grid of label buttons. getItemCount and getItemViewType fix the layout,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills only menu rows,
 * because the header builds its pages once when its holder is created. Taps on header categories
 * and on label buttons both go to openAlbum, which picks the target screen from the class type.
 * While the header pager is being dragged, the outer pager passed in is told it may not scroll.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;
import com.yixia.xiaokaxiu.view.MultiRowGridView;
import com.yixia.xiaokaxiu.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is the header pager of one-level classes. Positions from 1 up are more-level menus,
 * taken from moreLevelClasses at position - 1. Without one-level classes there is no header, and
 * menus start at position 0.
 */
public class MusicLibCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private MusicLibCategoryModel categoryModel;
    private List<MusicLibCategoryModel.MoreLevelClassBean> moreLevelClasses = new ArrayList<>();
    private List<MusicLibCategoryModel.OneLevelClassBean> oneLevelClasses = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Outer pager whose scrolling is switched off while the header pager is dragged; it may be
     * null, which the scroll listener checks.
     */
    private NoScrollViewPager pager;

    public MusicLibCategoryAdapter(Context context, MusicLibCategoryModel categoryModel, NoScrollViewPager pager) {
        this.context = context;
        this.categoryModel = categoryModel;
        // The initial empty lists are replaced by the model's lists, so the model must supply
        // non-null lists, because size() is called on both throughout.
        moreLevelClasses = this.categoryModel.getMore_level_class();
        oneLevelClasses = this.categoryModel.getOne_level_class();
        inflater = LayoutInflater.from(this.context);
        this.pager = pager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is a menu row; any other type, which getItemViewType returns only as 1, becomes
        // the header pager.
        if (viewType == 2) {
            return new MenuItemHolder(inflater.inflate(R.layout.music_lib_category_fragment_menu_item, parent, false));
        } else {
            return new HeadPagerHolder(inflater.inflate(R.layout.music_lib_category_fragment_head_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuItemHolder) {
            // A grid adapter is built only when the holder has none, or when the holder's adapter
            // holds a different list object than this bean's label list, since the comparison is
            // by reference.
            MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
            // The offset is 1 only when the header occupies position 0.
            final MusicLibCategoryModel.MoreLevelClassBean moreLevelClassBean = moreLevelClasses.get(oneLevelClasses.size() > 0 ? position - 1 : position);
            // 导航菜单设置
            if (menuItemHolder.getMenuAdapter() == null || menuItemHolder.getMenuAdapter().labels != moreLevelClassBean.getLabel_list()) {
                // Building the adapter pads this bean's own label list in place, so the same list
                // object matches the reference check on later binds.
                LabelGridAdapter gridAdapter = new LabelGridAdapter(context, moreLevelClassBean.getLabel_list());
                menuItemHolder.setMenuAdapter(gridAdapter);
                menuItemHolder.gridView.setAdapter(gridAdapter);
            } else {
                // The holder keeps the adapter its grid already shows.
                menuItemHolder.setMenuAdapter(menuItemHolder.getMenuAdapter());
            }
            menuItemHolder.titleView.setText(moreLevelClassBean.getName());
            // The bean's icon string is passed straight to the SimpleDraweeView as an image URI.
            menuItemHolder.iconView.setImageURI(moreLevelClassBean.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        // The header counts only when there are first-level classes, and without multi-level
        // classes nothing is shown at all: 3 first-level and 4 multi-level classes give 5 rows,
        // while 3 and 0 give 0.
        int extracount = 0;
        if (oneLevelClasses.size() > 0) {
            extracount = 1;
        }
        return moreLevelClasses.size() > 0 ? (extracount + moreLevelClasses.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the header, which exists only at position 0 and only when there are first-level
        // classes; every other position is a menu row of type 2.
        return position == 0 && oneLevelClasses.size() > 0 ? 1 : 2;
    }

    /**
     * 第1级的筛选页面
     */
    class HeadPagerHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {
        private ViewPager headPager;
        private PageIndicatorView indicator;
        private List<View> pageViews = new ArrayList<>();
        /**
         * Holds 0..n-1 for the n first-level classes; CategoryGridPageAdapter.getItem reads it at
         * a page offset.
         */
        private List<Integer> itemIndexes = new ArrayList<>();
        /**
         * Kept current by onPageSelected; onItemClick uses it to turn a grid position into a list
         * index.
         */
        private int currentPage = 0;
        /**
         * Eight categories per page; every page but the last is full.
         */
        private int pageSize = 8;
        private int pageCount = 0;
        private int lastPageSize = 0;

        public HeadPagerHolder(View itemView) {
            super(itemView);
            headPager = (ViewPager) itemView.findViewById(R.id.music_lib_category_head_item_vp);
            indicator = (PageIndicatorView) itemView.findViewById(R.id.music_lib_category_head_item_piv);
            // Pages reflect the first-level classes as they are when the holder is made.
            // pagerAdapter is already set here, because field initializers run after super() and
            // before the rest of the constructor body.
            setupPages();
        }

        /**
         * 初始化设置ViewPager和响应事件
         */
        public void setupPages() {
            itemIndexes.clear();
            for (int i = 0; i < oneLevelClasses.size(); i++) {
                itemIndexes.add(i);
            }
            // Ceiling division: 19 classes give 19 / 8 = 2, plus one for the remainder, so 3
            // pages, with lastPageSize 19 % 8 = 3; 16 classes give 2 pages and a lastPageSize of
            // 8.
            pageCount = itemIndexes.size() / pageSize;
            if (itemIndexes.size() % pageSize != 0) {
                pageCount++;
            }
            if (itemIndexes.size() % pageSize != 0) {
                lastPageSize = itemIndexes.size() % pageSize;
            } else {
                lastPageSize = pageSize;
            }

            pageViews.clear();
            for (int i = 0; i < pageCount; i++) {
                // Each page is a GridView whose adapter shows itemCount cells starting at i *
                // pageSize; all the grids share this holder as their click listener.
                View pageView = inflater.inflate(R.layout.music_lib_category_fragment_head_item_vp_page_item, null);
                GridView pageItemGD = (GridView) pageView.findViewById(R.id.music_lib_category_fragment_head_item_vp_page_item_gd);
                pageItemGD.setOnItemClickListener(this);
                int itemCount = i == pageCount - 1 ? lastPageSize : pageSize;
                pageItemGD.setAdapter(new CategoryGridPageAdapter(context, i, itemCount));
                pageViews.add(pageView);
            }
            // With no first-level classes pageCount is 0, so a single empty page is added and the
            // pager still has one page to show.
            if (pageViews.size() == 0) {
                View pageView = inflater.inflate(R.layout.music_lib_category_fragment_head_item_vp_page_item, null);
                pageViews.add(pageView);
            }
            headPager.setAdapter(pagerAdapter);
            headPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 1 is ViewPager's dragging state and 0 its idle state: the outer pager
                    // is blocked while this pager is dragged and released once it comes to rest;
                    // state 2, settling, leaves the outer pager as it is.
                    if (pager != null) {
                        switch (state) {
                            case 0:
                                pager.setCanScrollble(true);
                                break;
                            case 1:
                                pager.setCanScrollble(false);
                                break;
                        }
                    }
                }
            });
            // The indicator is hidden only when pageCount is exactly 1; with no classes pageCount
            // is 0, and it stays visible over the one empty page.
            if (pageCount == 1) {
                indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions restart at 0 on each page, so the list index adds pageSize *
            // currentPage: position 2 on the second page is item 10.
            MusicLibCategoryModel.OneLevelClassBean levelClassBean = oneLevelClasses.get(pageSize * currentPage + position);
            openAlbum(levelClassBean.getClasstype(), levelClassBean.getClassid(), levelClassBean.getName());
            AnalyticsHelper.recordEvent(context, "MusicLibCategoryItem", levelClassBean.getName());
        }

        /**
         * ViewPager的Adapter
         */
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page view as its own key, so identity is the match.
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; pageViews still holds it for re-adding later.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        /**
         * 内层GridView的Adapter 每一个item代表一页的分类类别
         */
        class CategoryGridPageAdapter extends BaseAdapter {
            Context context;
            int pageIndex;
            int itemCount;

            public CategoryGridPageAdapter(Context context, int pageIndex, int itemCount) {
                this.context = context;
                this.pageIndex = pageIndex;
                this.itemCount = itemCount;
            }

            @Override
            public int getCount() {
                return itemCount;
            }

            @Override
            public Object getItem(int position) {
                // Returns the stored index, which equals pageIndex * pageSize + position because
                // itemIndexes holds 0..n-1.
                return itemIndexes.get(pageIndex * pageSize + position);
            }

            @Override
            public long getItemId(int position) {
                return pageIndex * pageSize + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CategoryItemHolder holder = null;
                int index = position + pageIndex * pageSize;
                if (convertView == null) {
                    holder = new CategoryItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_im_tv_item, null);
                    // Each cell is half the header pager's current height. This is set on new and
                    // recycled views alike, so a change in the pager height reaches every cell.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headPager.getHeight() / 2));
                    holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
                    holder.label = (TextView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (CategoryItemHolder) convertView.getTag();
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headPager.getHeight() / 2));
                }
                // index is the absolute position in oneLevelClasses; for example page 1, position
                // 3 gives 3 + 8 = 11.
                MusicLibCategoryModel.OneLevelClassBean levelClassBean = oneLevelClasses.get(index);
                holder.icon.setImageURI(levelClassBean.getIcon());
                holder.label.setText(levelClassBean.getName());
                return convertView;
            }

            /**
             * GridView的ItemHolder
             */
            class CategoryItemHolder {
                SimpleDraweeView icon;
                TextView label;
            }
        }
    }

    /**
     * 用来承载多级菜单类别的层级菜单布局的Holder
     */
    class MenuItemHolder extends RecyclerView.ViewHolder {
        private MultiRowGridView gridView;
        private LabelGridAdapter menuAdapter;
        private LinearLayout rowContainer;
        private SimpleDraweeView iconView;
        private TextView titleView;
        private List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels = new ArrayList<>();

        public MenuItemHolder(View itemView) {
            super(itemView);
            gridView = (MultiRowGridView) itemView.findViewById(R.id.music_lib_category_menu_item_mgv);
            rowContainer = (LinearLayout) itemView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll);
            // The icon and title are looked up inside rowContainer rather than the whole item
            // view.
            iconView = (SimpleDraweeView) rowContainer.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
            titleView = (TextView) rowContainer.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
        }

        public LabelGridAdapter getMenuAdapter() {
            return menuAdapter;
        }

        public void setMenuAdapter(LabelGridAdapter menuAdapter) {
            this.menuAdapter = menuAdapter;
        }
    }

    /**
     * 多级菜单ItemView的内置GridView的Adapter
     */
    class LabelGridAdapter extends BaseAdapter {
        private Context context;
        private List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels = new ArrayList<>();
        /**
         * Number of blank LabelListBean entries appended so the count becomes a multiple of three;
         * one or two labels, or none, are filled up to six, while exactly three labels stay at
         * three.
         */
        private int paddingCount;

        public LabelGridAdapter(Context context, List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels) {
            this.context = context;
            // The list is stored, not copied, so the padding below is added to the caller's list.
            this.labels = labels;
            int labelSize = this.labels.size();
            if (labelSize > 3) {
                // For example, 5 labels give 3 - 5 % 3 = 1 blank, making 6; 2 labels give 6 - 2 %
                // 3 = 4 blanks, also making 6; 3 labels give 0 blanks.
                paddingCount = labels.size() % 3 == 0 ? 0 : 3 - labels.size() % 3;
            } else if (labelSize <= 3 && labelSize > 0) {
                paddingCount = labels.size() % 3 == 0 ? 0 : 6 - labels.size() % 3;
            } else if (labelSize == 0) {
                // With no labels, six blanks fill two rows of three.
                paddingCount = 6;
            }
            for (int i = 0; i < paddingCount; i++) {
                MusicLibCategoryModel.MoreLevelClassBean.LabelListBean emptyNameModel = new MusicLibCategoryModel.MoreLevelClassBean.LabelListBean();
                this.labels.add(emptyNameModel);
            }
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        public MusicLibCategoryModel.MoreLevelClassBean.LabelListBean getLabel(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LabelHolder holder = null;
            if (convertView == null) {
                holder = new LabelHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_menu_item_mgv_item, null);
                holder.button = (Button) convertView.findViewById(R.id.music_lib_category_fragment_menu_item_mgv_item_bt);
                convertView.setTag(holder);
            } else {
                holder = (LabelHolder) convertView.getTag();
            }
            final MusicLibCategoryModel.MoreLevelClassBean.LabelListBean label = labels.get(position);
            // Blank padding entries have no name, so their buttons get no text and no click
            // listener here.
            if (label != null && !TextUtils.isEmpty(label.getName())) {
                holder.button.setText(label.getName());
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Labels open albums the same way header categories do, through openAlbum.
                        openAlbum(label.getClasstype(), label.getClassid(), label.getName());
                        AnalyticsHelper.recordEvent(context, "MusicLibCategoryItem", label.getName());
                    }
                });
            }
            return convertView;
        }

        /**
         * 子类的布局Holder
         */
        class LabelHolder {
            Button button;
        }
    }

    /**
     * 点击各子菜单后打开对应的专辑页面
     *
     * @param classType      分类类型
     * @param labelId        标签id
     * @param parentCategory 专辑标题
     */
    private void openAlbum(String classType, String labelId, String parentCategory) {
        // Both targets get the id and the title under the same two extra keys; only the target
        // screen depends on the class type.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_ID", labelId);
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_TITLE", parentCategory);
        // Class type "1" opens the album list screen; any other value opens the album content
        // screen.
        if (classType.equals("1")) {
            intent.setClass(context, MusicLibCategoryAlbumActivity.class);
        } else {
            intent.setClass(context, MusicLibCategoryAlbumContentActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
