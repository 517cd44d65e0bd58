package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.Arrays;

import tv.garvoza.play.bean.GiftBean;

/**
 * 读取已下载的礼物帧（礼物目录下以 giftid 命名的文件夹，按文件名排序）组成帧动画.
 */
public class GiftFrameLoader {

    private final Context context;

    public GiftFrameLoader(Context context) {
        this.context = context;
    }

    /**
     * 在后台线程调用. 没有帧时返回的动画帧数为 0.
     *
     * @param gift    礼物，animationtime 为整个动画的毫秒数
     * @param giftDir 礼物资源目录
     */
    public AnimationDrawable load(GiftBean gift, File giftDir) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(true);
        File[] frames = new File(giftDir, String.valueOf(gift.getGiftid())).listFiles();
        if (frames == null || frames.length == 0) {
            return animation;
        }
        Arrays.sort(frames);
        int duration = Math.max(gift.getAnimationtime() / frames.length, 1);
        for (File frame : frames) {
            Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
            if (bitmap != null) {
                animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), duration);
            }
        }
        return animation;
    }
}
