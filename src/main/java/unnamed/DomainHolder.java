package unnamed;

import android.net.Uri;

/**
 * 接口域名的域名部分 (含端口), 取自 ShareUrls.devHostUrl; 首次读取时 Application.initBaseUrl 已设置该地址
 */
public class DomainHolder {

    public static String shareDomain = Uri.parse(ShareUrls.devHostUrl).getEncodedAuthority();
}
