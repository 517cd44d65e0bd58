package tv.garvoza.play.service;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;

import unnamed.NgbDao;
import unnamed.WsUrlResolver;

/**
 * 解析直播拉流地址的服务: 对 "urls" 中的每个地址向网宿查询可用的 ip, 存入 NgbDao,
 * 播放时 (LiveStreamPlayFragment) 用这些 ip 替换地址中的域名
 */
public class GetNGBServer extends IntentService {

    public GetNGBServer() {
        super("GetNGBServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> urls = intent == null ? null : intent.getStringArrayListExtra("urls");
        if (urls == null) {
            return;
        }
        final NgbDao dao = new NgbDao(getApplicationContext());
        // 网络变化后旧的 ip 可能不可用, 全部重新解析
        dao.clearAll();
        for (final String url : urls) {
            new WsUrlResolver() {
                @Override
                public void onResolved(boolean success, String[] hosts) {
                    if (success) {
                        dao.insertValues(url, hosts);
                    }
                }
            }.resolve(url);
        }
    }
}
