package unnamed;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 第三方 SDK 的初始化, 由 BaseApplication.initThirdPartySdks 调用. 直播模块的页面用 Fresco 加载图片,
 * 它在这里按 FrescoConfig 的配置初始化一次.
 */
public class SdkInitializer {

    public void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            FrescoConfig.initFresco(context);
        }
    }
}
