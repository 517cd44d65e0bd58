/*
 * Shows one page of a gift list as a grid of at most eight cells. Each adapter instance holds a
 * page number, and cell i maps to gift i + page * 8. getView reuses a cached holder, sizes the
 * cell to a quarter of the screen width by 95 dp, and shows the name and coin value. A checked
 * gift gets an overlay and a looping animation. Taps are not handled here: they send a Message to
 * the given Handler with the absolute gift index and the gift.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.GiftBean;

public class GiftGridAdapter extends BaseAdapter {

    /**
     * Zero-based page; it shifts every index by page * 8.
     */
    public int page;
    private Animation selectAnimation;
    private Context context;
    private Display display;
    private int screenWidth;
    private Handler handler;

    /**
     * Starts empty, and setGifts never stores null.
     */
    private List<GiftBean> gifts = new ArrayList<GiftBean>();

    class GiftViewHolder {
        LinearLayout itemLayout;
        SimpleDraweeView giftImage;
        ImageView typeSign;
        ImageView checkedImage;
        TextView nameText;
        TextView valueText;
    }

    public void setGifts(List<GiftBean> gifts) {
        // A null list is ignored and the previous list is kept.
        if(null != gifts)
            this.gifts = gifts;
    }

    public GiftGridAdapter(Activity context, int page, Handler handler) {
        this.context = context;
        this.page = page;
        this.handler = handler;

        display = context.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        // One animation is shared by every cell and repeats forever until clearAnimation stops it
        // on a cell.
        selectAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_list_item_selected);
        selectAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public int getCount() {
        // Example with 19 gifts: page 0 gives 19, capped to 8; page 2 gives 19 - 16 = 3; page 3
        // gives -5, raised to 0.
        int result = null == gifts ? 0 : gifts.size() - page * 8;
        if(result > 8)
            result = 8;
        else if(result <= 0)
            result = 0;

        return result;
    }

    @Override
    public Object getItem(int index) {
        // index is page-local; the offset turns it into a position in the full list.
        return gifts.get(index + page * 8);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Example: page 1, cell 2 gives gift 10.
        final int gindex = index + page * 8;
        GiftViewHolder holder;
        if(convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_content_gifts, null);

            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.item_gift_lay);
            holder.giftImage = (SimpleDraweeView)convertView.findViewById(R.id.gift_imv);
            holder.typeSign = (ImageView)convertView.findViewById(R.id.gift_type_sign);
            holder.checkedImage = (ImageView)convertView.findViewById(R.id.gift_checked_imv);
            holder.nameText = (TextView)convertView.findViewById(R.id.gift_name_txt);
            holder.valueText = (TextView)convertView.findViewById(R.id.gift_value_txt);
            // The type sign is hidden once, when the cell is created.
            holder.typeSign.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        final GiftBean gift = gifts.get(gindex);

        // Width is a quarter of the screen and height 95 dp; the same params object is set on both
        // the cell and the checked overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = screenWidth / 4;
        params.height = DensityUtils.dip2px(context, 95);
        holder.itemLayout.setLayoutParams(params);
        holder.checkedImage.setLayoutParams(params);

        holder.nameText.setText(gift.getName());
        holder.valueText.setText(""+gift.getGoldcoin());
        // Only 1 counts as checked; a recycled cell drops its overlay and animation otherwise.
        if(1 == gift.getIsChecked()) {
            holder.checkedImage.setVisibility(View.VISIBLE);
            holder.giftImage.startAnimation(selectAnimation);
        }else {
            holder.checkedImage.setVisibility(View.GONE);
            holder.giftImage.clearAnimation();
        }

        // Reloads only for a non-empty cover that differs from the one in the tag; an empty cover
        // leaves the image view as it was.
        if(!TextUtils.isEmpty(gift.getCover()) && !gift.getCover().equals(holder.giftImage.getTag())) {
            holder.giftImage.setTag(gift.getCover());
            holder.giftImage.setImageURI(Uri.parse(gift.getCover()));
        }

        // Set again on each bind so a recycled cell reports its current gift.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage();
                // what carries the absolute index, so the handler can tell gifts on different
                // pages apart.
                msg.what = gindex;
                msg.obj = gift;
                msg.sendToTarget();
            }
        });

        return convertView;
    }
}
