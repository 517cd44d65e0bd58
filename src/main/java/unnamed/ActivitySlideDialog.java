/*
 * Shows a promotional dialog for one slide model, with its title, cover image, a close button and
 * a participate button. By the model's type, the participate button opens a web page, the recorder
 * or an event screen, then records an analytics event. The object that show() is called on never
 * displays itself. It keeps the data, builds a second dialog on the same context once, shows that
 * one and then looks up that dialog's views. Both buttons point back to the first object, so
 * onClick reads that object's mData and dismisses the shared instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.model.SlideModel;

public class ActivitySlideDialog extends Dialog implements View.OnClickListener {
    /**
     * The dialog that is actually displayed. It is created on the first show(data) and reused on
     * later calls with fresh data.
     */
    private ActivitySlideDialog instance;
    private TextView activityName;
    private SimpleDraweeView activityImg;
    private ImageView closeImg;
    private Button participateBtn;  //参与
    private Context context;
    private SlideModel mData;

    public ActivitySlideDialog(Context context) {
        super(context, R.style.ImageViewDialog);
        // Tapping outside the dialog cancels it, in addition to the close button.
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    /**
     * 轮播图活动
     */
    public void show(SlideModel data) {
        // With no context or no data nothing happens, and any earlier data and instance are kept.
        if (context == null || data == null) {
            return;
        }
        mData = data;
        if (instance == null) {
            instance = new ActivitySlideDialog(context);
        }
        instance.show();
        // The lookups must run after instance.show(), because showing a Dialog runs its onCreate,
        // which sets the layout; before that the views in bindData do not exist.
        bindData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies every id that bindData and onClick use.
        setContentView(R.layout.dialog_main_fragment);

    }

    private void bindData() {
        if (mData == null) {
            return;
        }
        // Views come from instance, not this, while the listeners are this, so clicks are handled
        // here with this object's mData.
        activityName = (TextView) instance.findViewById(R.id.activity_name_txt);
        activityImg = (SimpleDraweeView) instance.findViewById(R.id.activity_img);
        closeImg = (ImageView) instance.findViewById(R.id.close_img);
        closeImg.setOnClickListener(this);
        participateBtn = (Button) instance.findViewById(R.id.participate_btn);
        participateBtn.setOnClickListener(this);
        activityName.setText(mData.title);
        FrescoImageHelper.setUrl(activityImg, mData.cover);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:   //关闭
                if (instance != null && instance.isShowing()) {
                    instance.dismiss();
                }
                break;
            case R.id.participate_btn:    //参与
                // The dialog closes for every type. Types other than 1, 2, 5 and 6 only close it
                // and record the analytics event.
                instance.dismiss();
                switch (mData.type) {
                    case 1://	跳转h5
                    case 6://	跳转h5
                        // Types 1 and 6 open the web screen only when the link is non-empty,
                        // passing the whole model plus a flag marking the source as a slide.
                        if (mData != null && mData.getSlideWebLink() != null && !"".equals(mData.getSlideWebLink())) {
                            Intent intent = new Intent(context, SlideWebActivity.class);
                            intent.putExtra("slide_model", mData);
                            intent.putExtra("IS_AD_FROM_SLIDE", true);
                            context.startActivity(intent);
                        }
                        break;
                    case 2://	直接跳转录制界面
                        // The following transition call casts context to Activity, so type 2 needs
                        // an Activity context. The recorder screen slides in from the bottom.
                        context.startActivity(new Intent(context, MediaRecorderActivity.class).putExtra("slide_model", mData));
                        ((Activity) context).overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                        break;
                    case 5://	跳转活动页
                        // An eventid of 0 opens nothing.
                        if (mData != null && 0 != mData.eventid) {
                            Intent intent = new Intent(context, EventActivity.class);
                            intent.putExtra("eventid", mData.eventid);
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }

                // Recorded on every participate tap, whatever the type and whether or not a screen
                // opened.
                AnalyticsHelper.recordEvent(context, "JoinActivityBtnClick",
                        "JoinActivityBtnClick");
                break;
            default:
                break;
        }
    }
}
