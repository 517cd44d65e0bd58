/*
 * Lists phone-contact members in a ListView in three groups, each led by a header row whose text
 * shows a shared static count. From the list the user can follow one member, follow all unfollowed
 * ones, open a profile, or hand an unregistered contact to a listener. Every notifyDataSetChanged
 * call first runs sortMembers, which regroups members by type 0, 1 and 2 and inserts header
 * entries, so getItemViewType and getView always read the rebuilt list. Follow actions set isfocus
 * 5 and move counts before any reply, send an HTTP request with this adapter as its listener, and
 * onRequestResult can undo those marks and counts.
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
import com.yixia.xiaokaxiu.model.PhoneMemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own response listener for the follow requests it sends from row and header
 * buttons.
 */
public class AddressBookAdapter extends BaseAdapter implements HttpRequest.ResponseListener {

    private Activity activity;
    /**
     * Holds the display list, headers included; after the first sortMembers it is a new list built
     * there, no longer the list handed to the constructor.
     */
    public List<PhoneMemberModel> members = new ArrayList<PhoneMemberModel>();
    /**
     * Maps a member view type (0, 1 or 2) to the row view last bound for it in getView; header
     * rows are not stored here.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    /**
     * The three counts are static, so every instance shares them; the header binders print them,
     * and the follow paths move units between unattentionCount and attentionCount.
     */
    public static int unattentionCount = 0;
    public static int attentionCount = 0;
    public static int unregisterCount = 0;
    /**
     * Receives the model behind a tapped follow button on an unregistered row; when null, that
     * button does nothing.
     */
    private OnMemberClickListener listener;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    /**
     * The list is stored as given and gets no grouping or headers until notifyDataSetChanged runs.
     */
    public AddressBookAdapter(Activity act, List<PhoneMemberModel> members, OnMemberClickListener listener) {
        this.activity = act;
        this.members = members;
        this.listener = listener;
    }

    public List<PhoneMemberModel> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    /**
     * Gives null when members is null or the position is at or past the end, so getItem can return
     * null.
     */
    public PhoneMemberModel getMember(int position) {
        return members != null && position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Six view types: 0 to 2 are member rows (unfollowed, unregistered, followed) and 3 to 5 the
     * matching group headers, as chosen in getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with a nonzero header code returns that code (3, 4 or 5); any other entry
        // returns its type, so a member of type 1 gives view type 1.
        if (members != null && position < members.size())
            return members.get(position).getHeader() != 0 ? members.get(position).getHeader() : members.get(position).getType();
        // Positions past the list fall back to BaseAdapter's default type, 0.
        return super.getItemViewType(position);
    }

    @Override
    public void notifyDataSetChanged() {

        // Sorting runs before the base notification so the ListView reads counts, types and rows
        // from the regrouped list; every follow path relies on this to rebuild headers and
        // dividers.
        sortMembers();

        super.notifyDataSetChanged();
    }

