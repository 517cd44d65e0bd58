/*
 * Header bar for a live-room member: it shows an avatar, a name or status line, a viewer count, a
 * VIP badge, a direct-type marker and a follow button. The hosting view pushes values in through
 * the setters. The member id from setMemberId is what a follow tap acts on, so it must be set
 * before the user can tap. A tap does three things at once: it sends a follow request, broadcasts
 * a FollowEventBean over the default EventBus, and reports an analytics event.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;

import org.greenrobot.eventbus.EventBus;
import unnamed.NumberFormatter;
import unnamed.DarkToastUtil;
import unnamed.FollowCallback;
import unnamed.UmengReporter;
import unnamed.VipViewHelper;
import unnamed.FeatureFlags;

public class InfoHeader extends RelativeLayout {
    private TextView nameText;
    private Button followButton;
    private TextView numberText;
    private SimpleDraweeView avatarView;
    private ImageView vipIcon;
    private View directTypeView;
    /**
     * Highest viewer peak passed to the two-argument setOnline; it only ever grows.
     */
    private long maxOnline;
    private long memberId;
    private String tagMsg;

    public InfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public InfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InfoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_info_header, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        numberText = (TextView) findViewById(R.id.number_tv);
        followButton = (Button) findViewById(R.id.follow_btn);
        vipIcon = (ImageView) findViewById(R.id.celebrity_vip);
        directTypeView = findViewById(R.id.view_direct_type);
        // The event (focus 1) and the analytics report go out right away, before the follow
        // request returns, so listeners see the follow even if the server later rejects it.
        followButton.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               requestFollow();
               FollowEventBean bean = new FollowEventBean();
               bean.setMember(memberId);
               bean.setFocus(1);
               EventBus.getDefault().post(bean);
               UmengReporter.reportToUmeng(getContext(), "audience_follow", "audience_follow");
           }
       });
    }

    /**
     * Type 0 and type 1 show both marker views with a red or a green circle, and type 2 hides
     * both. Any other value shows them but keeps whatever background was set before.
     */
    public void setDirectType(int type){
        directTypeView.setVisibility(View.VISIBLE);
        findViewById(R.id.bg_direct_circle).setVisibility(View.VISIBLE);
        switch (type){
            case 0:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_red);
                break;
            case 1:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_green);
                break;
            case 2:
                directTypeView.setVisibility(View.GONE);
                findViewById(R.id.bg_direct_circle).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setAvatar(String avatar, boolean icon) {
        // A null or empty URL leaves the previous image in place rather than clearing it.
        if (!TextUtils.isEmpty(avatar)) avatarView.setImageURI(Uri.parse(avatar));
    }

    public void setCelebrityVip(int vip_type) {
        VipViewHelper.bindVipIcon(vipIcon, vip_type);
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setStatusInfo(String info) {
        nameText.setText(info);
    }

    public void setMaxOnline(long max) {
        // The peak count is labelled 观看 while the current counts below are labelled 人, so
        // whichever setter ran last decides the label.
        numberText.setText(String.format("%s 观看", NumberFormatter.formatCount(max)));
    }

    public void setOnline(int online) {
        numberText.setText(String.format("%s 人", NumberFormatter.formatCount(online)));
    }

    public void setOnline(int max, int online) {
        // Keeps a running maximum, for example calls with 80, then 50, leave maxOnline at 80. Only
        // the current online value is displayed.
        if (max > maxOnline) maxOnline = max;
        numberText.setText(String.format("%s 人", NumberFormatter.formatCount(online)));
    }

    public void setFollowVisible(boolean visible){
        // The global feature flag overrides the argument: with followEnabled false the button
        // stays GONE even when visible is true.
        followButton.setVisibility(FeatureFlags.followEnabled && visible  ?View.VISIBLE:GONE);
    }

    public void setBackgroundForHorizontalScreen() {
        findViewById(R.id.root_view).setBackgroundResource(R.drawable.shape_bg_msg_for_white);
    }

    public void setTagMsg(String msg) {
        this.tagMsg = msg;
    }

    /**
     * The callback only reacts to failure, toasting the server's description; a successful follow
     * changes nothing in this view.
     */
    private void requestFollow() {
        new FollowCallback() {
            @Override
            public void handleResult(boolean success, String desc, Map<Long, Integer> userToState) {
                if (!success) {
                    DarkToastUtil.showToast(getContext(), desc);
                }
            }
        }.follow(memberId);
    }
}
