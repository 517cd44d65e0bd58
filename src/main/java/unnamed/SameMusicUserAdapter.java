/*
 * Shows a row of member avatars for a piece of music, with each row holding only a VImageView. The
 * avatar URL kept in the view's tag lets a recycled view skip reloading when it already shows that
 * avatar. Tapping any avatar calls showMusicContent on the context, so the adapter must be built
 * with a VideoContentActivity.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoContentActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

public class SameMusicUserAdapter extends BaseAdapter {

    private Context context;

    private List<MemberModel> members;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public SameMusicUserAdapter(Context context, List<MemberModel> members) {
        this.context = context;
        this.members = members;

    }

    @Override
    public int getCount() {
        return members.size();
    }

    public MemberModel getMember(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Final so it stays fixed for this bind.
        final MemberModel member = getMember(position);
        SameMusicViewHolder mh;
        if (view == null) {
            mh = new SameMusicViewHolder();
            // Inflated with no parent, so the root gets no parent layout params.
            view = View.inflate(context, R.layout.item_samemusicuser_list, null);

            mh.avatar = (VImageView) view.findViewById(R.id.avatar);

            view.setTag(mh);
        } else {
            mh = (SameMusicViewHolder) view.getTag();
        }

        // Requires a non-null avatar string, since equals is called on it. A matching tag means
        // this recycled view already shows the avatar.
        if (!member.getAvatar().equals(mh.avatar.getTag())) {
            mh.avatar.setTag(member.getAvatar());
            // 设置头像 type
            mh.avatar.setVtype(member.getMtype(), 0);
            mh.avatar.setHeadCover(member.getIntegral());
            if (!TextUtils.isEmpty(member.getAvatar())) {
                Uri uri = Uri.parse(member.getAvatar());
                mh.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                // An empty avatar URL sets a null URI, so a recycled view drops the previous
                // picture.
                mh.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        // The tap does not depend on the member. It casts the context to VideoContentActivity, and
        // any other context throws ClassCastException.
        mh.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((VideoContentActivity) context).showMusicContent();
            }
        });

        return view;
    }

    class SameMusicViewHolder {
        VImageView avatar;

        /**
         * The private constructor still lets the enclosing adapter create holders, because it is
         * an inner class.
         */
        private SameMusicViewHolder() {}
    }

}
