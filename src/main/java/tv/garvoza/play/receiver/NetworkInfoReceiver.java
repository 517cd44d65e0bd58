/*
 * Watches connectivity broadcasts, reduces the Wi-Fi and mobile states to mobile only, Wi-Fi only
 * or neither, and posts a matching NetworkStatusEventBean on the default EventBus. When a single
 * link comes up after no link was up, it also requests the app config and, if the config enables
 * it, starts GetNGBServer with the returned URL list. lastState ties the calls together: onReceive
 * resets it on full disconnection, and onNetworkStateChanged refetches only when it changes.
 */
package tv.garvoza.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.play.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.service.GetNGBServer;

import unnamed.AppConfigRequest;
import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络状态的广播接收器
 */
public class NetworkInfoReceiver extends BroadcastReceiver {

    /**
     * Holds CONNECTED after either single-link case and DISCONNECTED after the no-link case, so
     * moving straight from Wi-Fi to mobile does not refetch; only a connect that follows a
     * disconnect does.
     */
    private NetworkInfo.State lastState;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so the asynchronous config callback can build and start the service intent.
        this.context = context;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return;
            }
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null) {
                return;
            }
            NetworkInfo.State wifiState = wifiInfo.getState();
            NetworkInfo gprsInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsInfo == null) {
                return;
            }
            NetworkInfo.State mobileState = gprsInfo.getState();
            // When both links are connected no branch matches, so nothing is posted and lastState
            // stays as it was.
            if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED == mobileState) {
                onNetworkStateChanged(mobileState);
                EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.MOBILE));
            } else if (wifiState != null && mobileState != null && State.CONNECTED == wifiState && State.CONNECTED != mobileState) {
                onNetworkStateChanged(wifiState);
                EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.WIFI));

            } else if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED != mobileState) {
                lastState = State.DISCONNECTED;
                EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.NON));
            }
        }
    }

    private void onNetworkStateChanged(NetworkInfo.State state) {
        if (state != lastState) {
            lastState = state;
            fetchNgbConfig();
        }
    }

    private void fetchNgbConfig() {
        new AppConfigRequest() {
            @Override
            public void onResult(boolean isSuccess, String message, APPConfigBean data) {
                super.onResult(isSuccess, message, data);
                if (isSuccess) {
                    if (data != null) {
                        // The service starts only for an enable flag of exactly 1 with a non-null
                        // URL list; a failed request or any other value does nothing.
                        if (data.getWs_ngb_enable() == 1 && data.getWs_play_urls() != null) {
                            Intent intent = new Intent(context, GetNGBServer.class);
                            intent.putStringArrayListExtra("urls", data.getWs_play_urls());
                            context.startService(intent);
                        }
                    }
                }
            }
        }.buildQuery();
    }
}
