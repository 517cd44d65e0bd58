package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists members with an avatar, video and praise counts, a sex icon and a nickname. Each row has a
 * toggle button that selects that member. Selection lives in a map from row position to member id
 * string, and the BadgeView shows the map's size. The constructor and every notifyDataSetChanged
 * refill the map so all rows start selected, which discards any deselection. Toggling a row edits
 * the map and refreshes the badge, and getSelectedMembers hands callers the live map.
 */
public class SelectableMemberListAdapter extends BaseAdapter {

    private Context context;

    private List<MemberModel> members;

    private BadgeView badge;

    /**
     * Keys are row positions, not member ids, and values are the ids as decimal strings. A key
     * present in the map means the row's toggle is drawn selected.
     */
    private HashMap<Integer, String> selectedMembers;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public SelectableMemberListAdapter(Context context, List<MemberModel> members,
                              BadgeView badge) {
        this.context = context;
        this.members = members;
        this.badge = badge;

        selectedMembers = new HashMap<Integer, String>();
        // Example: three members give keys 0, 1 and 2 and the badge text "3". An empty list leaves
        // both the map and the badge untouched.
        if (this.members.size() > 0) {
            int index = 0;
            for (MemberModel m : members) {
                selectedMembers.put(index, StringConvertUtils.valueOf(Long.valueOf(m.memberid)));
                ++index;
            }
            this.badge.setText(StringConvertUtils.valueOf(Integer.valueOf(selectedMembers.size())));
        }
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

    /**
     * Returns the field itself, so later toggles show up in the caller's reference.
     */
    public HashMap<Integer, String> getSelectedMembers() {
        return selectedMembers;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Refills the map with every current member, so any earlier deselection is lost. The badge
        // text is not updated here.
        selectedMembers.clear();
        int index = 0;
        for (MemberModel m : members) {
            selectedMembers.put(index, StringConvertUtils.valueOf(Long.valueOf(m.memberid)));
            ++index;
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup arg2) {
        final MemberModel member = getMember(i);
        MemberViewHolder mh;
        if (view == null) {
            mh = new MemberViewHolder();
            view = View.inflate(context, R.layout.item_attention_list, null);

            mh.avatar = (VImageView) view.findViewById(R.id.avatar);
            mh.playNum = (Button) view.findViewById(R.id.attention_playnum);
            mh.praiseNum = (Button) view.findViewById(R.id.attention_praisenum);
            mh.sex = (ImageView) view.findViewById(R.id.member_sex);
            mh.selected = (ImageButton) view.findViewById(R.id.attention_selected);
            mh.nickname = (TextView) view.findViewById(R.id.nickname);

            view.setTag(mh);
        } else {
            mh = (MemberViewHolder) view.getTag();
        }

        // Handles null avatars. A null avatar on a view whose tag is also null skips the reload,
        // and any other mismatch rebinds the avatar.
        if (member != null && (member.getAvatar() == null ? mh.avatar.getTag() != null
                : !member.getAvatar().equals(mh.avatar.getTag()))) {
            mh.avatar.setTag(member.getAvatar());
            // 设置头像 type
            mh.avatar.setVtype(member.getMtype(), 0);
            mh.avatar.setHeadCover(member.getIntegral());
            if (!TextUtils.isEmpty(member.getAvatar())) {
                Uri uri = Uri.parse(member.getAvatar());
                mh.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                mh.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }

        // Joining with an empty string hands a String to setText.
        mh.playNum.setText("" + CommonStringUtils.formatCount(member.getVideocount()));
        mh.praiseNum.setText("" + CommonStringUtils.formatCount(member.getPraisecount()));
        // 1 maps to the male icon and 2 to the female icon. Any other value clears the drawable so
        // a recycled view drops the previous icon.
        if (member.getSex() == 1) {
            mh.sex.setImageResource(R.drawable.sex_men);
        } else if (member.getSex() == 2) {
            mh.sex.setImageResource(R.drawable.sex_women);
        } else {
            mh.sex.setImageDrawable(null);
        }

        mh.nickname.setText(member.getNickname());

        // The toggle state comes from the map, not from the recycled button, so each row reflects
        // its own position.
        if (selectedMembers.containsKey(i)) {
            mh.selected.setSelected(true);
        } else {
            mh.selected.setSelected(false);
        }

        mh.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (member.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(member.getMemberid())));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(member.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(member.getNickname()));
                    context.startActivity(intent);
                    ((Activity) (context)).overridePendingTransition(
                            R.anim.fragment_slide_left_enter,
                            android.R.anim.fade_out);
                }
            }
        });

        // The listener captures this row's final index and member. Example: with three rows
        // selected, tapping row 2 removes key 2 and sets the badge to "2", and tapping again puts
        // it back and sets the badge to "3".
        mh.selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageButton ib = (ImageButton) v;
                if (ib.isSelected()) {
                    ib.setSelected(false);
                    // Boxing with Integer.valueOf makes this HashMap.remove(Object) remove by key.
                    selectedMembers.remove(Integer.valueOf(i));
                } else {
                    ib.setSelected(true);
                    selectedMembers.put(i, StringConvertUtils.valueOf(Long.valueOf(member
                            .getMemberid())));
                }
                badge.setText(StringConvertUtils.valueOf(Integer.valueOf(selectedMembers.size())));
            }
        });

        return view;
    }

    class MemberViewHolder {
        VImageView avatar;
        Button playNum;
        Button praiseNum;
        ImageView sex;
        ImageButton selected;
        TextView nickname;

        /**
         * The private constructor still lets the enclosing adapter create holders, because it is
         * an inner class.
         */
        private MemberViewHolder() {}
    }

}
