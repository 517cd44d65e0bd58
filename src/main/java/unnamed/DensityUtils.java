package unnamed;

import android.content.Context;

public class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)。Rounded to the nearest pixel, e.g. 10 dp on a
     * 3.0 density screen gives 30.
     */
    public static int dip2px(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
