package unnamed;

/**
 * 进度条上的一段颜色: 占整条的百分比和颜色资源
 */
public class SeekBarColor {
    /** 0 到 100 */
    public float percent;
    public int colorRes;
}
