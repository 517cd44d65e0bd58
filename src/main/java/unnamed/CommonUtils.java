/*
 * Collects static helpers. They cover null-tolerant Gson lookups that return null instead of
 * throwing on missing, JSON-null or wrongly typed nodes, and package, process and connectivity
 * queries through the platform managers. They also clean cached voice files against the recently
 * used list, AES-encrypt login and openid query strings, and read screen width and format
 * distances. The only shared state is the public screenWidth field, which getScreenWidth writes.
 * Voice cleanup runs in two steps: cleanUnusedVoiceFiles loads the models to keep and hands them
 * to cleanVoiceFiles, which walks the directory tree.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用方法类
 */
public class CommonUtils {

	/**
	 * 获取屏幕像素密度
	 */
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 从Json中获取指定节点的JsonObject并返回
	 */
	public static JsonObject getJsonObject(JsonObject group, String key) {
		JsonElement jsonElement = group;
		// The early return covers a null group, an absent key and an explicit JSON null, so
		// getAsJsonObject is only reached on a real node; a primitive or array under the key also
		// yields null rather than an exception.
		if (group == null || group.get(key) == null
				|| group.get(key).isJsonNull()) {
			return null;
		} else {
			jsonElement = group.get(key);
			return jsonElement.isJsonObject() ? jsonElement.getAsJsonObject()
					: null;
		}
	}

	public static String getJsonString(JsonObject jsonObject, String key) {
		if (jsonObject == null || jsonObject.get(key) == null
				|| jsonObject.get(key).isJsonNull()) {
			return null;
		}
		// Numbers and booleans come back as their text, e.g. 12 becomes "12"; an object under the
		// key makes getAsString throw instead of returning null.
		return jsonObject.get(key).getAsString();
	}

