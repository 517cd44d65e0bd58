/*
 * Shows list items two per row. getCount is half the list size rounded up, and getRowItems slices
 * the matching pair. Each row has four slots: 0 and 1 are the regular views for the left and right
 * columns, and 2 and 3 are ad views over the same columns. Each item shows exactly one of its
 * column's two slots. A regular item shows a cover, an avatar, a nickname, a VIP badge, and either
 * a photo tag or a viewer count, and tapping it goes through openLive, which checks login before
 * opening the player. An ad item shows an image, a corner badge, an icon and a title, and tapping
 * it opens the push activity with the ad's t and d values.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.live.LiveAttentionListActivity;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.LiveBean;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播内容适配器
 *
 */
public class LiveListAdapter extends BaseAdapter {
    /**
     * Kept as passed, so changes to the caller's list show up on the next redraw.
     */
    private List<LiveBean> liveList;
    private Context context;
    private int screenWidth;
    private int itemWidth;
    private Application app;
    /**
     * Decides where openLive stores the tapped item when the login check fails: 1 means
     * LiveSelection, 2 means LiveAttentionListActivity.
     */
    private int sourceType;

    public LiveListAdapter(Context context, List<LiveBean> liveList, int sourceType) {
        this.context = context;
        this.liveList = liveList;
        this.sourceType = sourceType;
        screenWidth = ScreenSizeUtil.getScreenWidth(context);
        // Half the screen width after a 1dp gap. For example, on a 1080px screen where 1dp
        // converts to 3px, this gives (1080 - 3) / 2 = 538.
        itemWidth = (screenWidth - DensityUtils.dip2px(context, 1)) / 2;
        app = (Application) Application.getInstance();
    }

    @Override
    public int getCount() {
        // Two items per row, rounded up: 5 items give ceil(2.5) = 3 rows, and an empty list gives
        // 0.
        return (int) Math.ceil(liveList.size() / 2.0);
    }

    /**
     * Returns a new list holding items 2*position and 2*position+1, clamped to the list end. For
     * example, with 5 items, position 2 has firstIndex 4 and lastIndex 6, clamped to 5, so it
     * returns one item.
     */
    public List<LiveBean> getRowItems(int position){
        List<LiveBean> items = new ArrayList<LiveBean>();
        int firstIndex = (position)*2;
        int lastIndex = position*2+2;
        if (lastIndex>liveList.size()){
            lastIndex = liveList.size();
        }
        for(int i=firstIndex; i<lastIndex; ++i){
            items.add(liveList.get(i));
        }
        return items;
    }

