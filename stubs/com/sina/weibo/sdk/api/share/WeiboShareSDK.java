/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves.
 * The API it makes answers as on a device without the Weibo client: not installed, no share API,
 * nothing registered or sent, and no answer from the client in any intent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoClientShareAPI();
    }

    private static class NoClientShareAPI implements IWeiboShareAPI {

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        /**
         * -1: no client, so no API level.
         */
        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
