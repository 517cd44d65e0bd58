/*
 * Binds a list of blacklist entries to swipeable rows: each row is a SlideView wrapping the
 * inflated item layout, and the avatar, nickname and holder views are found once and cached in a
 * view holder stored as the SlideView's tag. On every bind the model is linked to the row's
 * current SlideView, which is reset, and the click handlers are attached again. Tapping the avatar
 * opens the member's personal homepage when the member id is positive. Tapping the holder area
 * removes the entry from the list, redraws the adapter and asks the owning activity to remove the
 * member from the blacklist.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.HeimingdanListActivity;
import com.yixia.xiaokaxiu.model.HeimingdanModel;
import com.yixia.xiaokaxiu.view.SlideView;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

/**
 * 黑名单管理适配器
 */
public class HeimingdanAdapter extends BaseAdapter {

    /**
     * Given to each SlideView when it is created; a recycled row keeps the listener it received
     * then.
     */
    private SlideView.OnSlideListener slideListener;
    /**
     * Held by reference, so removals made by the holder click change the list the caller passed
     * in.
     */
    private List<HeimingdanModel> items;
    private HeimingdanListActivity activity;

    public HeimingdanAdapter(HeimingdanListActivity context, List<HeimingdanModel> items,
                             SlideView.OnSlideListener onSlideListener) {
        this.activity = context;
        this.items = items;
        slideListener = onSlideListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id shifts once an earlier entry is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast relies on getView only ever returning SlideView instances, which is what a
        // recycled row comes back as.
        SlideView slideView = (SlideView) convertView;
        final HeimingdanModel model = (HeimingdanModel) getItem(position);
        HeimingdanViewHolder viewHolder;
        if (slideView == null) {
            View itemView = View.inflate(activity, R.layout.item_heimingdan, null);
            slideView = new SlideView(activity);
            slideView.setContentView(itemView);
            viewHolder = new HeimingdanViewHolder();
            viewHolder.avatarView = (VImageView) slideView.findViewById(R.id.avatar);
            viewHolder.nicknameView = (TextView) slideView.findViewById(R.id.nickname);
            viewHolder.holderView = (ViewGroup) slideView.findViewById(R.id.holder);
            slideView.setOnSlideListener(slideListener);
            slideView.setTag(viewHolder);
        } else {
            viewHolder = (HeimingdanViewHolder) slideView.getTag();
        }
        // Linking the model to the reused SlideView and resetting it keeps a row left slid open
        // from staying open while it shows a different entry.
        model.setSlideView(slideView);
        model.slideView.reset();

        viewHolder.nicknameView.setText(model.getNickname());
        viewHolder.nicknameView.setSingleLine();
        // TruncateAt.valueOf("END") resolves to TruncateAt.END, so a long nickname stays on one
        // line and ends with an ellipsis.
        viewHolder.nicknameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The avatar tag caches the last bound URL, so vtype, cover and image are reapplied only
        // when the URL changes. getAvatar must not return null. An empty URL still updates the tag
        // and clears the image.
        if (!model.getAvatar().equals(viewHolder.avatarView.getTag())) {
            viewHolder.avatarView.setTag(model.getAvatar());
            viewHolder.avatarView.setVtype(model.getMtype(), 1);
            viewHolder.avatarView.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                viewHolder.avatarView.getSimpleDraweeView().setImageURI(uri);
            } else {
                viewHolder.avatarView.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry whose member id is zero or less opens nothing.
                if (model.getMemberid() > 0) {
                    Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(model.getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getNickname()));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fragment_slide_left_enter,
                            android.R.anim.fade_out);
                }
            }
        });

        viewHolder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position and model captured when this row was bound; the local list is
                // updated and redrawn before the activity is asked to remove the member id.
                items.remove(position);
                notifyDataSetChanged();
                activity.removeFromBlacklist(model.getMemberid());
            }
        });

        return slideView;
    }

    /**
     * viewHolder
     */
    public class HeimingdanViewHolder {
        VImageView avatarView;
        TextView nicknameView;
        ViewGroup holderView;
    }

}
