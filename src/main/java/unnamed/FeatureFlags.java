package unnamed;

/**
 * 直播播放页的功能开关, 由宿主页面设置 (见 VideoPlayActivity.setControlsVisible)
 */
public class FeatureFlags {

    public static boolean showShare = true;
    public static boolean followEnabled = true;
    /** 关注引导 */
    public static boolean strengthenFollowEnabled = true;
    public static boolean giftDisabled = false;
    /** 直播聊天 (评论) */
    public static boolean chatEnabled = true;
    public static boolean privateChatEnabled = true;
    /** 资料卡的个人主页入口 */
    public static boolean homePageEnabled = true;
    /** 结束页的主页入口 */
    public static boolean homeEnabled = true;
    public static boolean blockEnabled = true;
    /** 场控 */
    public static boolean controlEnabled = true;
    public static boolean shopEnabled = true;
}
