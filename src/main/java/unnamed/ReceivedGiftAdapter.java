/*
 * Builds rows of received gifts, each showing the sender's nickname, a label built from the gift
 * name, the gift cover and the sender's avatar. The avatar view's tag keeps the last bound avatar
 * URL, so a recycled row showing the same avatar skips reconfiguring and reloading. A tap on the
 * avatar opens PersonalHomepageActivity for senders with a positive member id. The context must be
 * an Activity because of the transition cast.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.VideoReceivedGiftModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

public class ReceivedGiftAdapter extends BaseAdapter {
    private Context context;
    private List<VideoReceivedGiftModel.ListBean> gifts;

    @Override
    public Object getItem(int i) {
        return getGift(i);
    }

    public ReceivedGiftAdapter(Context context, List<VideoReceivedGiftModel.ListBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    public VideoReceivedGiftModel.ListBean getGift(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the click listener created below refers to this row's gift.
        final VideoReceivedGiftModel.ListBean gift = getGift(i);
        GiftViewHolder mh;
        if (view == null) {
            mh = new GiftViewHolder();
            // Inflated with no parent, so the root gets no parent layout params.
            view = View.inflate(context, R.layout.video_recive_gift_item, null);

            mh.avatar = (VImageView) view.findViewById(R.id.avatar);
            mh.nickname = (TextView) view.findViewById(R.id.nickname);
            mh.giftName = (TextView) view.findViewById(R.id.gift_name);
            mh.giftCover = (SimpleDraweeView) view.findViewById(R.id.gift_cover);
            view.setTag(mh);
        } else {
            mh = (GiftViewHolder) view.getTag();
        }

        mh.nickname.setText(gift.getNickname());
        mh.giftName.setText("送出一个" + gift.getGiftname());
        // The gift cover is rebound on every call, unlike the avatar, which is cached by its tag.
        FrescoImageHelper.setUrl(mh.giftCover, gift.getGiftcover());

        // A null avatar always rebinds. When the tag matches, this recycled view already shows the
        // avatar, so setup and loading are skipped.
        if (gift.getAvatar() == null || !gift.getAvatar().equals(mh.avatar.getTag())) {
            // The tag is stored before loading, so the next bind of this view can compare against
            // it.
            mh.avatar.setTag(gift.getAvatar());
            // 设置头像 type
            mh.avatar.setVtype(gift.getMtype(), 1);
            // 设置头像帽子
            mh.avatar.setHeadCover(gift.getIntegral());
            if (!TextUtils.isEmpty(gift.getAvatar())) {
                Uri uri = Uri.parse(gift.getAvatar());
                mh.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                // An empty avatar URL sets a null URI, so a recycled view does not keep the
                // previous sender's picture.
                mh.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }

        // A new listener is set on every bind, so a recycled avatar always opens the gift
        // currently shown.
        mh.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A member id of zero or below makes the tap do nothing. The extras are passed as
                // strings.
                if (gift.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(gift.getMemberid())));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(gift.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(gift.getNickname()));
                    context.startActivity(intent);
                    ((Activity) (context)).overridePendingTransition(
                            R.anim.fragment_slide_left_enter,
                            android.R.anim.fade_out);
                }
            }
        });

        return view;
    }

    /**
     * Caches the four child views of one row so recycling skips findViewById.
     */
    public class GiftViewHolder {
        VImageView avatar;
        TextView nickname;
        TextView giftName;
        SimpleDraweeView giftCover;
    }
}
