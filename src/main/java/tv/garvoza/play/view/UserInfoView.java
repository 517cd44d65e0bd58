/*
 * Shows another member's profile card inside a live room and runs the actions a viewer can take on
 * that member. setUserBean fills the basic fields from a UserBean. When a LiveBean is also given,
 * getPhotoList fetches a RoomMemberBean, and its callback fills the counts, gender, VIP badge, hat
 * image and ID display, and decides whether the control-setting and block buttons appear. onClick
 * sends each button to follow or unfollow, profile, block or unblock, report, private chat, or
 * control set/cancel; each network call updates the card in its own callback. The click paths read
 * userBean and liveBean, so setUserBean must run before the card is shown, and roomMember stays
 * null until the detail request succeeds.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;

import unnamed.ProfileNavigator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AnimUtil;
import unnamed.HierarchyBuilder;
import unnamed.NumberFormatter;
import unnamed.StatusBarHelper;
import unnamed.ActionSheetDialog;
import unnamed.ConfirmDialog;
import unnamed.DarkToastUtil;
import unnamed.CancelControlRequest;
import unnamed.LiveCancelBlackRequest;
import unnamed.VideoReportFeedbackRequest;
import unnamed.RoomMemberInfoRequest;
import unnamed.LiveBlackMemberRequest;
import unnamed.SetControlTask;
import unnamed.FollowCallback;
import unnamed.UnfollowCallback;
import unnamed.PrivateChatReflector;
import unnamed.ChatConstants;
import unnamed.UmengReporter;
import unnamed.VipViewHelper;
import unnamed.FeatureFlags;
import unnamed.LevelBinder;

/**
 * Acts as its own click listener for every child button. Fade-in and fade-out come from the
 * BaseDialogView animation hooks overridden below.
 */
public class UserInfoView extends BaseDialogView implements View.OnClickListener {

    private UserInfoView self;
    Context context;

    private SimpleDraweeView headerIv;//头像
    private TextView userIdTv;//用户id
    private TextView cuteIdTv;
    private TextView nameTv;//名字

    private Button followBtn;//关注

    private TextView levelTv;//等级
    private TextView sendGoldTv;//送出金币数
    private TextView diamondTv;//收到的钻石数
    private TextView fansTv;//粉丝数
    private TextView followTv;//关注数

    private TextView signatureTv;//签名

    private ImageView closeBtn;//关闭按钮
    private ImageView genderIv;
    private TextView reportBtn;
    private TextView celebrityTypeName;//名人类型
    private ImageView celebrityVip;
    private LinearLayout approveLayout;

    /*拉黑*/
    public View noSpeakLay;//拉黑按钮
    private TextView noSpeakTxt;//拉黑按钮的文字

    public View memberInfoBtn;
    public View toChatBtn;
    private TextView privateChatTv;

    /**
     * 0 means not blocked and 1 means blocked. Only setBlack writes it and only handleNoSpeakClick
     * reads it. Because it is static, every UserInfoView instance shares the one value, and the
     * value outlives a single card.
     */
    private static int blackState = 0;//用户是否被拉黑的状态   0：没拉黑  1：被拉黑了

    /*主页*/
    private UserBean userBean;//用户信息
    /**
     * Stays null until the request in getPhotoList succeeds. The settingBtn branch of onClick
     * reads it without a null check; in this code settingBtn is made visible only from that
     * success callback.
     */
    private RoomMemberBean roomMember;//用户详细信息
    private LiveBean liveBean;//直播房间信息

