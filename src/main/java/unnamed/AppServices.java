/*
 * Groups app-wide start-up and shutdown steps as static helpers: loading the native library,
 * setting up networking and preferences, and starting or stopping background services.
 * startNgbService first asks for the app config and starts the NGB service only from within the
 * config reply.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.service.GetNGBServer;

/**
 * 网络、本地服务初始化
 */
public class AppServices {

    static {
        // Runs once when the class is first used; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("garvoza");
    }

    /**
     * 网络、本地偏好设置等
     *
     * @param application
     */
    public static void initApplication(Application application) {
        try {
            // A failure in network setup is printed and swallowed, so preferences and player setup
            // still run.
            AsyncRequest.init(application); //网络相关初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceHelper.init(application.getApplicationContext());
        VideoPlayActivity.setControlsVisible(true);
    }

    /**
     * 停止聊天页服务
     *
     * @param context
     */
    public static void stopChatService(Context context) {
        context.stopService(new Intent(context, ChatService.class));
    }

    /**
     * 启动聊天页主播礼物服务
     *
     * @param context
     */
    public static void startGiftService(Context context) {
        context.startService(new Intent(context, DownloadGiftServer.class));
    }

    /**
     * 启动NGB 服务
     *
     * @param context
     */
    public static void startNgbService(final Context context) {
        AppConfigRequest request = new AppConfigRequest() {
            @Override
            public void onResult(boolean isStorageMode, String response, APPConfigBean result) {
                super.onResult(isStorageMode, response, result);
                Message msg = Message.obtain();
                // The service starts only for a storage-mode reply that is non-null, has
                // ws_ngb_enable set to 1 and a non-null URL list, which is passed on as the "urls"
                // extra.
                if (isStorageMode && result != null && result.getWs_ngb_enable() == 1 && result.getWs_play_urls() != null) {
                    Intent it = new Intent(context, GetNGBServer.class);
                    it.putStringArrayListExtra("urls", result.getWs_play_urls());
                    context.startService(it);
                }
            }
        };

        // The query is built here; its reply arrives in the overridden onResult above.
        request.buildQuery();
    }

    /**
     * 应用登出时的逻辑
     *
     * @param context
     */
    public static void logoutMember(Context context) {
        // Member state is cleared first, then the chat service is stopped.
        MemberBean.logout();
        stopChatService(context);
    }

    /**
     * @param context
     */
    public static void checkUpdate(Context context) {
        // Only the gift table is cleared here.
        GiftDao.getInstance(context).clear(); //清空礼物表数据
    }
}
