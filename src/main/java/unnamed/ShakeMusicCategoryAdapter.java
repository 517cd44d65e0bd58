/*
 * Shows one page of up to 8 categories out of a full category list, for the page number given at
 * construction. getCount, getItem and getView all offset by page * 8, so the adapter sees only its
 * own slice of the list. Each cell is a fixed-height tile with the category's icon loaded from its
 * URL, or a flat color when there is none, and the category's name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class ShakeMusicCategoryAdapter extends BaseAdapter {

	    private Context context;
	    private int page;
	    private List<ShakeMusicCategoryModel> categories = new ArrayList<ShakeMusicCategoryModel>();

	    public ShakeMusicCategoryAdapter(List<ShakeMusicCategoryModel> categories, Context context, int page) {
	        this.context = context;
	        this.page = page;

	        // A null list keeps the empty default, so getCount returns 0.
	        if (categories != null) {
	            this.categories = categories;
	        }
	    }

	    @Override
	    public int getCount() {
	        int count = 0;

	        if (categories == null) {
	            count = 0;
	        } else {
	            // Counts the items from this page onward, then clamps to 0..8. With 19 categories:
	            // page 0 gives 19 and is capped at 8, page 2 gives 3, page 3 gives -5 and becomes
	            // 0.
	            count = categories.size() - page * 8;
	        }

	        if (count > 8) {
	            count = 8;
	        } else if (count <= 0) {
	            count = 0;
	        }

	        return count;
	    }

	    @Override
	    public Object getItem(int position) {
	        // position is page-relative, while getCategory takes an index into the full list.
	        return getCategory(page * 8 + position);
	    }

	    /**
	     * 获取指定项目
	     */
	    public ShakeMusicCategoryModel getCategory(int position) {
	        return categories.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // The id is the page-relative position, not the list index.
	        return position;
	    }
    
	    @Override
	    public View getView(int pagePosition, View convertView, ViewGroup parent) {
	        ShakeMusicCategoryModel category = null;
	        CategoryViewHolder vh = null;
	        // pagePosition counts from the start of this page. The list index adds page * 8, so page
	        // 1, position 3 reads category 11.
	        int position = page * 8 + pagePosition;

	        if (convertView == null) {
	            vh = new CategoryViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_im_tv_item, null);
	            vh.container = (LinearLayout) convertView.findViewById(R.id.item_category_lay);
	            vh.icon = (SimpleDraweeView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
	            vh.nameView = (TextView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
	            convertView.setTag(vh);
	        } else {
	            vh = (CategoryViewHolder) convertView.getTag();
	        }

	        // The tile height is set to 90 dp converted to pixels on every bind, whether the view
	        // is new or recycled.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 90.0F));
	        vh.container.setLayoutParams(params);

	        // 获取所需的模型
	        category = categories.get(position);

	        // 填充数据
	        if (CommonStringUtils.isNotEmpty(category.getIcon())) {
	            vh.icon.setImageURI(category.getIcon());
	        } else {
	            // Clearing the image keeps a recycled cell from showing the previous category's
	            // picture; the background color then fills the empty tile.
	            vh.icon.setImageURI((String) null);
	            vh.icon.setBackgroundColor(Color.parseColor("#22222c"));
	        }

	        // The name is set on every bind, whatever the icon branch did.
	        vh.nameView.setText(category.getName());

	        return convertView;
	    }

	    class CategoryViewHolder {

	        public LinearLayout container;
	        public SimpleDraweeView icon;
	        public TextView nameView;
	    }

}
