package unnamed;

/**
 * 同一个主题，作为分类，有不同的滤镜层数
 *
 */
public class AssetCategory {

    /*
     * [共通]滤镜主题名称
     */
    public static final String[] THEME_NAMES = {"Empty", "Xkx", "FUGU", "BaiYe", "BiKong",
            "RiXi", "QingTou", "WenYi", "GanLanShu", "BingChuan", "NuanYang",
            "SenLin","LiZi","LoMo","KeLeiSiTe"};

    /**
     * [共通]MV 主题 (效果类型 5)
     */
    public static final int MUSIC_VIDEO = 5;

    /**
     * 滤镜层数
     */
    public static int[] LEVEL_COUNTS = {2, 2, 2, 2, 2, 2, 2, 2};
}
