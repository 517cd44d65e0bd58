/*
 * Lets the user crop a local image to a square by dragging and pinch-zooming, saves the crop as a
 * JPEG under an external folder and opens a preview screen with that file's path. initTopNav
 * builds the views and configures the crop widget. initData wires the clicks. initListeners reads
 * the intent extras and loads the image, so it depends on cropImageView having been assigned in
 * initTopNav. A first-run guide tip fades in and out once. A "finish" String event on EventBus
 * closes the screen; registration spans onCreate to onDestroy.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.io.File;
import java.io.OutputStream;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ScreenSizeUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.IoUtils;
import unnamed.GuideConfig;
import unnamed.FileUtils;

/**
 * Descriptions:编辑图片
 */
public class EditImageActivity extends SXBaseActivity implements TransformImageView.TransformImageListener {

    // 文件路径
    private String inputPath, outputPath;

    // 返回键
    private ImageView backImageView;
    private TextView tipsText;
    private Button nextButton;

    // 裁剪图片
    private UCropView cropView;
    /**
     * Both are taken from cropView in initTopNav and stay null until then.
     */
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    /**
     * 唤起录制的话题，传递给预览页面
     */
    private String awakeRecordTopic;

    // 动画
    private Animation tipsInAnimation;
    private Animation tipsOutAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that the bus would keep delivering events
        // to this destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        // The fullscreen flag is added before setContentView inflates the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_image);

        backImageView = (ImageView) findViewById(R.id.edit_img_left_imv);
        tipsText = (TextView) findViewById(R.id.edit_img_tips_txt);
        cropView = (UCropView) findViewById(R.id.image_ucrop);
        nextButton = (Button) findViewById(R.id.edit_img_next_btn);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(this);
        cropImageView.setScaleEnabled(true);
        // Only scaling and moving are allowed, so onRotate is left empty.
        cropImageView.setRotateEnabled(false);

        // The alpha byte CC makes the area outside the crop frame mostly opaque.
        overlayView.setDimmedColor(Color.parseColor("#CC1b1b23"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);


        // The tip shows only when isFirstEditImage() is true, and setFirstEditImage(false) is called before it is shown.
        if (GuideConfig.isFirstEditImage()) {
            tipsText.setVisibility(View.VISIBLE);
            GuideConfig.setFirstEditImage(false);
            showTips();
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The activity itself is the listener; onClick tells the two views apart by id.
        backImageView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two handled below do nothing here beyond the superclass handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_img_next_btn:
                cropAndSave();
                break;
            case R.id.edit_img_left_imv:
                finish();
                break;
        }
    }

    @Override
    protected void initListeners() {
        if (getIntent() == null) {
            finish();
        } else {
            // The extra is read as a Serializable and cast, so it must have been put as a String.
            // The topic is only forwarded to the preview screen.
            inputPath = (String) getIntent().getSerializableExtra("input");
            awakeRecordTopic = (String) getIntent().getExtras().get("APP_AWAKE_RECORD_TOPIC");
            loadImage();
        }
    }

    private void loadImage() {
        // A missing path closes the screen before any Uri is built.
        if (inputPath == null) {
            finish();
            return;
        }
        Uri uri = Uri.fromFile(new File(inputPath));
        if (uri != null) {
            try {
                // Errors thrown here finish the activity; failures reported later arrive through
                // onLoadFailure.
                cropImageView.setImageUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }

        // 设置图片的宽高比
        cropImageView.setTargetAspectRatio(1.0f);
        // With aspect ratio 1.0 and both limits set to the screen width, a 1080 px wide screen
        // yields at most a 1080×1080 crop.
        cropImageView.setMaxResultImageSizeX(ScreenSizeUtil.getScreenWidth(context));
        cropImageView.setMaxResultImageSizeY(ScreenSizeUtil.getScreenWidth(context));
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from the preview, reloads the original image from inputPath.
        loadImage();
    }

    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {

    }

    @Override
    public void onLoadFailure(@NonNull Exception e) {
        // Any load failure closes the screen.
        finish();
    }

    private void cropAndSave() {
        Bitmap bitmap = null;
        OutputStream fileOutputStream = null;
        try {
            // A null crop writes nothing and leaves the user on this screen.
            bitmap = cropImageView.cropImage();
            if (bitmap != null) {
                String parent = FileUtils.joinExternalPath("xiaokaxiu");
                // The name is the parent folder, a slash, the current milliseconds and "crop.jpg".
                // outputPath is overwritten on every tap.
                outputPath = parent + "/" + System.currentTimeMillis() + "crop.jpg";

                fileOutputStream = getContentResolver().openOutputStream(Uri.fromFile(new File(outputPath)));
                // JPEG at quality 100; the stream is closed in finally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putExtra("path", outputPath);
                intent.putExtra("APP_AWAKE_RECORD_TOPIC", awakeRecordTopic);
                // Only the path is passed on, so recycling the bitmap in finally does not affect
                // the preview.
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while cropping, opening the file or writing closes this screen.
            finish();
        } finally {
            if (fileOutputStream != null) {
                IoUtils.closeQuietly(fileOutputStream);
            }
            if (bitmap != null) {
                // Frees the pixel memory; the bitmap must not be used after this.
                bitmap.recycle();
            }
        }
    }

    /**
     * 显示引导
     */

    private void showTips() {
        // Guards against the tip view not having been found.
        if (tipsText != null) {
            startTipsAnimation();
        }
    }

    private void startTipsAnimation() {
        // Both animations are loaded once and reused on later calls.
        if (tipsInAnimation == null) {
            tipsInAnimation = AnimationUtils.loadAnimation(context, R.anim.sensear_action_tips_in);
            tipsInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tipsText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The end of the fade-in starts the fade-out, whose end hides the text, so the
                    // tip plays in, then out, then disappears.
                    tipsText.startAnimation(tipsOutAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (tipsOutAnimation == null) {
            tipsOutAnimation = AnimationUtils.loadAnimation(context, R.anim.sensear_action_tips_out);
            tipsOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipsText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        tipsText.startAnimation(tipsInAnimation);
    }

    /**
     * 结束当前界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String mString) {
        // Every String posted on the bus arrives here; only the exact text "finish" closes the
        // screen.
        if (mString.equals("finish")) {
            Log.e("FINISH_EVENT", "EditImageActivity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass teardown so no event reaches the activity once it is
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
