/*
 * Static helpers that read device details from android.os.Build and the app's version name from
 * the PackageManager. isZte builds on getModel, so it matches against the same trimmed model
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceBuildInfo {

	public static String getOsVersion() {
		return BlankTextUtil.nullToEmpty(android.os.Build.VERSION.RELEASE);
	}

	public static boolean isZte() {
		// Matches "zte" anywhere in the lowercased model, so "ZTE Blade" and "nubia-zte" both give
		// true.
		if (getModel().toLowerCase().indexOf("zte") != -1)
			return true;
		return false;
	}
	
	public static String getModel() {
		return BlankTextUtil.trimOrEmpty(android.os.Build.MODEL);
	}

	public static String getManufacturer() {
		return BlankTextUtil.trimOrEmpty(android.os.Build.MANUFACTURER);
	}
	
	/**
	 * application version
	 */
	public static String getAppVersion(Context context) {
		// Stays empty when the package lookup throws NameNotFoundException; otherwise whatever
		// PackageInfo reports is returned as is.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
}
