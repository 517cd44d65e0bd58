/*
 * Drives a sectioned friend list in which members fall into three groups and each group is
 * preceded by a synthetic header entry. notifyDataSetChanged first calls sortMembersByType, which
 * replaces the members list with a new sorted list that includes the header entries.
 * getItemViewType then maps each entry to one of six row layouts, which getView inflates and
 * binds. Follow clicks change the member state and the static counters at once and send an
 * AttentionRequest with this adapter as the listener; onRequestResult reverses those changes when
 * the state is not in storage mode. Invite clicks on unregistered members are handed to the
 * OnFollowClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.WeiboMemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微博 邀请好友列表 数据适配器 支持分段样式
 *
 */
public class WeiboMemberAdapter extends BaseAdapter implements HttpRequest.ResponseListener {
    private Activity activity;
    private OnFollowClickListener followListener;

    /**
     * These counts feed the three header texts. They are static, so every instance shares them.
     * They start at 0, and the shown code changes them only on follow, follow-all and rollback.
     */
    public static int attentionedCount = 0;
    public static int unattentionCount = 0;
    public static int noRegisterCount = 0;

    /**
     * Until the first notifyDataSetChanged this is the caller's list itself. After that it is a
     * new list of sorted members plus header entries, so positions count the headers too.
     */
    public List<WeiboMemberModel> members = new ArrayList<>();
    private HashMap<Integer, View> itemViews = new HashMap<>();

    /**
     * 微博好友列表
     */
    public WeiboMemberAdapter(Activity activity, List<WeiboMemberModel> members, OnFollowClickListener followListener) {
        this.activity = activity;
        // members must not be null: getCount and sortMembersByType call size() on it directly.
        this.members = members;
        this.followListener = followListener;
    }


