package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xkxlibrary.activity.AnchoWatchListActivity;
import com.yixia.xkxlibrary.activity.PayActivity;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

/**
 * 直播页面打开应用的页面: 充值、个人主页、守护榜和直播分享弹窗
 */
public class ProfileNavigator {

    /**
     * 充值
     */
    public void open(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    /**
     * 用户的个人主页
     */
    public void open(Context context, MemberBean member) {
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        intent.putExtra("memberid", String.valueOf(member.getMemberid()));
        intent.putExtra("memberavatar", member.getAvatar());
        intent.putExtra("membernickname", member.getNickname());
        context.startActivity(intent);
    }

    /**
     * 主播的守护榜
     *
     * @param scid 直播中时为直播的 scid, 否则为 ""
     */
    public void showGuardianList(Context context, long memberId, String nickname, String scid) {
        Intent intent = new Intent(context, AnchoWatchListActivity.class);
        intent.putExtra("memberId", String.valueOf(memberId));
        intent.putExtra("name", nickname);
        intent.putExtra("canJump", true);
        intent.putExtra("scid", scid);
        context.startActivity(intent);
    }

    public void share(Context context, LiveBean liveBean, LiveShareBean shareInfo) {
        share(context, liveBean, shareInfo, 0);
    }

    /**
     * 直播分享弹窗. 图片和播放地址由配置中的模板把 "{scid}" 换成直播的 scid 得到;
     * 没有播放地址、封面或下载地址时弹窗直接关闭.
     *
     * @param shareInfo 各平台的分享文案, 可为 null
     */
    public void share(Context context, LiveBean liveBean, LiveShareBean shareInfo, int type) {
        APPConfigBean config = APPConfigBean.getInstance();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity"));
        intent.putExtra("title", "一直播");
        intent.putExtra("YZB_ID", new AppMetaData(SXBaseApplication.getInstance()).getMetaDataInt("YZB_ID"));
        intent.putExtra("covers", liveBean.getCovers() != null ? liveBean.getCovers().getB() : null);
        intent.putExtra("nickname", liveBean.getNickname());
        intent.putExtra("livePictureUrl", fillScid(config.getLive_picture_url(), liveBean.getScid()));
        intent.putExtra("livePlayUrl", fillScid(config.getLive_play_url(), liveBean.getScid()));
        intent.putExtra("downloadUrl", config.getDownload_url());
        if (shareInfo != null) {
            intent.putExtra("weibo_tv", shareInfo.getWeibo());
            intent.putExtra("weixin_tv", shareInfo.getWeixin());
            intent.putExtra("weixinCircle_tv", shareInfo.getWeixinCircle());
            intent.putExtra("qq_tv", shareInfo.getQq());
            intent.putExtra("qZone_tv", shareInfo.getqZone());
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private static String fillScid(String template, String scid) {
        return TextUtils.isEmpty(template) ? template : template.replace("{scid}", String.valueOf(scid));
    }
}
