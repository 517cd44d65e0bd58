package unnamed;

import android.graphics.Bitmap;

import com.ksyun.media.streamer.kit.KSYStreamer;

import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.publish.activity.RecordActivity;

/**
 * 主播端推流控制的公共接口：云直播推流、金山推流和连麦推流各自实现用得到的部分，
 * 其余调用什么也不做。由 StreamControllerFactory 按直播类型创建。
 */
public abstract class BaseMikeController {

    /** 推流状态回调，传 null 取消 */
    public void setMessageSender(MessageSender sender) {
    }

    /** 取得相机和录音权限之后，开始预览并推流 */
    public void prepare() {
    }

    /** 金山推流的推流器，其它推流为 null */
    public KSYStreamer getCamera() {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** 网络变化后重新获取推流地址 */
    public void reconnect() {
    }

    public void switchCamera() {
    }

    public void toggleMirror() {
    }

    public void setVolume(float volume) {
    }

    /** 美颜：磨皮 */
    public void enableBeauty(boolean enable) {
    }

    /** 美颜：美白 */
    public void enableWhiten(boolean enable) {
    }

    public void disableBeauty() {
    }

    /** 磨皮程度 0~1 */
    public void setBeautyLevel(float beautyLevel) {
    }

    /** 美白程度 0~1 */
    public void setSlimLevel(float slimLevel) {
    }

    /** 换贴纸 */
    public void setFilter(FaceAnimationEvent event) {
    }

    /** 当前画面，截屏用；取不到时为 null */
    public Bitmap capturePicture() {
        return null;
    }

    /** 连麦进行中时提示并返回 true，这时不能结束直播 */
    public boolean checkMikeActive() {
        return false;
    }

    /** 直播结束时停止推流 */
    public void releaseAll() {
    }

    public void stopIfActive() {
    }

    /** 被拉黑的观众离开连麦 */
    public void onMemberLeft(long memberId) {
    }

    public void showConnDialog(RecordActivity recordActivity, DialogContainerLayout container, ConnMikeDialog dialog) {
    }

    public void onMikeResponse(RecordActivity recordActivity, MoreMikeLiveResponseBean response, ConnMikeDialog dialog) {
    }
}