    private SimpleDraweeView headerHatIv;//头像帽子
    private TextView settingBtn;
    /**
     * When null, the chat button only reports the analytics event and does nothing else.
     */
    View.OnClickListener privateChatListener;
    private SimpleDraweeView awardTitle;//奖杯区域
    /**
     * Optional. After a successful block it receives the blocked member's id.
     */
    UserInfoView.BlackListener blackListener;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        // Inflates dialog_member_info into this view. In edit mode (layout preview) the lookups
        // and listeners are skipped so the preview renders from the layout alone. bindViews must
        // run first, because both later steps dereference the fields it sets.
        this.context = context;
        self = this;
        LayoutInflater.from(context).inflate(R.layout.dialog_member_info, this);
        if (!isInEditMode()) {
            bindViews();
            setupHierarchy();
            bindListeners();
        }
    }


    private void bindViews() {
        userIdTv = (TextView) findViewById(R.id.user_id);
        nameTv = (TextView) findViewById(R.id.name_tv);
        signatureTv = (TextView) findViewById(R.id.signature_tv);
        levelTv = (TextView) findViewById(R.id.level_tv);
        sendGoldTv = (TextView) findViewById(R.id.send_gold);
        fansTv = (TextView) findViewById(R.id.fans_tv);
        diamondTv = (TextView) findViewById(R.id.diamond_tv);
        followTv = (TextView) findViewById(R.id.follow_tv);
        genderIv = (ImageView) findViewById(R.id.gender_imv);
        followBtn = (Button) findViewById(R.id.follow_btn);
        memberInfoBtn = findViewById(R.id.member_info_btn);
        noSpeakLay = findViewById(R.id.no_speak_lay);
        approveLayout = (LinearLayout) findViewById(R.id.approve_ll);
        noSpeakTxt = (TextView) findViewById(R.id.no_speak_txt);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        reportBtn = (TextView) findViewById(R.id.btn_play_report);
        settingBtn = (TextView)findViewById(R.id.btn_setting);
        toChatBtn = findViewById(R.id.to_chat_btn);
        celebrityTypeName = (TextView)findViewById(R.id.celebrity_type_name);
        celebrityVip = (ImageView)findViewById(R.id.celebrity_vip);
        closeBtn = (ImageView) findViewById(R.id.btn_close);
        privateChatTv = (TextView) findViewById(R.id.tv_privatechat);
        headerHatIv = (SimpleDraweeView) findViewById(R.id.header_hat_iv);
        cuteIdTv = (TextView) findViewById(R.id.cute_id);
        awardTitle = (SimpleDraweeView)findViewById(R.id.award_title);
    }

    private void setupHierarchy() {
        // Gives the avatar a custom drawee hierarchy before any image URI is set on it.
        headerIv.setHierarchy(new HierarchyBuilder().createHierarchy(getResources()));
    }

    private void bindListeners() {
        // Making the card clickable lets it consume taps, so they never reach the dismiss listener
        // set on this root view below. Only taps outside the card close the dialog.
        findViewById(R.id.content_layout).setClickable(true);
        followBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        memberInfoBtn.setOnClickListener(this);
        noSpeakLay.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        toChatBtn.setOnClickListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        // Only an end value of 1 is given, so ObjectAnimator starts from the target's current
        // alpha. The target is the view returned by getEnterAnimView.
        ObjectAnimator enterAnim = new ObjectAnimator();
        enterAnim.setPropertyName(View.ALPHA.getName());
        enterAnim.setFloatValues(1.0F);
        enterAnim.setDuration(400L);
        return enterAnim;
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    @Override
    protected Animator getExitAnim() {
        // Fades the whole view to fully transparent over 400 ms, starting from whatever alpha it
        // has now.
        ObjectAnimator exitAnim = new ObjectAnimator();
        exitAnim.setPropertyName(View.ALPHA.getName());
        exitAnim.setFloatValues(0.0F);
        exitAnim.setDuration(400L);
        return exitAnim;
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View API_view) {
        // Dispatches on the clicked view's id. Ids that match no branch are ignored.
        int id = API_view.getId();

        if (id == R.id.root_view) {
            //根布局的点击不处理
        } else if (id == R.id.follow_btn) {//关注
            onFollowClick();
        } else if (id == R.id.member_info_btn) {//个人主页链接
            // In a course room where play_type, pay_status and is_paid all equal 1, the profile is
            // not opened; a toast asks the viewer to buy the course first.
            if (this.liveBean.getPlay_type() == 1 && this.liveBean.getPay_status() == 1 && this.liveBean.getIs_paid() == 1) {
                DarkToastUtil.showToast(this.context, "购买课程后才能看老师个人主页哦~");
            } else {
                // The profile opens only while ConnMikeDialog reports state 0. Any other state
                // shows a toast asking the viewer to cancel the mic request or close the small mic
                // window.
                if (ConnMikeDialog.getConnMikeState() == 0) {
                    openAudienceProfile();
                    UmengReporter.reportToUmeng(context, "audience_profile", "audience_profile");
                } else {
                    DarkToastUtil.showToast(this.context, "请先取消连麦申请，或者关闭小连麦窗口！");
                }
            }
        } else if (id == R.id.no_speak_lay) {//拉黑
            handleNoSpeakClick();
        } else if (id == R.id.btn_play_report) {//点击了举报
            UmengReporter.reportToUmeng(context, "audience_publishreport", "audience_publishreport");
            showReportDialog();
        } else if (id == R.id.btn_close) {//关闭
            dismiss();
        } else if (id == R.id.to_chat_btn) {
            UmengReporter.reportToUmeng(this.context, "audience_rankmessage", "audience_rankmessage");
            // Chat is allowed when the anchor has not blacklisted the viewer (isblack 0), or when
            // isblack is 1 but the target is someone other than the anchor. For example, with
            // isblack 1, tapping chat on the anchor's own card shows the blacklist toast instead.
            if (this.privateChatListener != null && (this.liveBean.getIsblack() == 0 || (this.liveBean.getIsblack() == 1 && this.liveBean.getMemberid() != this.userBean.getMemberid()))) {
                PrivateChatReflector.insertUser(this.userBean.getMemberid() + "", this.userBean.getNickname(), this.userBean.getIsfocus() == 1 || this.userBean.getIsfocus() == 2 ? ChatConstants.FOLLOWED : ChatConstants.NOT_FOLLOWED, this.userBean.getAvatar(), this.userBean.getYtypevt(), this.userBean.getLevel());
                // The member id is attached as a Long tag so the external listener can read which
                // member to chat with from the clicked view.
                API_view.setTag(Long.valueOf(this.userBean.getMemberid()));
                this.privateChatListener.onClick(API_view);
                this.dismiss();
                return;
            } else if (this.privateChatListener != null) {
                DarkToastUtil.showToast(this.context, "你被主播列入黑名单");
            }
        } else if (id == R.id.btn_setting) {
            // A current iscontrol of 0 makes the target a room controller at once. Any other value
            // asks for confirmation before removing it.
            if (roomMember.getIscontrol() == 0) {
                setControl();
                UmengReporter.reportToUmeng(context, "publish_control", "publish_control");
            } else {
                showCancelControlConfirm();
            }
        }
    }

    /**
     * 设置私信点击监听
     *
     * @param listener
     */
    public void setPrivateChatClickListener(View.OnClickListener listener) {
        this.privateChatListener = listener;
    }

    public void setBlackListener(UserInfoView.BlackListener listener){
        this.blackListener = listener;
    }

    /**
     * 区分是否显示举报
     *
     * @param bl
     */
    public void setReportShow(boolean bl) {
        if (bl) {
            reportBtn.setVisibility(View.VISIBLE);
        } else {
            reportBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 显示举报直播弹窗
     */
    private void showReportDialog() {
        // The order of this array matches the action sheet's item indices. Indices 0 to 3 pick the
        // matching reason; any other index returns before a report is sent.
        final String[] reasons = {"不喜欢这个直播", "色情违规直播", "政治敏感直播", "直播诈骗垃圾信息"};

        ActionSheetDialog.ActionSheetBuilder actionSheetBuilder = new ActionSheetDialog.ActionSheetBuilder(this.context);
        actionSheetBuilder.setItems(reasons);
        actionSheetBuilder.setCancelText("取消");
        actionSheetBuilder.setOption(0x42);
        actionSheetBuilder.setOnItemClickListener(
                        new ActionSheetDialog.OnActionItemClickListener() {
                            @Override
                            public void onItemClick(Dialog dialog, View view, int which) {
                                dialog.dismiss();
                                DarkToastUtil.showToast(UserInfoView.this.context, "举报成功");
                                String tx = "";
                                switch (which) {
                                    case 0: {
                                        tx = reasons[0];
                                        break;
                                    }
                                    case 1: {
                                        tx = reasons[1];
                                        break;
                                    }
                                    case 2: {
                                        tx = reasons[2];
                                        break;
                                    }
                                    case 3: {
                                        tx = reasons[3];
                                        break;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                                VideoReportFeedbackRequest feedbackRequest = new VideoReportFeedbackRequest();
                                // The report carries the target's member id, the scid held on the
                                // UserBean, and the chosen reason text.
                                feedbackRequest.reportVideo(UserInfoView.this.userBean.getMemberid(), UserInfoView.this.userBean.getScid(), tx);
                            }
                        });
        Dialog actionSheetDialog =  actionSheetBuilder.create();
        // Closing the sheet puts the window back into immersive mode. The cast requires the view's
        // context to be an Activity.
        actionSheetDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Window window = ((Activity) UserInfoView.this.context).getWindow();
                StatusBarHelper.of(window).enterImmersiveMode();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * 设置用户信息
     */
    public void setUserBean(UserBean user, LiveBean live) {
        // Both ID fields start with the plain member id. The detail callback in getPhotoList later
        // decides which field stays visible and what number it shows.
        this.userBean = user;
        this.liveBean = live;
        this.userIdTv.setText(String.format(Locale.CHINA, "ID:%d", user.getMemberid()));
        this.cuteIdTv.setText(String.format(Locale.CHINA, "ID:%d", user.getMemberid()));
        this.nameTv.setText(user.getNickname());
        // The signature is replaced only when non-empty, so an empty description keeps the
        // layout's default text.
        if (!TextUtils.isEmpty(user.getDesc())) {
            this.signatureTv.setText(user.getDesc());
        }
        // The follow button is hidden when the target is the signed-in user or the follow feature
        // is off. The profile button's background is then swapped for the layout without a follow
        // button.
        if (user.getMemberid() != MemberBean.getInstance().getMemberid() && FeatureFlags.followEnabled) {
            this.followBtn.setVisibility(View.VISIBLE);
        } else {
            this.followBtn.setVisibility(View.GONE);
            this.memberInfoBtn.setBackgroundResource(R.drawable.shape_btn_dialog_home);
        }
        if (!TextUtils.isEmpty(user.getAvatar())) {
            this.headerIv.setImageURI(Uri.parse(user.getAvatar()));
        }
        MemberBean localInfo = MemberBean.getInstance();
        // When the chat button is not offered, the divider line is hidden instead.
        if (localInfo != null && user != null && user.getMemberid() != localInfo.getMemberid() && FeatureFlags.privateChatEnabled) {
            this.toChatBtn.setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // Without a LiveBean no details are requested, so roomMember stays null and the counts,
        // gender and extra buttons keep their layout state.
        if (live != null) {
            this.refreshPrivateChatState();
            this.getPhotoList();
        }
    }

    /**
     * 设置是否被拉黑
     */
    public void setBlack(int black) {
        CharSequence charSequence;
        // Any value other than 0 counts as blocked. For example, setBlack(2) shows the "unblock"
        // label and stores 1 in blackState.
        if (black == 0) {//没有被拉黑，显示“拉黑”文案
            charSequence = "拉黑";
            blackState = 0;
            this.getResources().getDrawable(R.drawable.no_speake_img);
        } else {//被拉黑，显示“取消拉黑”文案
            charSequence = "取消拉黑";
            blackState = 1;
            this.getResources().getDrawable(R.drawable.no_speake_cancle_img);
        }
        this.noSpeakTxt.setText(charSequence);
    }

    /**
     * 是否显示个人主页
     */
    public void setGoHomeMode() {
        // Needs userBean to be set first. It can only make the profile button visible; it never
        // hides it.
        if (FeatureFlags.homePageEnabled && this.userBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            this.memberInfoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 连麦场景下不需要“个人主页”、“私信”和“拉黑”按钮
     */
    public void setConnMikeMode() {
        // Hides profile, chat and block together. A later setNoSpeakMode from the detail callback
        // can show the block button again.
        this.memberInfoBtn.setVisibility(View.GONE);
        this.toChatBtn.setVisibility(View.GONE);
        this.noSpeakLay.setVisibility(View.GONE);
    }

    /**
     * 显示拉黑按钮
     */
    public void setNoSpeakMode() {
        // It only ever shows the button, so a false flag leaves the current visibility as it is.
        if (FeatureFlags.blockEnabled) {
            this.noSpeakLay.setVisibility(View.VISIBLE);
        }
    }

    private void updateFollowButton(TextView followBtn, int value) {
        Drawable drawable;
        String text = "";
        // States 0 and 3 both show "follow" with the add icon, 1 shows "followed", and 2 shows
        // "mutual follow". Any other value leaves drawable null, so the text, icon and background
        // all stay as they were.
        switch (value) {
            default: {
                drawable = null;
                break;
            }
            case 0:
            case 3: {
                text = "关注";
                drawable = followBtn.getContext().getResources().getDrawable(R.drawable.s_icon_attention_add);
                followBtn.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
                break;
            }
            case 1: {
                text = "已关注";
                drawable = followBtn.getContext().getResources().getDrawable(R.drawable.s_icon_followed);
                followBtn.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
                break;
            }
            case 2: {
                text = "互相关注";
                drawable = followBtn.getContext().getResources().getDrawable(R.drawable.icon_attention_each);
                followBtn.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
                break;
            }
        }
        if (drawable != null) {
            // setCompoundDrawables needs explicit bounds. They are set to the drawable's minimum
            // size so the icon draws at its natural size left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            followBtn.setCompoundDrawables(drawable, null, null, null);
            followBtn.setText(text);
        }
    }

    /**
     * 打开主页
     */
    private void openAudienceProfile() {
        // Builds a fresh MemberBean from the cached UserBean rather than the signed-in singleton.
        // The sent gold count is added only after the detail request has filled roomMember.
        MemberBean memberBean;
        if (this.userBean != null) {
            memberBean = new MemberBean();
            memberBean.setMemberid(this.userBean.getMemberid());
            memberBean.setNickname(this.userBean.getNickname());
            memberBean.setAvatar(this.userBean.getAvatar());
            memberBean.setDesc(this.userBean.getDesc());
            memberBean.setSex(this.userBean.getSex());
            memberBean.setLevel(this.userBean.getLevel());
            if (this.roomMember != null) {
                // The sent gold value is narrowed with an int cast before it is stored as the
                // diamond field.
                memberBean.setSent_diamond((int) this.roomMember.getSent_goldcoin());
            }
            new ProfileNavigator().open(this.context, memberBean);
        }
        // The card is dismissed even when userBean is null and no profile was opened.
        this.dismiss();
    }

    /**
     * 拉黑按钮的点击                   拉黑/解除拉黑
     */
    private void handleNoSpeakClick() {
        if (blackState == 0) {//拉黑
            //主播拉黑场控时先确认
            if ((liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) && !(roomMember == null || roomMember.getIscontrol() != 1)) {
                showBlockConfirm();
            } else {
                blockUser();
            }
        } else {//取消拉黑
            // Unblocking sends no confirmation; it reports the event and calls the server at once.
            UmengReporter.reportToUmeng(context, "publish_blockcancle", "publish_blockcancle");
            unblockUser();
        }
    }

    private void onFollowClick() {
        FollowEventBean followEventBean = new FollowEventBean();
        // The button stays unclickable until the follow or unfollow callback re-enables it, which
        // blocks repeated taps while a request is in flight.
        this.followBtn.setClickable(false);
        // The local state flips before the server replies: 0 goes to 1, 1 to 0, 2 to 3 and 3 to 2.
        // Unfollowing from mutual (2) gives 3, which still draws as "follow" and follows back to
        // 2. Each branch posts a FollowEventBean carrying the new state for other subscribers.
        switch (this.userBean.getIsfocus()) {
            case 0: {
                this.followUser();
                this.userBean.setIsfocus(1);
                this.updateFollowButton(this.followBtn, this.userBean.getIsfocus());
                followEventBean.setMember(this.userBean.getMemberid());
                followEventBean.setFocus(1);
                EventBus.getDefault().post(followEventBean);
                break;
            }
            case 1: {
                this.unfollowUser();
                this.userBean.setIsfocus(0);
                this.updateFollowButton(this.followBtn, this.userBean.getIsfocus());
                followEventBean.setMember(this.userBean.getMemberid());
                followEventBean.setFocus(0);
                EventBus.getDefault().post(followEventBean);
                break;
            }
            case 2: {
                this.unfollowUser();
                this.userBean.setIsfocus(3);
                this.updateFollowButton(this.followBtn, this.userBean.getIsfocus());
                followEventBean.setMember(this.userBean.getMemberid());
                followEventBean.setFocus(3);
                EventBus.getDefault().post(followEventBean);
                break;
            }
            case 3: {
                this.followUser();
                this.userBean.setIsfocus(2);
                this.updateFollowButton(this.followBtn, this.userBean.getIsfocus());
                followEventBean.setMember(this.userBean.getMemberid());
                followEventBean.setFocus(2);
                EventBus.getDefault().post(followEventBean);
            }
        }
    }

    /**
     * 获取用户详细信息
     */
    private void getPhotoList() {
        // Requests details for the target within the anchor's room. On failure nothing on the card
        // changes and roomMember stays null.
        new RoomMemberInfoRequest() {
            @Override
            public void handleResult(boolean success, String message, RoomMemberBean room_member) {
                if (success) {
                    UserInfoView.this.roomMember = room_member;
                    // Level, sent gold, received count, fans and following come from the detail
                    // response, not from the UserBean passed to setUserBean.
                    LevelBinder.bind(room_member.getLevel(), UserInfoView.this.levelTv, UserInfoView.this.getContext());
                    UserInfoView.this.sendGoldTv.setText(NumberFormatter.formatCount(room_member.getSent_goldcoin()));//金币
                    UserInfoView.this.diamondTv.setText(NumberFormatter.formatCount(room_member.getReceive_goldcoin()));//收到的金币
                    UserInfoView.this.fansTv.setText(NumberFormatter.formatCount(room_member.getFanstotal()));//粉丝数量
                    UserInfoView.this.followTv.setText(NumberFormatter.formatCount(room_member.getFocustotal()));//关注数量

                    VipViewHelper.bindWhiteVipIcon(UserInfoView.this.celebrityVip, room_member.getYtypevt());
                    VipViewHelper.bindVipText(UserInfoView.this.celebrityTypeName, room_member.getYtypevt(),
                            "认证:", room_member.getYtypename(), UserInfoView.this.approveLayout);
                    if (1 == room_member.getSex()) {
                        UserInfoView.this.genderIv.setImageResource(R.drawable.gender_boy_imv);
                    } else if (2 == room_member.getSex()) {
                        UserInfoView.this.genderIv.setImageResource(R.drawable.gender_girl_imv);
                    } else {
                        UserInfoView.this.genderIv.setImageResource(0);
                    }
                    if (!TextUtils.isEmpty(room_member.getDesc())) {
                        UserInfoView.this.signatureTv.setText(room_member.getDesc());
                    }
                    if (MemberBean.getInstance().getMemberid() != UserInfoView.this.userBean.getMemberid() && FeatureFlags.followEnabled) {
                        AnimUtil.fadeView(UserInfoView.this.followBtn, false, 400L);
                        // The server's follow state replaces the local isfocus, so onFollowClick's
                        // next transition starts from the fetched value.
                        UserInfoView.this.userBean.setIsfocus(room_member.getIsfocus());
                        UserInfoView.this.updateFollowButton(UserInfoView.this.followBtn, room_member.getIsfocus());
                    }

                    //显示头像帽子
                    if (!TextUtils.isEmpty(UserInfoView.this.roomMember.getCard_background_map())) {
                        UserInfoView.this.loadHeaderHat(UserInfoView.this.roomMember.getCard_background_map());
                    } else {
                        UserInfoView.this.findViewById(R.id.view_tag_height).setVisibility(View.GONE);
                    }

                    // When the viewer is the anchor and the target is someone else, and control is
                    // enabled, both the control button and the block button are offered. The
                    // control button's label follows the target's current iscontrol.
                    if (UserInfoView.this.liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                        //主播查看其他用户时显示场控设置
                        if (UserInfoView.this.liveBean.getMemberid() != UserInfoView.this.userBean.getMemberid()
                                && (FeatureFlags.controlEnabled)) {
                            UserInfoView.this.settingBtn.setVisibility(View.VISIBLE);
                            setNoSpeakMode();
                            if (UserInfoView.this.roomMember.getIscontrol() == 1) {
                                UserInfoView.this.settingBtn.setText("取消场控");
                            } else {
                                UserInfoView.this.settingBtn.setText("设为场控");
                            }
                        }
                    } else {
                        // When the viewer is not the anchor, the block button is offered only when
                        // liveBean's iscontrol is 1 and the target is neither the anchor nor the
                        // viewer.
                        if (UserInfoView.this.liveBean.getIscontrol() == 1
                                && UserInfoView.this.liveBean.getMemberid() != UserInfoView.this.userBean.getMemberid()
                                && UserInfoView.this.userBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                            setNoSpeakMode();
                        }
                    }
                    // Runs for every successful load, so blackState always follows the latest
                    // server value for the member just shown.
                    setBlack(room_member.getIsblack());
                    // isenumber 1 with a positive enumber shows that number in the cute ID field.
                    // A positive enumber alone shows it in the plain ID field; for example,
                    // isenumber 0 and enumber 8888 gives "ID:8888" there. Otherwise the member id
                    // set earlier stays visible.
                    if (roomMember.getIsenumber() == 1 && roomMember.getEnumber() > 0) {
                        cuteIdTv.setText("ID:"+roomMember.getEnumber());
                        userIdTv.setVisibility(View.GONE);
                        cuteIdTv.setVisibility(View.VISIBLE);
                    } else if(roomMember.getEnumber() > 0){
                        userIdTv.setText(String.format(Locale.CHINA, "ID:%d", roomMember.getEnumber()));
                        userIdTv.setVisibility(View.VISIBLE);
                        cuteIdTv.setVisibility(View.GONE);
                    }else {
                        userIdTv.setVisibility(View.VISIBLE);
                        cuteIdTv.setVisibility(View.GONE);
                    }
                    // A null URL, the text "null" in any letter case, or an empty string falls
                    // back to the certification text. Any other URL shows the award image and
                    // hides the certification name.
                    if(roomMember.getPrize_url() != null && !roomMember.getPrize_url().toUpperCase().equals("NULL") && !roomMember.getPrize_url().toUpperCase().equals("")) {
                        awardTitle.setImageURI(roomMember.getPrize_url()); //显示奖杯
                        awardTitle.setVisibility(View.VISIBLE);
                        celebrityTypeName.setVisibility(View.GONE);
                    }else{
                        //认证
                        VipViewHelper.bindVipText(UserInfoView.this.celebrityTypeName, room_member.getYtypevt(),
                                "认证:", room_member.getYtypename(), UserInfoView.this.approveLayout);
                    }
                }
            }
        }.loadMemberInfo(this.userBean.getMemberid(), this.liveBean.getMemberid());
    }

    /**
     * 关注
     */
    private void followUser() {
        String event = "audience_publishfollow";
        String label = "audience_publishfollow";
        // The analytics event name changes when the target is the room's anchor. For any other
        // member the audience event is used.
        if (liveBean.getMemberid() == userBean.getMemberid()) {
            event = "publish_follow";
            label = "publish_follow";
        }
        UmengReporter.reportToUmeng(context, event, label);
        new FollowCallback() {
            @Override
            public void handleResult(boolean success, String message, Map<Long, Integer> map) {
                // Runs whatever the result: the button becomes clickable again and the counts are
                // reloaded. The local follow state set in onFollowClick is kept either way.
                UserInfoView.this.followBtn.setClickable(true);
                UserInfoView.this.getFansCount();
            }
        }.follow(this.userBean.getMemberid());
    }

    /**
     * 取消关注
     */
    private void unfollowUser() {
        new UnfollowCallback() {
            @Override
            public void handleResult(boolean success, String message, Integer n) {
                // Same rule as following: the button is re-enabled and the counts are reloaded
                // whatever the result.
                UserInfoView.this.followBtn.setClickable(true);
                UserInfoView.this.getFansCount();
            }
        }.cancelFollow(this.userBean.getMemberid());
    }

    /**
     * 获取粉丝数
     */
    private void getFansCount() {
        // Repeats the detail request but applies only the fans and following counts. On failure
        // the old counts remain.
        new RoomMemberInfoRequest() {
            @Override
            public void handleResult(boolean success, String message, RoomMemberBean room_member) {
                if (success) {
                    UserInfoView.this.fansTv.setText(NumberFormatter.formatCount(room_member.getFanstotal()));
                    UserInfoView.this.followTv.setText(NumberFormatter.formatCount(room_member.getFocustotal()));
                }
            }
        }.loadMemberInfo(this.userBean.getMemberid(), this.liveBean.getMemberid());
    }

    public static interface BlackListener{
        /**
         * Called only after a successful block, with the blocked member's id.
         */
        void onBlack(long blackId);
    }

    /**
     * 拉黑操作
     */
    private void blockUser() {
        new LiveBlackMemberRequest() {
            @Override
            public void onResult(boolean success, String message, Map<Long, Integer> map) {
                super.onResult(success, message, map);
                // Success sets the blocked state and notifies the listener. Failure restores the
                // not-blocked label and shows the server message.
                if (success) {
                    UserInfoView.this.setBlack(1);
                    if(blackListener != null) {
                        blackListener.onBlack(userBean.getMemberid());
                    }
                } else {
                    UserInfoView.this.setBlack(0);
                    Toast.makeText(UserInfoView.this.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }.loadBlackList(Long.valueOf(this.userBean.getMemberid()), this.getAnchorid(), this.liveBean.getScid());
    }

    /**
     * 解除拉黑
     */
    private void unblockUser() {
        new LiveCancelBlackRequest() {
            @Override
            public void handleResult(boolean success, String message, Map<Long, Integer> map) {
                // Mirrors blockUser: success clears the blocked state, and failure puts the
                // blocked label back and shows the server message.
                if (success) {
                    UserInfoView.this.setBlack(0);
                } else {
                    UserInfoView.this.setBlack(1);
                    DarkToastUtil.showToast(UserInfoView.this.getContext(), message);
                }
            }
        }.cancelBlack(Long.valueOf(this.userBean.getMemberid()), this.getAnchorid(), this.liveBean.getScid());
    }

    private void loadHeaderHat(String hatMapUrl) {
        // Collects the Fresco image callbacks for the hat image.
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                showFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                showIntermediateImage(id, (ImageInfo) imageInfo);
            }

            // Only a non-null final image reveals the spacer, so a failed or empty load keeps it
            // hidden.
            public void showFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    UserInfoView.this.findViewById(R.id.view_tag_height).setVisibility(View.VISIBLE);
                    QualityInfo quality = imageInfo.getQualityInfo();
                    FLog.d("Final image received! Size %d x %d",
                            "Quality level %d, good enough: %s, full quality: %s",
                            imageInfo.getWidth(),
                            imageInfo.getHeight(),
                            quality.getQuality(),
                            quality.isOfGoodEnoughQuality(),
                            quality.isOfFullQuality());
                }
            }

            public void showIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                FLog.d("Intermediate image received", "onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failure is only logged; the spacer keeps its current visibility.
                FLog.e(getClass(), throwable, "Error loading %s", id);
            }
        };
        // Setting a new controller replaces any earlier hat request on the same view.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(hatMapUrl).build();
        this.headerHatIv.setController(draweeController);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBean) {
        if (eventBean != null && eventBean.getId() == 819) {
            refreshPrivateChatState();
        }
    }

    /**
     * 根据主播的拉黑状态设置私信按钮
     */
    private void refreshPrivateChatState() {
        // Uses the same rule as the chat branch of onClick. When the anchor has blacklisted the
        // viewer and this card shows the anchor, the label is marked selected and drawn in a
        // lighter color. Otherwise it is unselected with darker text.
        if (this.liveBean != null) {
            if (this.liveBean.getIsblack() == 1 && this.liveBean.getMemberid() == this.userBean.getMemberid()) {
                this.privateChatTv.setSelected(true);
                this.privateChatTv.setTextColor(0xFFEEEEEE);
            } else {
                this.privateChatTv.setSelected(false);
                this.privateChatTv.setTextColor(0xFF666666);
            }
        }
    }

    private String getAnchorid() {
        // Returns an empty string when the viewer is the anchor, and otherwise the anchor's member
        // id as decimal text. For example, anchor 1024 seen by any other member gives "1024".
        return this.liveBean.getMemberid() == MemberBean.getInstance().getMemberid() ? "" : this.liveBean.getMemberid() + "";
    }

    private void showBlockConfirm() {
        // Confirming dismisses the dialog, then blocks the user and reports the event. Cancel only
        // dismisses.
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                this.dismiss();
                UserInfoView.this.blockUser();
                UmengReporter.reportToUmeng(UserInfoView.this.context, "publish_block", "publish_block");
            }

            @Override
            public void onCancel() {
                this.dismiss();
            }
        };
        confirmDialog.show();
        // The message is set after show().
        confirmDialog.setMessage("是否拉黑该用户");
    }


    /**
     * 取消场控
     */
    private void cancelControl() {
        // On success both the cached roomMember and the button label go back to "not a
        // controller", so the next tap on settingBtn takes the set-control path. The server
        // message is shown as a toast either way.
        CancelControlRequest cancelControlRequest = new CancelControlRequest() {
            @Override
            public void onResult(boolean success, String message, String data) {
                super.onResult(success, message, data);
                if (success) {
                    UserInfoView.this.roomMember.setIscontrol(0);
                    settingBtn.setText("设为场控");
                }
                Toast.makeText(UserInfoView.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
        // The member id is sent as a decimal string, together with the room scid.
        cancelControlRequest.cancelControl(this.userBean.getMemberid() + "", this.liveBean.getScid());
    }
    
    /**
     * 设置成为场控
     */
    private void setControl() {
        // Mirror of cancelControl: on success the cached state becomes 1 and the label switches to
        // "cancel control", so the next tap asks for confirmation first.
        new SetControlTask() {
            @Override
            public void handleResult(boolean success, String message, Map<Long, Integer> map) {
                super.handleResult(success, message, map);
                if (success) {
                    UserInfoView.this.roomMember.setIscontrol(1);
                    settingBtn.setText("取消场控");
                }
                Toast.makeText(UserInfoView.this.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }.request(this.userBean.getMemberid() + "", this.liveBean.getScid());
    }

    private void showCancelControlConfirm() {
        // Confirming reports the event, starts the cancel request and then closes the dialog.
        // Cancel only closes it.
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                UmengReporter.reportToUmeng(UserInfoView.this.context, "publish_controlcancle", "publish_controlcancle");
                UserInfoView.this.cancelControl();
                this.dismiss();
            }

            @Override
            public void onCancel() {
                this.dismiss();
            }
        };
        confirmDialog.show();
        confirmDialog.setMessage("是否取消TA的场控权限");
    }

}
