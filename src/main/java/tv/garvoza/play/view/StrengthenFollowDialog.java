package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import unnamed.FollowCallback;
import unnamed.DarkToastUtil;
import unnamed.VipViewHelper;

/**
 * 观看 30 秒后仍未关注主播时弹出的关注提示：主播头像和关注按钮.
 */
public class StrengthenFollowDialog extends BaseDialogView {

    private View panel;
    private SimpleDraweeView avatarView;
    private ImageView vipView;
    private long memberId;

    public StrengthenFollowDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_strengthen_follow, this);
        panel = findViewById(R.id.follow_panel);
        avatarView = (SimpleDraweeView) findViewById(R.id.follow_avatar);
        vipView = (ImageView) findViewById(R.id.follow_vip);
        findViewById(R.id.follow_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        findViewById(R.id.follow_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setInfo(String avatar, int ytypevt, long memberId) {
        this.memberId = memberId;
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }
        VipViewHelper.bindVipIcon(vipView, ytypevt);
    }

    private void follow() {
        new FollowCallback() {
            @Override
            public void handleResult(boolean success, String desc, Map<Long, Integer> userToState) {
                if (success) {
                    FollowEventBean bean = new FollowEventBean();
                    bean.setMember(memberId);
                    bean.setFocus(1);
                    EventBus.getDefault().post(bean);
                } else {
                    DarkToastUtil.showToast(getContext(), desc);
                }
            }
        }.follow(memberId);
        dismiss();
    }

    @Override
    protected Animator getEnterAnim() {
        return ObjectAnimator.ofFloat(null, TRANSLATION_Y, getMeasuredHeight(), 0).setDuration(300);
    }

    @Override
    protected Object getEnterAnimView() {
        return panel;
    }

    @Override
    protected Animator getExitAnim() {
        return ObjectAnimator.ofFloat(null, TRANSLATION_Y, 0, getMeasuredHeight()).setDuration(300);
    }

    @Override
    protected Object getExitAnimView() {
        return panel;
    }
}
