/*
 * Shows up to 50 room members as rows of avatar, level icon and name, and tracks one selected
 * member, drawn with an orange border and name. Members are compared by memberid, both for
 * selection and for removal. The list changes through addMember, removeMember, clearMembers or
 * setMembers, and none of these notifies the RecyclerView, so refreshSelection follows them to
 * repair the selection and redraw. When selectable is true, tapping an avatar makes that row's
 * member the selection and then calls the optional clickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;

public class MikeUserAdapter extends RecyclerView.Adapter{

    /**
     * Each MikeUserHolder fills this in from its item view, and loadAvatar reads it for the border
     * width, so it is null until the first holder is created.
     */
    private Context context;

    private boolean selectable = false;

    private RoomMemberBean selectedMember = null;
    private List<RoomMemberBean> members = new ArrayList<>();

    protected RecyclerView recyclerView;
    protected ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMikeHolder((MikeUserHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMikeHolder(parent,viewType);
    }

    public MikeUserAdapter(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    public MikeUserHolder createMikeHolder(ViewGroup parent, int viewType){
        View inflate = View.inflate(parent.getContext(), R.layout.item_mike_user, null);
        return new MikeUserHolder(inflate);
    }

    public void bindMikeHolder(MikeUserHolder holder, int position){
        final RoomMemberBean member = getMember(position);
        if (member != null) {
            String avatar = member.getAvatar();
            VipViewHelper.bindLevelIcon(holder.vipView, member.getLevel());
            holder.nameView.setText(member.getNickname());
            // The selected row gets the orange border and name colour, and every other row gets no
            // border and grey text; both branches set colours because holders are reused.
            if (selectedMember != null && selectedMember.getMemberid() == (member.getMemberid())) {
                loadAvatar(holder.avatarView, avatar, "#F9743A");
                holder.nameView.setTextColor(Color.parseColor("#F9743A"));
            } else {
                loadAvatar(holder.avatarView, avatar, null);
                holder.nameView.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    public void loadAvatar(SimpleDraweeView image, String url, String color) {
        RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
        // Only avatars whose hierarchy already has rounding params get a border change; the image
        // is loaded either way.
        if (roundingParams != null) {
            if (color == null) {
                roundingParams.setBorderWidth(0.0F);
            } else {
                // A 2 dp border is converted to pixels through DensityUtils with the stored
                // context.
                roundingParams.setBorder(Color.parseColor(color), DensityUtils.dip2px(context, 2.0F));
            }
            image.getHierarchy().setRoundingParams(roundingParams);
        }
        image.setImageURI(url);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }



    public List<RoomMemberBean> getMembers() {
        return members;
    }

    /**
     * Replaces the list reference; getMembers hands out that same list, so changes made through it
     * show up here.
     */
    public void setMembers(List<RoomMemberBean> members) {
        this.members = members;
    }

    public void addMember(RoomMemberBean member) {
        synchronized (this) {
            synchronized (this) {
                if (member != null) {
                    members.add(member);
                    // New members go at the end, so when 50 are already held the new one lands at
                    // index 50 and is removed at once; the first 50 are kept.
                    if (members.size() > 50) {
                        members.remove(50);
                    }
                }
            }
        }
    }

    public void clearMembers() {
        synchronized (this) {
            synchronized (this) {
                members.clear();
            }
        }
    }

    public RoomMemberBean getMember(int position) {
        synchronized (this) {
            synchronized (this) {
                // Returns null for positions at or beyond the end.
                if (position >= members.size()) {
                    return null;
                }
                return members.get(position);
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public RoomMemberBean getSelectedMember() {
        return selectedMember;
    }

    public void setSelectedMember(RoomMemberBean member) {
        this.selectedMember = member;
    }

    public synchronized void removeMember(RoomMemberBean member) {
        for (int index = 0; index < members.size(); index++) {
            // Removes only the first member with a matching memberid.
            if (members.get(index).getMemberid() == member.getMemberid()) {
                members.remove(index);
                break;
            }
        }
    }

    // Keeps the selection if still present, otherwise falls back to the first member
    public final void refreshSelection() {
        // If the selected memberid no longer appears, the selection is cleared. For example, with
        // selected id 7 and members 3 and 5, it falls back to member 3. With an empty list the
        // selection stays null.
        if (members != null) {
            if (selectedMember != null) {
                boolean preCheck = false;
                for (int index = 0; index < members.size(); index++) {
                    if (members.get(index).getMemberid() == selectedMember.getMemberid()) {
                        preCheck = true;
                    }
                }
                if (!preCheck) {
                    selectedMember = null;
                }
            }
        }
        if (selectedMember == null && members != null && members.size() > 0) {
            selectedMember = members.get(0);
        }
        super.notifyDataSetChanged();
    }

    class MikeUserHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        ImageView vipView;
        TextView nameView;

        public MikeUserHolder(final View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            nameView = (TextView) itemView.findViewById(R.id.user_name);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless setSelectable(true) was called; a row without an
                    // adapter position is also ignored.
                    if (selectable) {
                        int postion = recyclerView.getChildAdapterPosition(itemView);
                        if (postion == RecyclerView.NO_POSITION) {
                            return;
                        }
                        selectedMember = members.get(postion);
                        // The whole list is redrawn so the old selection loses its border as well.
                        notifyDataSetChanged();
                        if(clickListener!=null){
                            clickListener.onItemClick(v,recyclerView.getChildAdapterPosition(itemView));
                        }
                    }
                }
            });
        }
    }
}