    @Override
    public int getCount() {
        // Once the list has been regrouped, this count includes the header entries.
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<WeiboMemberModel> getMembers() {
        return members;
    }

    public WeiboMemberModel getMember(int position) {
        // Positions at or past the end yield null instead of throwing.
        return (members != null && position < members.size()) ? members.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-zero header value wins over the member type. Header entries therefore report their
        // header value (item type plus 3), and ordinary members report their type. A position past
        // the end falls back to the base adapter's type.
        return (members != null && position < members.size()) ? (members.get(position).getHeader() != 0 ? members.get(position).getHeader() : members.get(position).getType()) : super.getItemViewType(position);
    }

    /**
     * ListView requires each value from getItemViewType to lie between 0 and this count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        // 三种好友 item 加三种分组头
        return 6;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting runs before the base notification, so every refresh, including those from click
        // handlers, redraws from the regrouped list.
        sortMembersByType();
        super.notifyDataSetChanged();
    }

    /**
     * Builds a new list in group order: type 0, then 2, then 1, keeping input order inside each
     * group; members of any other type are left out. It then puts a header before the first entry
     * and before every entry whose type differs from the one before it. Example: types [1, 0, 2,
     * 0] become [0, 0, 2, 1] and then [H, 0, 0, H, 2, H, 1], one header per group.
     */
    public void sortMembersByType() {
        List<WeiboMemberModel> sortList = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 0) {
                sortList.add(members.get(i));
            }
        }

        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 2) {
                sortList.add(members.get(i));
            }
        }

        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 1) {
                sortList.add(members.get(i));
            }
        }
        members = sortList;

        List<WeiboMemberModel> sortHeaderList = new ArrayList<>();

        // 在每组之前插入分组头, header 类型为 item 类型 + 3
        for (int i = 0; i < members.size(); i++) {
            // The first entry always gets a header ahead of it, built from its own item type.
            if (i == 0) {
                WeiboMemberModel member = new WeiboMemberModel();
                member.setHeader(members.get(i).getItemType() + 3);
                sortHeaderList.add(member);
            }
            // At a group boundary the current member is added before the next group's header, so
            // each header lands directly above the group it names. The last member is added by the
            // final branch, with no header after it.
            if (i + 1 < members.size()) {
                if (members.get(i).getType() != members.get(i + 1).getType()) {
                    WeiboMemberModel member = new WeiboMemberModel();
                    member.setHeader(members.get(i + 1).getItemType() + 3);
                    sortHeaderList.add(members.get(i));
                    sortHeaderList.add(member);
                } else {
                    sortHeaderList.add(members.get(i));
                }
            } else if (i + 1 == members.size()) {
                sortHeaderList.add(members.get(i));
            }
        }
        members = sortHeaderList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type decides both the layout and the holder class. ListView hands back only
        // convertViews of the same type, so the getTag casts match.
        int type = getItemViewType(position);
        getMember(position);
        switch (type) {
            case 3: // 未关注 item 的分组头
                final UnattentionHeaderHolder holderHeader;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_unattention_list_header, null);
                    holderHeader = new UnattentionHeaderHolder();
                    holderHeader.tipsText = (TextView) convertView.findViewById(R.id.un_attention_txt_up);
                    holderHeader.followAllButton = (Button) convertView.findViewById(R.id.one_key_all_attention_btn);
                    convertView.setTag(holderHeader);
                } else {
                    holderHeader = (UnattentionHeaderHolder) convertView.getTag();
                }
                bindUnattentionHeader(holderHeader, position);
                break;

            case 4: // 已关注 item 的分组头
                final AttentionedHeaderHolder holderAttentionedHeader;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_attentioned_list_header, null);
                    holderAttentionedHeader = new AttentionedHeaderHolder();
                    holderAttentionedHeader.tipsText = (TextView) convertView.findViewById(R.id.attention_txt_up);
                    convertView.setTag(holderAttentionedHeader);
                } else {
                    holderAttentionedHeader = (AttentionedHeaderHolder) convertView.getTag();
                }
                bindAttentionedHeader(holderAttentionedHeader, position);
                break;

            case 5: // 未注册 item 的分组头
                final UnregisterHeaderHolder holderUnregisterHeader;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_no_register_list_header, null);

                    holderUnregisterHeader = new UnregisterHeaderHolder();

                    holderUnregisterHeader.tipsText = (TextView) convertView.findViewById(R.id.un_register_txt_up);
                    convertView.setTag(holderUnregisterHeader);
                } else {
                    holderUnregisterHeader = (UnregisterHeaderHolder) convertView.getTag();
                }
                bindUnregisterHeader(holderUnregisterHeader, position);
                break;

            case 0: // 未关注好友
                final UnattentionHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_unattention_list, null);
                    holder = new UnattentionHolder();

                    holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.attention_main);
                    holder.avatar = (VImageView) convertView.findViewById(R.id.avatar);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                    holder.friendName = (TextView) convertView.findViewById(R.id.weibo_friend_name);
                    holder.followButton = (ImageButton) convertView.findViewById(R.id.attention_selected);
                    holder.followAllButton = (Button) convertView.findViewById(R.id.one_key_all_attention_btn);
                    holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.item_weibo_unattention_header);
                    convertView.setTag(holder);
                } else {
                    holder = (UnattentionHolder) convertView.getTag();
                }
                itemViews.put(type, convertView);

                // The row layout has its own header area. It is hidden because headers arrive as
                // separate entries.
                holder.headerLayout.setVisibility(View.GONE);
                bindUnattentionItem(holder, position);
                break;

            case 1: // 已关注好友
                final AttentionedHolder holderAttentioned;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_attentioned_list, null);
                    holderAttentioned = new AttentionedHolder();

                    holderAttentioned.mainLayout = (LinearLayout) convertView.findViewById(R.id.attention_main);
                    holderAttentioned.avatar = (VImageView) convertView.findViewById(R.id.avatar);
                    holderAttentioned.nickname = (TextView) convertView.findViewById(R.id.nickname);
                    holderAttentioned.friendName = (TextView) convertView.findViewById(R.id.weibo_friend_name);
                    holderAttentioned.followButton = (ImageButton) convertView.findViewById(R.id.attention_selected);
                    holderAttentioned.headerLayout = (RelativeLayout) convertView.findViewById(R.id.item_weibo_unattention_header);

                    // Rows for followed members never show the friend name, so it is hidden once
                    // when the row is built.
                    holderAttentioned.friendName.setVisibility(View.GONE);
                    convertView.setTag(holderAttentioned);
                } else {
                    holderAttentioned = (AttentionedHolder) convertView.getTag();
                }
                itemViews.put(type, convertView);

                bindAttentionedItem(holderAttentioned, position);
                break;

            case 2: // 未注册好友
                final NoRegisterHolder holderNoRegister;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.item_weibo_no_register_list, null);

                    holderNoRegister = new NoRegisterHolder();
                    holderNoRegister.mainLayout = (LinearLayout) convertView.findViewById(R.id.attention_main);
                    holderNoRegister.avatar = (VImageView) convertView.findViewById(R.id.avatar);
                    holderNoRegister.nickname = (TextView) convertView.findViewById(R.id.nickname);
                    holderNoRegister.inviteButton = (Button) convertView.findViewById(R.id.attention_selected);
                    holderNoRegister.headerLayout = (RelativeLayout) convertView.findViewById(R.id.item_weibo_unattention_header);
                    convertView.setTag(holderNoRegister);
                } else {
                    holderNoRegister = (NoRegisterHolder) convertView.getTag();
                }
                itemViews.put(type, convertView);

                bindNoRegisterItem(holderNoRegister, position);
                break;
        }

        return convertView;
    }

    /**
     * 头部 未关注 统计换行
     */
    private void bindUnattentionHeader(UnattentionHeaderHolder holderHeader, int position) {
        if (holderHeader != null) {
            // The tips text fills the format string with the shared unattended count. The
            // follow-all button here starts the same bulk follow as the one on unattended rows.
            holderHeader.tipsText.setText(String.format(activity.getResources().getString(R.string.unattention_tips_txt), unattentionCount + ""));
            holderHeader.followAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAll();
                }
            });
        }
    }

    /**
     * 关注好友
     */
    private void bindUnattentionItem(UnattentionHolder holder, final int position) {
        if (holder != null && members != null && members.get(position) != null) {
            holder.nickname.setText(members.get(position).getMembernick());
            holder.friendName.setText(activity.getString(R.string.weibo_friends_name_txt, members.get(position).getName()));

            // The avatar's tag holds the URL last loaded into it. A recycled row already showing
            // the same URL skips resetting the badge and image, and an empty URL clears the image.
            if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(members.get(position).getMemberavatar())) {
                holder.avatar.setTag(members.get(position).getMemberavatar());
                holder.avatar.setVtype(members.get(position).getMtype(), 0);
                holder.avatar.setHeadCover(members.get(position).getIntegral());
                if (!TextUtils.isEmpty(members.get(position).getMemberavatar()))
                {
                    Uri uri = Uri.parse(members.get(position).getMemberavatar());
                    holder.avatar.getSimpleDraweeView().setImageURI(uri);
                }
                else
                {
                    holder.avatar.getSimpleDraweeView().setImageURI((Uri) null);
                }
            }

            // The follow is applied before any reply: the request is sent, the member is marked
            // with isfocus 5, and one is moved from the unattended count to the attended count.
            // notifyDataSetChanged then regroups the list, and onRequestResult rolls this back
            // when the request state is not in storage mode.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followMember(members.get(position).getMemberid(), position);
                    members.get(position).isfocus = 5;
                    attentionedCount++;
                    unattentionCount--;
                    notifyDataSetChanged();
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only members with a positive id open the profile screen. It is started for a
                    // result with request code 4097 and a slide-in transition.
                    if (members.get(position).getMemberid() > 0) {
                        Intent personInfoIntent = new Intent(activity, PersonalHomepageActivity.class);
                        personInfoIntent.putExtra("memberid", StringConvertUtils.valueOf(members.get(position).getMemberid()));
                        personInfoIntent.putExtra("memberavatar", StringConvertUtils.valueOf(members.get(position).getMemberavatar()));
                        personInfoIntent.putExtra("membernickname", StringConvertUtils.valueOf(members.get(position).getMembernick()));
                        personInfoIntent.putExtra("weibo_member_model", members.get(position));
                        activity.startActivityForResult(personInfoIntent, 4097);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });
            // Each unattended row's follow-all button also triggers the bulk follow.
            holder.followAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAll();
                }
            });

        }
    }

    /**
     * 未注册用户 换行 未邀请
     */
    private void bindUnregisterHeader(UnregisterHeaderHolder holderUnregisterHeader, int position) {
        if (holderUnregisterHeader != null) {
            // Shows the shared count of unregistered members in the group header.
            holderUnregisterHeader.tipsText.setText(String.format(activity.getResources().getString(R.string.unregister_tips_txt), noRegisterCount + ""));
        }
    }

    /**
     * 未注册用户 未邀请
     */
    private void bindNoRegisterItem(NoRegisterHolder holderNoRegister, final int position) {
        if (holderNoRegister != null && members != null && members.get(position) != null) {
            // The row's built-in header area is hidden, as on the other member rows.
            holderNoRegister.headerLayout.setVisibility(View.GONE);
            holderNoRegister.nickname.setText(members.get(position).getMembernick());

            holderNoRegister.avatar.setVtype(members.get(position).getMtype(), 0);
            holderNoRegister.avatar.setHeadCover(members.get(position).getIntegral());
            if (!TextUtils.isEmpty(members.get(position).getMemberavatar()))
            {
                Uri uri = Uri.parse(members.get(position).getMemberavatar());
                holderNoRegister.avatar.getSimpleDraweeView().setImageURI(uri);
            }
            else
            {
                holderNoRegister.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }

            // The invite click is passed on with the member only when the position is still in
            // range, the nickname is non-null and a listener was supplied.
            holderNoRegister.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (members != null && members.size() > position && members.get(position).getMembernick() != null && followListener != null) {
                        followListener.onFollowClick(members.get(position));
                    }
                }
            });
        }
    }

    /**
     * 已关注好友 换行显示
     */
    private void bindAttentionedHeader(AttentionedHeaderHolder holderAttentioned, int position) {
        if (holderAttentioned != null) {
            // Shows the shared count of followed members in the group header.
            holderAttentioned.tipsText.setText(String.format(activity.getResources().getString(R.string.attentioned_tips_txt), attentionedCount + ""));
        }
    }

    /**
     * 已关注好友的item
     */
    private void bindAttentionedItem(AttentionedHolder holderAttentioned, final int position) {
        if (holderAttentioned != null && members != null && members.get(position) != null) {
            holderAttentioned.headerLayout.setVisibility(View.GONE);
            holderAttentioned.nickname.setText(members.get(position).getMembernick());

            holderAttentioned.avatar.setVtype(members.get(position).getMtype(), 0);

            holderAttentioned.avatar.setHeadCover(members.get(position).getIntegral());
            if (!TextUtils.isEmpty(members.get(position).getMemberavatar()))
            {
                Uri uri = Uri.parse(members.get(position).getMemberavatar());
                holderAttentioned.avatar.getSimpleDraweeView().setImageURI(uri);
            }
            else
            {
                holderAttentioned.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }

            holderAttentioned.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the unattended row, this click also checks that the position is still
                    // inside the list before opening the profile.
                    if (members != null && members.size() > position && members.get(position).getMemberid() > 0) {
                        Intent personInfoIntent = new Intent(activity, PersonalHomepageActivity.class);
                        personInfoIntent.putExtra("memberid", StringConvertUtils.valueOf(members.get(position).getMemberid()));
                        personInfoIntent.putExtra("memberavatar", StringConvertUtils.valueOf(members.get(position).getMemberavatar()));
                        personInfoIntent.putExtra("membernickname", StringConvertUtils.valueOf(members.get(position).getMembernick()));
                        personInfoIntent.putExtra("weibo_member_model", members.get(position));
                        activity.startActivityForResult(personInfoIntent, 4097);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });
        }
    }

    /**
     * 未注册邀请回调接口
     */

    public interface OnFollowClickListener {
        /**
         * Receives the unregistered member whose invite button was pressed; the adapter sends no
         * request of its own for invites.
         */
        void onFollowClick(WeiboMemberModel memberModel);
    }

    class UnattentionHeaderHolder {
        Button followAllButton;
        TextView tipsText;
    }

    class UnattentionHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        TextView friendName;
        ImageButton followButton;
        Button followAllButton;
        RelativeLayout headerLayout;
    }

    class AttentionedHeaderHolder {
        TextView tipsText;
    }

    class AttentionedHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        TextView friendName;
        ImageButton followButton;
        RelativeLayout headerLayout;
    }

    class UnregisterHeaderHolder {
        TextView tipsText;
    }

    class NoRegisterHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        Button inviteButton;
        RelativeLayout headerLayout;
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        // The params are the map built in followMember or followAll, so a position key marks a
        // single follow and its absence marks a follow-all.
        HashMap<String, String> param = (HashMap<String, String>) request.params;
        // The rollback below runs only when the state is not in storage mode; otherwise this
        // method changes nothing.
        if (!state.isStorageMode()) {
            state.openLocation(activity);
            // 请求未成功时回滚已标记的关注状态
            if (request instanceof AttentionRequest) {
                if (param.containsKey("position")) {

                    // A blank model carrying only the member id is the search key for indexOf, so
                    // finding the entry depends on WeiboMemberModel's equals. The match is reset
                    // to isfocus 0 and both counts move back by one.
                    WeiboMemberModel member = new WeiboMemberModel();
                    member.setMemberid(StringConvertUtils.parseLong(param.get("friendids")));
                    members.get(members.indexOf(member)).setIsfocus(0);
                    attentionedCount--;
                    unattentionCount++;
                    this.notifyDataSetChanged();
                    return;
                }
                // For a follow-all, every item-type-0 member still marked 5 is reset to 0, and
                // each reset moves one back. Example: three marked members lower the attended
                // count by 3 and raise the unattended count by 3.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getItemType() == 0) {
                        if (members.get(i).getIsfocus() == 5) {
                            members.get(i).setIsfocus(0);
                            attentionedCount--;
                            unattentionCount++;
                        }
                    }
                }
                this.notifyDataSetChanged();
                return;
            }
        }
        if (request instanceof AttentionRequest) {

        }
    }

    public void followMember(long friendId, int position) {
        final Map<String, String> params = new HashMap<String, String>();
        // The position key only tells onRequestResult that this was a single follow; friendids
        // carries the one id.
        params.put("position", StringConvertUtils.valueOf(position));
        params.put("friendids", StringConvertUtils.valueOf(friendId));

        new AttentionRequest().send(this, params).execute();
    }

    private void followAll() {
        // Collects the ids of all type-0 members as a comma list with a trailing comma, e.g. ids
        // 11 and 12 give "11,12,". With no such members an empty string is sent.
        String friends = "";
        if (this != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                friends = members.get(i).getType() == 0 ? (friends + members.get(i).getMemberid() + ",") : friends;
            }
        }
        final Map<String, String> params = new HashMap<String, String>();

        params.put("friendids", friends);
        new AttentionRequest().send(this, params).execute();
        // Before any reply, marks every item-type-0 member still at isfocus 0 as 5, the same mark
        // the single follow click uses.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getItemType() == 0) {
                if (members.get(i).getIsfocus() == 0) {
                    members.get(i).setIsfocus(5);
                }
            }
        }
        // unattentionCount is moved into attentionedCount and then reset.
        attentionedCount += unattentionCount;
        unattentionCount = 0;

        // Regroups and redraws, so the headers show the new counts.
        this.notifyDataSetChanged();
    }
}