    @Override
    public Object getItem(int position) {
        return getRowItems(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        if (convertView == null) {
            holder = new RowViewHolder();

            // Slot arrays have 4 entries, regular at i and ad at 2 + i. Fields that exist only in
            // the regular slots (online count, live tag) or only in the ad slots (corner image)
            // have 2 entries, indexed by column i.
            holder.layouts = new RelativeLayout[4];
            holder.avatars = new VImageView[4];
            holder.vipIcons = new ImageView[4];
            holder.nameTexts = new TextView[4];
            holder.onlineTexts = new TextView[2];
            holder.onlineLayouts = new LinearLayout[2];
            holder.images = new SimpleDraweeView[4];
            holder.cornerImages = new SimpleDraweeView[2];
            holder.liveTags = new ImageView[2];

            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_live, null);
            holder.layouts[0] = (RelativeLayout)convertView.findViewById(R.id.tab_live_lay0);
            holder.images[0] = (SimpleDraweeView)convertView.findViewById(R.id.image0);
            holder.avatars[0] = (VImageView)convertView.findViewById(R.id.avatar0);
            holder.vipIcons[0] = (ImageView)convertView.findViewById(R.id.v_imv0);
            holder.nameTexts[0] = (TextView)convertView.findViewById(R.id.tv_name0);
            holder.onlineTexts[0] = (TextView)convertView.findViewById(R.id.online_number0);
            holder.onlineLayouts[0] = (LinearLayout)convertView.findViewById(R.id.online_number_lay);
            holder.liveTags[0] = (ImageView)convertView.findViewById(R.id.live_tag0);

            holder.layouts[1] = (RelativeLayout)convertView.findViewById(R.id.tab_live_lay1);
            holder.images[1] = (SimpleDraweeView)convertView.findViewById(R.id.image1);
            holder.avatars[1] = (VImageView)convertView.findViewById(R.id.avatar1);
            holder.vipIcons[1] = (ImageView)convertView.findViewById(R.id.v_imv1);
            holder.nameTexts[1] = (TextView)convertView.findViewById(R.id.tv_name1);
            holder.onlineTexts[1] = (TextView)convertView.findViewById(R.id.online_number1);
            holder.onlineLayouts[1] = (LinearLayout)convertView.findViewById(R.id.online_number_lay1);
            holder.liveTags[1] = (ImageView)convertView.findViewById(R.id.live_tag1);

            holder.layouts[2] = (RelativeLayout)convertView.findViewById(R.id.tab_live_lay2);
            holder.images[2] = (SimpleDraweeView)convertView.findViewById(R.id.image2);
            holder.cornerImages[0] = (SimpleDraweeView) convertView.findViewById(R.id.corner_img0);
            holder.avatars[2] = (VImageView)convertView.findViewById(R.id.avatar2);
            holder.vipIcons[2] = (ImageView)convertView.findViewById(R.id.v_imv2);
            holder.nameTexts[2] = (TextView)convertView.findViewById(R.id.tv_name2);

            holder.layouts[3] = (RelativeLayout)convertView.findViewById(R.id.tab_live_lay3);
            holder.images[3] = (SimpleDraweeView)convertView.findViewById(R.id.image3);
            holder.cornerImages[1] = (SimpleDraweeView) convertView.findViewById(R.id.corner_img1);

            holder.avatars[3] = (VImageView)convertView.findViewById(R.id.avatar3);
            holder.vipIcons[3] = (ImageView)convertView.findViewById(R.id.v_imv3);
            holder.nameTexts[3] = (TextView)convertView.findViewById(R.id.tv_name3);

            // One params object is shared by all four images, so each is sized at full screen
            // width and half that height. Changing it later would resize all four.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.images[0].getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenWidth/2;
            holder.images[0].setLayoutParams(lp);
            holder.images[1].setLayoutParams(lp);
            holder.images[2].setLayoutParams(lp);
            holder.images[3].setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder)convertView.getTag();
        }
        List<LiveBean> rowItems = getRowItems(position);
        if (rowItems != null) {
            // Hides both slots of any column without an item. For example, a one-item row hides
            // layouts[1] and layouts[3]. Columns that have an item set their own visibility below,
            // so a recycled row is fully reset.
            for (int i = rowItems.size(); i < 2; i++) {
                holder.layouts[i].setVisibility(View.GONE);
                holder.layouts[2 + i].setVisibility(View.GONE);
            }
            for (int i = 0; i < rowItems.size(); i++) {
                final LiveBean live = rowItems.get(i);
                if (live != null) {
                    // An item carrying an ad model shows the ad slot 2 + i and hides the regular
                    // slot i.
                    if (live.getAdvItemModel() != null) {
                        //设置广告内容
                        holder.layouts[i].setVisibility(View.GONE);
                        //显示广告娄层
                        holder.layouts[2+i].setVisibility(View.VISIBLE);
                        final AdvItemModel advItemModel = live.getAdvItemModel();

                        // Uri.parse rejects null, so a missing or empty image is skipped.
                        if (CommonStringUtils.isNotEmpty(advItemModel.getImg())) {
                            Uri img = Uri.parse(advItemModel.getImg());
                            FrescoImageHelper.setUri(holder.images[2 + i], img);
                        }

                        //设置广告角标
                        if (!CommonStringUtils.isEmpty(advItemModel.getCornerimg())) {
                            holder.cornerImages[i].setVisibility(View.VISIBLE);
                            FrescoImageHelper.setUrl(holder.cornerImages[i], advItemModel.getCornerimg());
                        } else {
                            holder.cornerImages[i].setVisibility(View.GONE);
                            holder.cornerImages[i].setImageBitmap(null);
                        }

                        // The avatar, its head cover and the VIP badge of the ad slot are set only
                        // when the ad has an icon. Otherwise those views keep whatever a previous
                        // bind gave them.
                        if (CommonStringUtils.isNotEmpty(advItemModel.getIco())) {
                            holder.avatars[2 + i].setVtype("0", 0);
                            holder.avatars[2 + i].setHeadCover(advItemModel.getIntegral());
                            Uri headico = Uri.parse(advItemModel.getIco());
                            FrescoImageHelper.setUri(holder.avatars[2 + i].getSimpleDraweeView(), headico);


                            // ytypevt 1 shows the orange VIP icon, 2 shows the red one, and any
                            // other value hides it.
                            if (live.getYtypevt() == 1) {
                                holder.vipIcons[2 + i].setVisibility(View.VISIBLE);
                                holder.vipIcons[2 + i].setImageResource(R.drawable.icon_vip_orange);
                            } else if (live.getYtypevt() == 2) {
                                holder.vipIcons[2 + i].setVisibility(View.VISIBLE);
                                holder.vipIcons[2 + i].setImageResource(R.drawable.icon_vip_red);
                            } else {
                                holder.vipIcons[2 + i].setVisibility(View.GONE);
                            }


                        }
                        // The title is replaced only when the ad has a non-empty one.
                        if (CommonStringUtils.isNotEmpty(advItemModel.getTitle()))
                            holder.nameTexts[2 + i].setText(advItemModel.getTitle());

                        // A new listener is set on every bind so it captures this item's ad model
                        // and forwards its t and d values.
                        holder.layouts[2+i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAppPush(advItemModel.t, advItemModel.d);
                            }
                        });
                    } else {
                        holder.layouts[i].setVisibility(View.VISIBLE);
                        //隐藏广告层
                        holder.layouts[2+i].setVisibility(View.GONE);
                        // Null covers show the default cover. Non-null covers with an empty M
                        // image leave the view unchanged.
                        if (live.getCovers() == null) {
                            holder.images[i].setImageResource(R.drawable.default_cover);
                        } else {
                            if (CommonStringUtils.isNotEmpty(live.getCovers().getM())) {
                                Uri img = Uri.parse(live.getCovers().getM());
                                FrescoImageHelper.setUri(holder.images[i], img);
                            }
                        }
                        // The avatar's head cover is set from the integral value, and the image is
                        // loaded from the avatar URL.
                        if (CommonStringUtils.isNotEmpty(live.getAvatar())) {
                            holder.avatars[i].setVtype("0", 0);
                            holder.avatars[i].setHeadCover(live.getIntegral());
                            if (!TextUtils.isEmpty(live.getAvatar())) {
                                Uri headico = Uri.parse(live.getAvatar());
                                FrescoImageHelper.setUri(holder.avatars[i].getSimpleDraweeView(), headico);
                            }
                        } else {
                            // With no avatar URL the image view is only made visible and nothing
                            // is loaded.
                            holder.avatars[i].getSimpleDraweeView().setVisibility(View.VISIBLE);
                        }
                        if (CommonStringUtils.isNotEmpty(live.getNickname())) {
                            holder.nameTexts[i].setText(live.getNickname());
                        }
                       // Same VIP rule as the ad slot: 1 is orange, 2 is red, and anything else
                       // hides the badge.
                       if (live.getYtypevt() == 1) {
                            holder.vipIcons[i].setVisibility(View.VISIBLE);
                            holder.vipIcons[i].setImageResource(R.drawable.icon_vip_orange);
                        } else if (live.getYtypevt() == 2) {
                            holder.vipIcons[i].setVisibility(View.VISIBLE);
                            holder.vipIcons[i].setImageResource(R.drawable.icon_vip_red);
                        } else {
                            holder.vipIcons[i].setVisibility(View.GONE);
                        }
                        // Type 1 shows a photo tag and hides the count. Other types depend on
                        // status: above 10 shows the video tag with total views, and otherwise
                        // shows the live icon with the current online count. For example, status
                        // 11 shows views and status 10 shows online.
                        if (live.getType() == 1) { //type=1为快图
                            holder.liveTags[i].setImageResource(R.drawable.icon_tag_photo);
                            holder.onlineLayouts[i].setVisibility(View.GONE);
                        } else {
                            holder.onlineLayouts[i].setVisibility(View.VISIBLE);
                            if (live.getStatus() > 10) {
                                holder.liveTags[i].setImageResource(R.drawable.icon_tag_video);
                                holder.onlineTexts[i].setText(NumberFormatter.formatCount(live.getViews()) + "人看过");
                            } else {
                                holder.liveTags[i].setImageResource(R.drawable.live_icon);
                                holder.onlineTexts[i].setText(NumberFormatter.formatCount(live.getOnline()) + "人");
                            }
                        }

                        // Taps on type 1 items do nothing; other types go to openLive.
                        holder.layouts[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (live.getType() != 1) {
                                    openLive(live);
                                }
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Per-row view arrays, indexed as described where they are filled in getView.
     */
    class RowViewHolder {
        SimpleDraweeView[] images;
        SimpleDraweeView[] cornerImages;
        RelativeLayout[] layouts;
        VImageView[] avatars;
        ImageView[] vipIcons;
        TextView[] nameTexts;

        LinearLayout[] onlineLayouts;
        TextView[] onlineTexts;
        ImageView[] liveTags;
    }

    /**
     * 打开直播
     */
    public void openLive(LiveBean liveBean) {
//        进入直播间，首先要验证用户是否登录，如果未登录，则弹框，如果已登陆，则进入直播间
        if (liveBean == null) {
            return;
        }
        // If checkLoginAndToken returns false, the bean is only stored in a static field chosen by
        // sourceType, and nothing is opened. Any other sourceType stores nothing.
        if (!app.checkLoginAndToken(context, 4444)) {
            if (sourceType == 1) {
                LiveSelection.featuredLive = liveBean;
            } else if (sourceType == 2) {
                LiveAttentionListActivity.selectedLive = liveBean;
            }
        } else {
            long memberid = app.currentMember.memberid;
            String accesstoken = app.currentMember.accesstoken;
            String did = DeviceInfo.getDeviceId();
            // Copies the M cover into B before the bean is passed on, when M is present.
            if (liveBean.getCovers() != null && CommonStringUtils.isNotEmpty(liveBean.getCovers().getM())) {
                liveBean.getCovers().setB(liveBean.getCovers().getM());
            }
            // An item of the current member with status 10 or lower shows a toast instead of
            // opening. For example, the member's own item with status 5 shows the toast, while one
            // with status 20 opens.
            if (liveBean.getStatus() <= 10 && memberid == liveBean.getMemberid()) {
                DarkToastUtil.showToastRes(context, R.string.watch_own_live_tips);
            } else {
                // The player receives the member id as a string, the access token, the device id,
                // the bean, its scid and re_request set to true. An analytics event is recorded
                // after the activity is started.
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("memberid", memberid + "");
                intent.putExtra("accesstoken", accesstoken);
                intent.putExtra("did", did);
                intent.putExtra("bean", liveBean);
                intent.putExtra("scid", liveBean.getScid());
                intent.putExtra("re_request", true);
                context.startActivity(intent);
                AnalyticsHelper.recordEvent(context, "VideoPlayActivity", "VideoPlayActivity");
            }
        }
    }

    /**
     * Starts the push activity with t and d as extras under a fixed action string.
     */
    private void openAppPush(String t, String d) {
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", t);
        intent.putExtra("d", d);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
    }
}