	public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
		if (jsonObject == null || jsonObject.isJsonNull()
				|| jsonObject.get(key) == null) {
			return null;
		}
		// The JSON-null and type checks run after the presence check, so a key holding a string
		// gives null rather than an exception from getAsJsonArray.
		return (jsonObject.get(key).isJsonNull()
				|| !jsonObject.get(key).isJsonArray() ? null : jsonObject
				.getAsJsonArray(key));
	}

	public static JsonArray asJsonArray(JsonElement val) {
		JsonElement group = val;
		if (group == null || group.isJsonNull()) {
			return null;
		} else {
			return group.isJsonArray() ? group.getAsJsonArray() : null;
		}
	}

	public static JsonObject asJsonObject(JsonElement val) {
		JsonElement group = val;
		if (group == null || group.isJsonNull()) {
			return null;
		} else {
			return group.isJsonObject() ? group.getAsJsonObject() : null;
		}
	}

	/**
	 * 获取指定包名的编译版本号(versionCode)，获取失败时返回0
	 */
	public static int getVersionCode(Context context, String pkgName)
			throws Exception {
		int versionCode = 0;
		// Failures such as an unknown package are caught and printed here, so callers get 0 rather
		// than the declared exception.
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					pkgName, 0);
			versionCode = pkgInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 判断指定包名对应程序是否安装。
	 * 
	 * @param pkgName
	 *            包名
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		// Builds the list of installed package names and tests membership; null entries are
		// skipped, and a null list from the system leaves the result false.
		List<PackageInfo> pkgInfos = context.getPackageManager()
				.getInstalledPackages(0);
		boolean isInstalled = false;
		if (pkgInfos != null) {
			List<String> pkgNames = new ArrayList<String>();
			for (int i = 0; i < pkgInfos.size(); i++) {
				if (pkgInfos.get(i) == null) {
					continue;
				}
				pkgNames.add(pkgInfos.get(i).packageName);
			}
			if (pkgNames.contains(pkgName)) {
				isInstalled = true;
			} else {
				isInstalled = false;
			}
		}
		return isInstalled;
	}

	/**
	 * 通过PID获取进程名称
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am
				.getRunningAppProcesses();
		// Returns null both when the system gives no process list and when no running process has
		// this pid.
		if (appProcessInfos == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcessInfos) {
			if (runningAppProcessInfo.pid == pid) {
				return runningAppProcessInfo.processName;
			}
		}
		return null;
	}

	/**
	 * 检测网络是否正常
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// No active network and a network that exists but is not connected both report false.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Deletes every file under path that none of the recently used voice models refers to; a null
	 * or empty path does nothing.
	 */
	public static void cleanUnusedVoiceFiles(String path) {
		if (path != null && path.length() > 0) {
			List<VoiceModel> recentUsedVoiceModels = VoiceModelStore
					.loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
			File dir = new File(path);
			cleanVoiceFiles(dir, recentUsedVoiceModels);
		}
	}

	public static void cleanVoiceFiles(File dir, List<VoiceModel> voices) {

		if (dir != null && dir.exists() && dir.isDirectory()) {

			File[] files = dir.listFiles();

			int filesLength = files.length;
			int voiceSize = voices.size();

			for (int i = 0; i < filesLength; i++) {
				File f = files[i];
				if (f.isDirectory()) {
					// Subdirectories are searched recursively, except any whose name ends with
					// "fonts", which is left untouched with all its contents.
					if (f.getName().endsWith("fonts")) {
						continue;
					} else {
						cleanVoiceFiles(f, voices);
					}
				} else {
					// With an empty keep list every file is deleted outright.
					if (!(voiceSize != 0)) {
						f.delete();
						continue;
					}

					boolean isDeleteVoice = true;
					for (int j = 0; j < voiceSize; j++) {
						VoiceModel voiceModel = voices.get(j);
						if (voiceModel != null) {
							String videoFileName = voiceModel.videoFileName;
							String voiceFileName = voiceModel.voiceFileName;
							// A file is kept when its name is contained in a model's voice or
							// video file name, e.g. "a.mp3" is kept by a model whose voiceFileName
							// is "v/a.mp3".
							if ((!TextUtils.isEmpty(voiceFileName)
									&& voiceFileName.contains(f.getName()))
									|| (!TextUtils.isEmpty(videoFileName) && videoFileName
											.contains(f.getName()))) {
								isDeleteVoice = false;
								break;
							}
						}
					}
					if (isDeleteVoice) {
						f.delete();
					}
				}
			}
		}
	}

	public static void deleteVoiceModelFiles(String path,
			List<VoiceModel> voiceModels, VoiceModelStore.VoiceModelCallback callback) {
		// Files are located by plain concatenation of path and file name, so path must end with a
		// separator; a null or empty path, a null list or a null callback makes the call do
		// nothing.
		if (path == null || path.length() <= 0) {
			return;
		}

		if (voiceModels == null) {
			return;
		}

		if (callback == null) {
			return;
		}

		for(int i = 0; i < voiceModels.size(); i++) {
			VoiceModel voiceModel = voiceModels.get(i);
			if (voiceModel == null) {
				continue;
			}

			// The video file is removed only when named and present, and its outcome is not
			// reported to the callback.
			if (!TextUtils.isEmpty(voiceModel.videoFileName)) {
				File videoFile = new File(path + voiceModel.videoFileName);
				if (videoFile != null && videoFile.exists()) {
					videoFile.delete();
				}
			}

			// The voice outcome is reported per model: code 1000 when the file is already missing,
			// onVoiceModelSelected after a successful delete, code 1001 when delete fails.
			File voiceFile = new File(path + voiceModel.voiceFileName);
			if (voiceFile != null) {
				if (!voiceFile.exists()) {
					callback.onVoiceModelChanged(1000, voiceModel);
					continue;
				}
				
				boolean deleteResult = voiceFile.delete();
				if (deleteResult) {
					callback.onVoiceModelSelected(voiceModel);
				} else {
					callback.onVoiceModelChanged(1001, voiceModel);
				}
			}
		}
	}

	/**
	 * 用户名加密
	 */
	public static String encryptLogin(String userName, String pwd) {
		// Builds a query string such as loginname=u&password=p and encrypts it; an encryption
		// failure is swallowed and the empty string is returned.
		StringBuilder sb = new StringBuilder();
		sb.append("loginname=").append(userName);
		sb.append("&password=").append(pwd);
		String encryptPArgs = "";
		try {
			encryptPArgs = AesCipher.encrypt("<ENCRYPTION_KEY>", sb.toString());
		} catch (Exception e) {
		}
		return encryptPArgs;
	}

	/**
	 * openid参数加密
	 */
	public static String encryptOpenIdParams(String openId, String accessToken) {
		// Same scheme as encryptLogin with openid and token fields; an empty result means
		// encryption failed.
		StringBuilder sb = new StringBuilder();
		sb.append("openid=").append(openId);
		sb.append("&token=").append(accessToken);
		String encryptPArgs = "";
		try {
			encryptPArgs = AesCipher.encrypt("<ENCRYPTION_KEY>", sb.toString());
		} catch (Exception e) {
		}
		return encryptPArgs;
	}

	/**
	 * 通过正则表达式进行匹配查找
	 * 
	 * @param findAll
	 *            true - 查找部分匹配结果 false - 全文完整匹配
	 */
	public static boolean regexMatch(boolean findAll, String regex,
			String datas) {
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(datas);
		// find accepts a match anywhere, matches needs the whole text: pattern \d+ on "a12" gives
		// true with findAll and false without.
		return findAll ? matcher.find() : matcher.matches();
	}

	public static int getSignatureHash(Context context) {
		int sigCode = 0;
		try {
			// Only the first signing certificate is hashed; an unknown package name leaves 0.
			sigCode = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures[0]
					.hashCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sigCode;
	}

	public static boolean isAndroidVersionSupported() {
		// The minimum SDK level comes from the cache, falling back to 18 when the key is absent or
		// the stored value is empty; a stored "21" on an API 19 device returns false.
		String versionRequired = DataCache.getInstance().getStringOrDefault(
				"KEY_SENSE_AR_SHOW_ANDROID_VERSION", "18");
		int verMinRequired = StringConvertUtils
				.parseInt(TextUtils.isEmpty(versionRequired) ? "18"
						: versionRequired);
		if (Build.VERSION.SDK_INT >= verMinRequired) {
			return true;
		}
		return false;
	}

	/**
	 * Written only by getScreenWidth, which stores the last width it read.
	 */
	public static int screenWidth;

	public static int getScreenWidth() {
		// Returns 0 when the application instance is missing or the window service lookup throws.
		Application context = SXBaseApplication.getInstance();
		if (context != null) {
			try {
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				screenWidth = display.getWidth();
				return screenWidth;
			} catch (Exception e) {

			}
		}
		return 0;
	}

	public static String formatDistance(int value) {
		String result = null;
		// Values over 1000 are shown in kilometres rounded up to one decimal, e.g. 1234 becomes
		// 1.234 then 1.3km; 1000 itself gives 1000m, and values under 100 give a fixed "less than
		// 100m" text.
		if (value > 1000) {
			BigDecimal bigDecimal = BigDecimal.valueOf(value, 3);
			BigDecimal numberOfDecimals = bigDecimal.setScale(1,
					BigDecimal.ROUND_UP);
			result = numberOfDecimals.toString() + "km";
		} else if (value < 100) {
			result = "不足100m";
		} else {
			result = value + "m";
		}
		return StringConvertUtils.valueOf(result);
	}

}
