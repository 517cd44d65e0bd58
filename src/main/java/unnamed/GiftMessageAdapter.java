/*
 * Shows GiftMessageModel.ListBean entries as rows that say who sent which gift, with the sender's
 * avatar, a time and the video cover. getView reuses rows through a GiftMessageHolder kept as the
 * view tag, sets text and images, and attaches listeners for the row, the cover and the avatar.
 * Row and cover taps open PlayerActivity for the gift's video; avatar taps open
 * PersonalHomepageActivity for the sender.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.GiftMessageModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

public class GiftMessageAdapter extends BaseAdapter {

    private Context context;
    private List<GiftMessageModel.ListBean> items;

    public GiftMessageAdapter(Context context, List<GiftMessageModel.ListBean> mlist) {
        this.context = context;
        this.items = mlist;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Typed access used by getItem and getView; a position outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    public GiftMessageModel.ListBean getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftMessageModel.ListBean gift = getItemAt(position);
        final GiftMessageHolder mGiftMessageHolder;
        // Inflates and caches the child views only when no recycled row is given; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            mGiftMessageHolder = new GiftMessageHolder();
            convertView = View.inflate(context, R.layout.gift_mesage_item, null);
            mGiftMessageHolder.container = ((LinearLayout) convertView.findViewById(R.id.attention_main));
            mGiftMessageHolder.avatar = ((VImageView) convertView.findViewById(R.id.avatar));
            mGiftMessageHolder.nickname = ((TextView) convertView.findViewById(R.id.nickname));
            mGiftMessageHolder.date = ((TextView) convertView.findViewById(R.id.date));
            mGiftMessageHolder.cover = ((SimpleDraweeView) convertView.findViewById(R.id.video));
            convertView.setTag(mGiftMessageHolder);
        } else {
            mGiftMessageHolder = (GiftMessageHolder) convertView.getTag();
        }

        // Sender nickname and gift name are joined around a fixed phrase; no emoji rendering or
        // mention spans are applied here.
        mGiftMessageHolder.nickname.setText(gift.getNickname() + "给你送出一个" + gift.getGiftname());
        // createtime is seconds and becomes milliseconds through 1000L, e.g. 90 gives 90000; there
        // is no fallback field for a zero value.
        mGiftMessageHolder.date.setText(DateUtil.formatTime(gift.getCreatetime() * 1000L));
        FrescoImageHelper.setUrl(mGiftMessageHolder.cover, gift.getVideocover());
        // The avatar URL kept as the tag lets a recycled row with the same URL skip rebinding.
        // A null avatar always rebinds.
        if (gift.getAvatar() == null || !gift.getAvatar().equals(mGiftMessageHolder.avatar.getTag())) {
            mGiftMessageHolder.avatar.setTag(gift.getAvatar());
            mGiftMessageHolder.avatar.setVtype(gift.getMtype(), 1);
            mGiftMessageHolder.avatar.setHeadCover(gift.getIntegral());
            // Only a non-empty URL is loaded into the image view.
            if (!TextUtils.isEmpty(gift.getAvatar())) {
                Uri uri = Uri.parse(gift.getAvatar());
                mGiftMessageHolder.avatar.getSimpleDraweeView().setImageURI(uri);
            }
        }
        // Row and cover both pass only the video id, with no commenter name extra.
        mGiftMessageHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Integer.valueOf(gift.getVideoid())));
                context.startActivity(intent);
            }
        });
        mGiftMessageHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Integer.valueOf(gift.getVideoid())));
                context.startActivity(intent);
            }
        });
        mGiftMessageHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only positive member ids open the homepage, and the transition cast needs the
                // context to be an Activity.
                if (gift.getMemberid() > 0) {
                    Intent i = new Intent(context, PersonalHomepageActivity.class);
                    i.putExtra("memberid", StringConvertUtils.valueOf(Integer.valueOf(gift.getMemberid())));
                    i.putExtra("memberavatar", StringConvertUtils.valueOf(gift.getAvatar()));
                    i.putExtra("membernickname", StringConvertUtils.valueOf(gift.getNickname()));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });

        return convertView;
    }

    /**
     * Row views cached once per inflation; container is a LinearLayout in this layout.
     */
    public class GiftMessageHolder {
        LinearLayout container;
        VImageView avatar;
        TextView nickname;
        TextView date;
        SimpleDraweeView cover;
    }
}
