package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * 回放结束时主播正在直播的提示：主播头像、直播标题，可关闭或进入直播.
 */
public class AnchorOnLiveDialog extends FrameLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView titleText;
    private LiveBean bean;
    private ClickListener clickListener;

    public AnchorOnLiveDialog(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_anchor_on_live, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.anchor_avatar);
        nameText = (TextView) findViewById(R.id.anchor_name);
        titleText = (TextView) findViewById(R.id.anchor_live_title);
        findViewById(R.id.anchor_close).setOnClickListener(this);
        findViewById(R.id.anchor_enter_live).setOnClickListener(this);
    }

    public void setBean(LiveBean bean) {
        this.bean = bean;
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            avatarView.setImageURI(Uri.parse(bean.getAvatar()));
        }
        nameText.setText(bean.getNickname());
        titleText.setText(bean.getTitle());
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (v.getId() == R.id.anchor_close) {
            clickListener.onClose();
        } else if (v.getId() == R.id.anchor_enter_live) {
            clickListener.onEnterLive(bean);
        }
    }

    public interface ClickListener {
        void onClose();

        void onEnterLive(LiveBean bean);
    }
}
