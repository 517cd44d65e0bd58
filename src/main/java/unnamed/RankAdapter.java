/*
 * A RecyclerView adapter for a ranked user list, capped at fifteen entries. updateUsers drops any
 * entry with the same member id, re-adds the user only when level is 1, re-sorts by score and then
 * by level, and trims the tail. Binding reads each row through getUser. The first three rows get
 * fixed rank badges and coloured avatar borders; later rows get a level icon and no border.
 * attachViews must run before any avatar is tapped, because the click handler uses the stored
 * RecyclerView and listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;

public class RankAdapter extends RecyclerView.Adapter {
    /**
     * Each updateUsers call adds at most one entry and then removes index 15, so a list changed
     * only through it never holds more than 15 users.
     */
    private List<UserBean> users=new ArrayList<>();
    /**
     * Scratch holder reused by every bind call; it keeps no meaning between calls.
     */
    private RelativeLayout.LayoutParams badgeParams;
    /**
     * Assigned in the RankViewHolder constructor, so it stays null until the first holder is
     * built; the dp conversions in binding depend on it.
     */
    private Context context;


    protected RecyclerView recyclerView;
    protected ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindRank((RankViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRankViewHolder(viewGroup, i);
    }

    public RankViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        // With a null root, View.inflate does not apply the layout_* attributes of the item's root
        // element.
        View itemView = View.inflate(parent.getContext(),R.layout.item_user, null);
        return new RankViewHolder(itemView);
    }
    public void bindRank(RankViewHolder holder, int position) {
        UserBean userBean = getUser(position);
        if (userBean != null) {
            String avatarUrl = userBean.getAvatar();
            // Every branch resets the badge to 12dp square and sets a border, or clears it. A
            // recycled holder from a top-three row therefore keeps neither its medal border nor a
            // stale size.
            switch (position) {
                case 0:
                    badgeParams = (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
                    badgeParams.height= DensityUtils.dip2px(context,12);
                    badgeParams.width  =  DensityUtils.dip2px(context,12);
                    holder.badge.setLayoutParams(badgeParams);
                    holder.badge.setImageResource(R.drawable.icon_room_rank_1);
                    loadAvatar(holder.avatar, avatarUrl, "#FFCA00");
                    break;
                case 1:
                    badgeParams = (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
                    badgeParams.height= DensityUtils.dip2px(context,12);
                    badgeParams.width  =  DensityUtils.dip2px(context,12);
                    holder.badge.setLayoutParams(badgeParams);
                    holder.badge.setImageResource(R.drawable.icon_room_rank_2);
                    loadAvatar(holder.avatar, avatarUrl, "#D5D5D5");
                    break;
                case 2:
                    badgeParams = (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
                    badgeParams.height= DensityUtils.dip2px(context,12);
                    badgeParams.width  =  DensityUtils.dip2px(context,12);
                    holder.badge.setLayoutParams(badgeParams);
                    holder.badge.setImageResource(R.drawable.icon_room_rank_3);
                    loadAvatar(holder.avatar, avatarUrl, "#FF9E25");
                    break;
                default:
                    badgeParams = (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
                    badgeParams.height= DensityUtils.dip2px(context,12);
                    badgeParams.width  =  DensityUtils.dip2px(context,12);
                    holder.badge.setLayoutParams(badgeParams);
                    // Passing null clears any border a recycled holder kept from rows 0 to 2.
                    loadAvatar(holder.avatar, avatarUrl, null);
                    VipViewHelper.bindLevelIcon(holder.badge, userBean.getLevel());
                    break;
            }
        }
    }

    public void loadAvatar(SimpleDraweeView draweeView, String avatarUrl, String border) {
        // The rounding params may be null when the hierarchy has no rounding. The border is then
        // left alone, but the image still loads.
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            if (border == null) {
                roundingParams.setBorderWidth(0);
            } else {
                // Color.parseColor throws IllegalArgumentException on a malformed colour string,
                // so callers must pass a valid hex value or null.
                roundingParams.setBorder(Color.parseColor(border), DensityUtils.dip2px(context,1));
            }
            // Writing the params back is what applies the changed border to the view hierarchy.
            draweeView.getHierarchy().setRoundingParams(roundingParams);
        }
        draweeView.setImageURI(avatarUrl);
    }


    @Override
    public int getItemCount() {
        return  users.size();
    }

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * With level 1 the user is removed and then re-inserted in sorted order. Any other level only
     * removes the user. Example: with 15 users, adding a new level-1 user gives 16. After sorting,
     * index 15 (the lowest) is dropped, and that may be the new user.
     */
    public void updateUsers(UserBean userBean, long score, int level) {
        synchronized (this) {
            synchronized (this) {
                if (userBean != null) {
                    for (int i = 0; i < users.size(); i++) {
                        if (userBean.getMemberid() == users.get(i).getMemberid()) {
                            users.remove(i);
                            break;
                        }
                    }
                    if (level == 1) {
                        users.add(userBean);
                        Collections.sort(users, new ScoreComparator());
                    }
                    // A single check is enough because this method adds at most one entry per
                    // call.
                    if (users.size() > 15) {
                        users.remove(15);
                    }
                }
            }
        }
    }

    public UserBean getUser(int position) {
        synchronized (this) {
            UserBean user;
            synchronized (this) {
                // Only the upper bound is guarded. A negative position still reaches users.get and
                // throws.
                if (position >= users.size()) {
                    user = null;
                } else {
                    user = users.get(position);
                }
            }
            return user;
        }
    }
    public void attachViews(RecyclerView recyclerView, ItemClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }
    class RankViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        ImageView badge;

        public RankViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            badge = (ImageView) itemView.findViewById(R.id.celebrity_vip);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION if the item is no
                    // longer bound, so the listener may receive -1.
                    clickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }
    public class ScoreComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareByScoreAndLevel((UserBean) o1, (UserBean) o2);
        }

        /**
         * Orders by descending score, with ties broken by descending level. Example: scores 10 and
         * 8 give s = 8 - 10 = -2, so the method returns -1 and the user scoring 10 sorts first.
         */
        public int compareByScoreAndLevel(UserBean userBean1, UserBean userBean2) {
            double s = userBean2.getScore() - userBean1.getScore();
            if (s == 0) {
                int r = userBean2.getLevel() - userBean1.getLevel();
                if (r == 0) {
                    return 0;
                } else if (r > 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (s > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
