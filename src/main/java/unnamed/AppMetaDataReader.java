/*
 * Looks up a named value in the app's manifest meta-data and returns it as text, or an empty
 * string when the value is absent or the lookup throws.
 */
package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaDataReader {
	private Application application;

	public AppMetaDataReader(Application application) {
		this.application = application;
	}

	public String readMetaData(String name) {
		String metaData = "";
		try {
			ApplicationInfo appInfo = application.getApplicationContext().getPackageManager()
					.getApplicationInfo(application.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get(name) != null) {
				// String values pass through unchanged; anything else is read with getInt, so an
				// integer becomes its decimal text and other types give "0".
				metaData = appInfo.metaData.get(name) instanceof String ? appInfo.metaData.getString(name) : appInfo.metaData.getInt(name) + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}
}