    /**
     * Rebuilds members in two passes: a stable grouping by type in the order 0, 1, 2, then a copy
     * with a header entry before each group. Members whose type is not 0, 1 or 2 are left out of
     * the result.
     */
    public void sortMembers() {
        //按type排序：0未关注通讯人、1未注册通讯人、2已关注通讯人

        List<PhoneMemberModel> sortedMembers = new ArrayList<PhoneMemberModel>();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 0) { //未关注通讯人
                // isLast is cleared on every grouped member here, so the second pass alone decides
                // which rows hide their divider.
                members.get(i).setLast(false);
                sortedMembers.add(members.get(i));
            }
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 1) { //未注册通讯人
                members.get(i).setLast(false);
                sortedMembers.add(members.get(i));
            }
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getType() == 2) { //已关注通讯人
                members.get(i).setLast(false);
                sortedMembers.add(members.get(i));
            }
        }
        // From here members is the grouped list; the caller's list keeps its own order.
        members = sortedMembers;
        // On an empty list no header is added and members ends up empty.
        List<PhoneMemberModel> membersWithHeaders = new ArrayList<PhoneMemberModel>();
        //header 3 未关注通讯人头  4 未注册通讯人头  5 已关注通讯人头
        for (int i = 0; i < members.size(); i++) {
            // The first group gets a header before its first member; the header code is
            // getItemType() + 3, so an item type of 0 gives 3, drawn by getView case 3.
            if (i == 0) {
                PhoneMemberModel member = new PhoneMemberModel();
                member.setHeader(members.get(i).getItemType() + 3);
                membersWithHeaders.add(member);
            }
            if ((i + 1) < (members.size())) {
                // A type change between neighbours ends a group: the current member goes in, then
                // the next group's header. Trace for types [0, 0, 1, 2]: H, m0, m1, H, m2, H, m3.
                if (members.get(i).getType() != members.get(i + 1).getType()) {
                    PhoneMemberModel member = new PhoneMemberModel();
                    member.setHeader(members.get(i + 1).getItemType() + 3);
                    // Only a group's last member with isfocus 0 or 1 is marked last; the final
                    // member of the whole list never is, since it takes the else branch below.
                    if (members.get(i).getIsfocus() == 0 || members.get(i).getIsfocus() == 1) {
                        members.get(i).setLast(true);
                    }
                    membersWithHeaders.add(members.get(i));
                    membersWithHeaders.add(member);
                } else {
                    membersWithHeaders.add(members.get(i));
                }
            } else {
                if (i + 1 == members.size()) {
                    // The final member is added with no header after it.
                    membersWithHeaders.add(members.get(i));
                }
            }
        }
        // Header entries are fresh models with only the header code set, so getMember and getItem
        // can return them too.
        members = membersWithHeaders;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView recycles views per view type, so a non-null convertView here already carries
        // the holder class of the same case.
        View item_view = convertView;
        int type = getItemViewType(position);
        // A type outside 0 to 5 matches no case, and the convertView passed in is returned
        // unchanged.
        switch (type) {
            case 0:
                UnattentionItemHolder unattentionItemHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_unattention_list, null);
                    unattentionItemHolder = new UnattentionItemHolder();
                    unattentionItemHolder.mainLayout = (LinearLayout) item_view.findViewById(R.id.attention_main);
                    unattentionItemHolder.avatar = (VImageView) item_view.findViewById(R.id.avatar);
                    unattentionItemHolder.nickname = (TextView) item_view.findViewById(R.id.nickname);
                    unattentionItemHolder.nameText = (TextView) item_view.findViewById(R.id.weibo_friend_name);

                    unattentionItemHolder.selectButton = (ImageButton) item_view.findViewById(R.id.attention_selected);
                    unattentionItemHolder.followAllButton = (Button) item_view.findViewById(R.id.one_key_all_attention_btn);

                    unattentionItemHolder.header = (RelativeLayout) item_view.findViewById(R.id.item_weibo_unattention_header);
                    unattentionItemHolder.divider = item_view.findViewById(R.id.un_attention_line);
                    item_view.setTag(unattentionItemHolder);
                } else {
                    unattentionItemHolder = (UnattentionItemHolder) item_view.getTag();
                }
                // Only member rows are recorded in viewCache, keyed by their type.
                viewCache.put(type, item_view);
                // The row layout's own header part is hidden, since group headers are separate
                // entries of types 3 to 5.
                unattentionItemHolder.header.setVisibility(View.GONE);
                bindUnattentionItem(unattentionItemHolder, position);
                break;
            case 1:
                NoRegisterItemHolder noRegisterItemHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_no_register_list, null);
                    noRegisterItemHolder = new NoRegisterItemHolder();
                    noRegisterItemHolder.mainLayout = (LinearLayout) item_view.findViewById(R.id.attention_main);
                    noRegisterItemHolder.avatar = (VImageView) item_view.findViewById(R.id.avatar);
                    noRegisterItemHolder.nickname = (TextView) item_view.findViewById(R.id.nickname);

                    noRegisterItemHolder.followButton = (Button) item_view.findViewById(R.id.attention_selected);

                    noRegisterItemHolder.header = (RelativeLayout) item_view.findViewById(R.id.item_weibo_unattention_header);
                    noRegisterItemHolder.divider = item_view.findViewById(R.id.no_register_line);
                    item_view.setTag(noRegisterItemHolder);
                } else {
                    noRegisterItemHolder = (NoRegisterItemHolder) item_view.getTag();
                }
                viewCache.put(type, item_view);
                bindNoRegisterItem(noRegisterItemHolder, position);
                break;
            case 2:
                AttentionedItemHolder attentionedItemHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_attentioned_list, null);
                    attentionedItemHolder = new AttentionedItemHolder();
                    attentionedItemHolder.mainLayout = (LinearLayout) item_view.findViewById(R.id.attention_main);
                    attentionedItemHolder.avatar = (VImageView) item_view.findViewById(R.id.avatar);
                    attentionedItemHolder.nickname = (TextView) item_view.findViewById(R.id.nickname);
                    attentionedItemHolder.nameText = (TextView) item_view.findViewById(R.id.weibo_friend_name);
                    attentionedItemHolder.selectButton = (ImageButton) item_view.findViewById(R.id.attention_selected);
                    attentionedItemHolder.header = (RelativeLayout) item_view.findViewById(R.id.item_weibo_unattention_header);
                    item_view.setTag(attentionedItemHolder);
                } else {
                    attentionedItemHolder = (AttentionedItemHolder) item_view.getTag();
                }
                viewCache.put(type, item_view);
                bindAttentionedItem(attentionedItemHolder, position);
                break;
            case 3:
                UnattentionHeaderHolder unattentionHeaderHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_unattention_list_header, null);
                    unattentionHeaderHolder = new UnattentionHeaderHolder();
                    unattentionHeaderHolder.tipText = (TextView) item_view.findViewById(R.id.un_attention_txt_up);
                    unattentionHeaderHolder.actionButton = (Button) item_view.findViewById(R.id.one_key_all_attention_btn);
                    item_view.setTag(unattentionHeaderHolder);
                } else {
                    unattentionHeaderHolder = (UnattentionHeaderHolder) item_view.getTag();
                }
                bindUnattentionHeader(unattentionHeaderHolder, position);
                break;
            case 4:
                NoRegisterHeaderHolder noRegisterHeaderHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_no_register_list_header, null);
                    noRegisterHeaderHolder = new NoRegisterHeaderHolder();
                    noRegisterHeaderHolder.tipText = (TextView) item_view.findViewById(R.id.un_register_txt_up);
                    item_view.setTag(noRegisterHeaderHolder);
                } else {
                    noRegisterHeaderHolder = (NoRegisterHeaderHolder) item_view.getTag();
                }
                bindNoRegisterHeader(noRegisterHeaderHolder, position);
                break;
            case 5:
                AttentionedHeaderHolder attentionedHeaderHolder = null;
                if (item_view == null) {
                    item_view = View.inflate(activity, R.layout.item_weibo_attentioned_list_header, null);
                    attentionedHeaderHolder = new AttentionedHeaderHolder();
                    attentionedHeaderHolder.tipText = (TextView) item_view.findViewById(R.id.attention_txt_up);
                    item_view.setTag(attentionedHeaderHolder);
                } else {
                    attentionedHeaderHolder = (AttentionedHeaderHolder) item_view.getTag();
                }
                bindAttentionedHeader(attentionedHeaderHolder, position);
                break;
        }
        return item_view;
    }

    private void bindAttentionedHeader(AttentionedHeaderHolder attentionedHeaderHolder, int position) {
        if (attentionedHeaderHolder != null) {
            StringBuilder sb = new StringBuilder();
            // The count becomes the string format argument; with attentionCount 3 the argument is
            // "3".
            sb.append(attentionCount);
            attentionedHeaderHolder.tipText.setText(String.format(activity.getResources().getString(R.string.attentioned_tips_txt), sb.toString()));
        }
    }

    private void bindAttentionedItem(AttentionedItemHolder attentionedItemHolder, final int position) {
        // Binding is skipped for a null holder or a null entry; the position must lie within
        // members.
        if (attentionedItemHolder != null && members != null && members.get(position) != null) {

            attentionedItemHolder.header.setVisibility(View.GONE);

            attentionedItemHolder.nickname.setText(members.get(position).getNickname());

            // nameText shows the contact name through a format string, while nickname shows the
            // account nickname.
            attentionedItemHolder.nameText.setText(String.format(activity.getResources().getString(R.string.addressbook_friends_name_txt), members.get(position).getName()));

            // The avatar view gets the member's mtype and integral first; a null or empty avatar
            // URL falls back to the default drawable.
            attentionedItemHolder.avatar.setVtype(members.get(position).getMtype(), 0);
            attentionedItemHolder.avatar.setHeadCover(members.get(position).getIntegral());
            if (!TextUtils.isEmpty(members.get(position).getAvatar())) {
                Uri uri = Uri.parse(members.get(position).getAvatar());
                attentionedItemHolder.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                attentionedItemHolder.avatar.getSimpleDraweeView().setImageResource(R.drawable.default_avatar);
            }

            attentionedItemHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //触发个人主页
                    if (members != null && members.size() > position && members.get(position).getMemberid() > 0) {
                        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                        intent.putExtra("memberid", StringConvertUtils.valueOf(members.get(position).getMemberid()));
                        intent.putExtra("memberavatar", StringConvertUtils.valueOf(members.get(position).getAvatar()));
                        intent.putExtra("membernickname", StringConvertUtils.valueOf(members.get(position).getNickname()));
                        // The whole model goes along as an extra besides id, avatar and nickname
                        // as strings, and the result returns to the activity under request code
                        // 4353.
                        intent.putExtra("addressbook_member_model", members.get(position));
                        activity.startActivityForResult(intent, 4353);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });
        }
    }

    private void bindUnattentionHeader(UnattentionHeaderHolder unattentionHeaderHolder, int position) {
        if (unattentionHeaderHolder != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(unattentionCount);
            unattentionHeaderHolder.tipText.setText(String.format(activity.getResources().getString(R.string.unattention_tips_txt), sb.toString()));

            // Both this header button and the follow-all button in each unfollowed row call
            // followAll.
            unattentionHeaderHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAll();
                }
            });

        }
    }

    /**
     * Follows every type 0 member in one request, then marks them and moves the counts before any
     * reply.
     */
    private void followAll() {
        String friendIds = "";
        if (this != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getType() == 0) {
                    // Each id is followed by a comma, so ids 7 and 9 give "7,9,". With no type 0
                    // member the request still goes out with an empty value.
                    friendIds += members.get(i).getMemberid() + ",";
                }
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("friendids", friendIds);
        FollowMobileAllRequest task = new FollowMobileAllRequest();
        // This adapter is passed as listener, so the reply comes back to onRequestResult.
        task.send(this, params).execute();
        for (int i = 0; i < members.size(); i++) {
            // Members with item type 0 still at isfocus 0 get isfocus 5, the mark the bulk branch
            // of onRequestResult looks for when undoing.
            if (members.get(i).getItemType() == 0) {
                if (members.get(i).getIsfocus() == 0) {
                    members.get(i).setIsfocus(5);
                }
            }
        }
        // The whole unfollowed count moves to the followed count; 4 and 10 become 0 and 14.
        attentionCount = attentionCount + unattentionCount;
        unattentionCount = 0;
        // Redrawing reruns sortMembers; grouping uses getType only, so changed isfocus values show
        // in rows but do not regroup members on their own.
        notifyDataSetChanged();
    }

    private void bindUnattentionItem(UnattentionItemHolder unattentionItemHolder, final int position) {
        if (unattentionItemHolder != null && members != null && members.get(position) != null) {

            unattentionItemHolder.nickname.setText(members.get(position).getNickname());

            unattentionItemHolder.nameText.setText(String.format(activity.getResources().getString(R.string.addressbook_friends_name_txt), members.get(position).getName()));

            // The last row of a group, as marked by sortMembers, hides its divider.
            if (members.get(position).isLast()) {
                unattentionItemHolder.divider.setVisibility(View.GONE);
            } else {
                unattentionItemHolder.divider.setVisibility(View.VISIBLE);
            }

            // A null getAvatar() always rebinds the image. A recycled row
            // showing the same avatar URL skips reloading the image.
            if (members.get(position).getAvatar() == null || !members.get(position).getAvatar().equals(unattentionItemHolder.avatar.getTag())) {
                // The URL is kept in the tag so the check above can compare it on the next bind.
                unattentionItemHolder.avatar.setTag(members.get(position).getAvatar());
                unattentionItemHolder.avatar.setVtype(members.get(position).getMtype(), 0);
                unattentionItemHolder.avatar.setHeadCover(members.get(position).getIntegral());
                if (!TextUtils.isEmpty(members.get(position).getAvatar())) {
                    Uri uri = Uri.parse(members.get(position).getAvatar());
                    unattentionItemHolder.avatar.getSimpleDraweeView().setImageURI(uri);
                } else {
                    unattentionItemHolder.avatar.getSimpleDraweeView().setImageResource(R.drawable.default_avatar);
                }
            }

            unattentionItemHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single follow sends the request, then marks the member and moves one
                    // count, for example unattention 4 to 3 and attention 10 to 11, before the
                    // reply arrives.
                    followMember(members.get(position).getMemberid(), position);
                    members.get(position).setIsfocus(5);
                    attentionCount++;
                    unattentionCount--;
                    notifyDataSetChanged();
                }
            });

            unattentionItemHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //触发个人主页
                    if (members.get(position).getMemberid() > 0) {
                        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                        intent.putExtra("memberid", StringConvertUtils.valueOf(members.get(position).getMemberid()));
                        intent.putExtra("memberavatar", StringConvertUtils.valueOf(members.get(position).getAvatar()));
                        intent.putExtra("membernickname", StringConvertUtils.valueOf(members.get(position).getNickname()));
                        intent.putExtra("addressbook_member_model", members.get(position));
                        activity.startActivityForResult(intent, 4353);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            });

            // Each unfollowed row also carries a follow-all button with the same effect as the
            // header's.
            unattentionItemHolder.followAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAll();
                }
            });
        }
    }

    private void bindNoRegisterHeader(NoRegisterHeaderHolder noRegisterHeaderHolder, int position) {
        if (noRegisterHeaderHolder != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(unregisterCount);
            noRegisterHeaderHolder.tipText.setText(String.format(activity.getResources().getString(R.string.unregister_tips_txt), sb.toString()));
        }
    }

    private void bindNoRegisterItem(NoRegisterItemHolder noRegisterItemHolder, final int position) {
        if (noRegisterItemHolder != null && members != null && members.get(position) != null) {

            // The row layout's own header part is hidden, as in the other member rows.
            noRegisterItemHolder.header.setVisibility(View.GONE);

            // Unregistered contacts show their contact name in the nickname view and have their
            // avatar hidden.
            noRegisterItemHolder.nickname.setText(members.get(position).getName());

            if (members.get(position).isLast()) {
                noRegisterItemHolder.divider.setVisibility(View.GONE);
            } else {
                noRegisterItemHolder.divider.setVisibility(View.VISIBLE);
            }
            noRegisterItemHolder.avatar.setVisibility(View.GONE);

            noRegisterItemHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the member only when the position is in range, the
                    // nickname is non-null and a listener was given.
                    if (members != null && members.size() > position && members.get(position).getNickname() != null && listener != null) {
                        listener.onMemberClick(members.get(position));
                    }

                }
            });
        }
    }

    /**
     * Position and friend id are sent as string parameters; the reply handler reads friendids back
     * to find the member.
     */
    public void followMember(long friendId, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("position", StringConvertUtils.valueOf(position));
        params.put("friendids", StringConvertUtils.valueOf(friendId));
        AttentionRequest task = new AttentionRequest();
        task.send(this, params).execute();
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState rs) {
        // The map sent with the request is read back; the cast matches the HashMaps built by
        // followMember and followAll.
        HashMap<String, String> params = (HashMap<String, String>) request.params;

        // Marks and counts are undone only when the result is not in storage mode; in storage mode
        // nothing here changes.
        if (!rs.isStorageMode()) {
            rs.openLocation(activity);
            if (request instanceof AttentionRequest) {
                // The member is found through indexOf with a model carrying only the id, so this
                // relies on PhoneMemberModel.equals matching on member id; with no match, indexOf
                // gives -1 and get throws.
                PhoneMemberModel model = new PhoneMemberModel();
                model.setMemberid(StringConvertUtils.parseLong(params.get("friendids")));
                members.get(members.indexOf(model)).setIsfocus(0);

                // Reverts the single follow: isfocus back to 0 and one count moved back, re-sorted
                // by the notify call.
                attentionCount--;
                unattentionCount++;
                notifyDataSetChanged();
            } else {
                // Any other request is handled as a follow-all reply: every item type 0 member
                // still at isfocus 5 returns to 0 with one count moved back each, so three marked
                // members turn counts 0 and 14 into 3 and 11.
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getItemType() == 0) {
                        if (members.get(i).getIsfocus() == 5) {
                            members.get(i).setIsfocus(0);
                            attentionCount--;
                            unattentionCount++;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } else {
            if (request instanceof AttentionRequest) {
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest request) {
    }

    /**
     * Holder classes keep the views found in each layout; a row stores one in its tag so rebinding
     * skips findViewById.
     */
    class AttentionedHeaderHolder {
        TextView tipText;
    }

    class AttentionedItemHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        TextView nameText;
        ImageButton selectButton;
        RelativeLayout header;
    }

    class NoRegisterHeaderHolder {
        TextView tipText;
    }

    class NoRegisterItemHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        Button followButton;
        RelativeLayout header;
        View divider;
    }

    class UnattentionHeaderHolder {
        TextView tipText;
        Button actionButton;
    }

    class UnattentionItemHolder {
        LinearLayout mainLayout;
        VImageView avatar;
        TextView nickname;
        TextView nameText;
        ImageButton selectButton;
        Button followAllButton;
        RelativeLayout header;
        View divider;
    }

    /**
     * Callback for the follow button of an unregistered contact row.
     */
    public interface OnMemberClickListener {
        public void onMemberClick(PhoneMemberModel member);
    }
}
