package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeUtil {

	private static DisplayMetrics getMetrics(final Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		return dm;
	}

	public static String getScreenSize(final Context context) {
		DisplayMetrics dm = getMetrics(context);

		// Formatted as width*height, e.g. "1080*1920".
		return (dm.widthPixels + "*" + dm.heightPixels);
	}

	public static int getScreenWidth(final Context context) {
		DisplayMetrics dm = getMetrics(context);
		return dm.widthPixels;
	}

	public static int getScreenHeight(final Context context) {
		DisplayMetrics dm = getMetrics(context);
		return dm.heightPixels;
	}

	public static float getScreenDensity(final Context context) {

		DisplayMetrics dm = getMetrics(context);

		// The density scale factor, e.g. 480 dpi / 160 = 3.0.
		return dm.density;
	}


	
}
