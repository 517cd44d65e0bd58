package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Response;

/**
 * Process-wide singleton. Each getInstance call replaces the context, so the latest caller's
 * context is used.
 */
public class HardwareInfo {
	private Context context;

	private Map<String, Object> info;

	private static HardwareInfo instance;

	public static HardwareInfo getInstance(Context mContext) {

		if (instance == null) {
			instance = new HardwareInfo();
		}
		instance.context = mContext;
		return instance;
	}

	@SuppressWarnings("unchecked")
	public void collect() {
		Type type = new TypeToken<Map<String, Object>>() {
		}.getType();
		// An empty cache string makes Gson return null, hence the fallback. Cached numbers come
		// back as Double, so 4 reads back as 4.0.
		info = new Gson().fromJson(getCachedData(), type);
		if (info == null)
			info = new HashMap<String, Object>();

		collectBuildInfo();
		collectCpuArch();
		collectCpuCores();
		collectCpuSerial();
		collectCpuVendorId();
		collectBaseBand();
		collectMemory();
		collectRoot();
		collectWifiList();
		collectInnerIp();
		collectPropDevice();
		collectAppList();
		collectSensors();
		collectOrientation();
		collectDebugFlag();
		collectSimState();

		saveToPrefs();
		// Runs on its own thread once the map is saved. It reloads the saved map, adds client_ip
		// and saves again.
		collectClientIp();

	}

	private void collectBuildInfo() {

		Map<String, Object> buildInfo = new HashMap<String, Object>();

		buildInfo.put("brand", Build.BRAND);
		buildInfo.put("manufacturer", Build.MANUFACTURER);
		buildInfo.put("product", Build.PRODUCT);
		buildInfo.put("board", Build.BOARD);
		buildInfo.put("bootloader", Build.BOOTLOADER);

		buildInfo.put("cpu_abi", Build.CPU_ABI);
		buildInfo.put("cpu_abi2", Build.CPU_ABI2);
		buildInfo.put("device", Build.DEVICE);

		buildInfo.put("desplay", Build.DISPLAY);
		buildInfo.put("fingerpring", Build.FINGERPRINT);
		buildInfo.put("hardware", Build.HARDWARE);
		buildInfo.put("host", Build.HOST);
		buildInfo.put("id", Build.ID);

		buildInfo.put("model", Build.MODEL);
		buildInfo.put("radio", Build.RADIO);
		buildInfo.put("serial", Build.SERIAL);
		buildInfo.put("tags", Build.TAGS);
		buildInfo.put("time", Build.TIME);

		buildInfo.put("type", Build.TYPE);
		buildInfo.put("unkonwn", Build.UNKNOWN);
		buildInfo.put("user", Build.USER);

		buildInfo.put("v_codename", Build.VERSION.CODENAME);
		buildInfo.put("v_incermental", Build.VERSION.INCREMENTAL);
		buildInfo.put("v_release", Build.VERSION.RELEASE);
		buildInfo.put("v_sdk", Build.VERSION.SDK); // a string
		buildInfo.put("v_sdk_int", Build.VERSION.SDK_INT); // SDK_INT

		if (info != null)
			info.put("build", buildInfo);

	}

	private void collectCpuArch() {
		String[] arcs = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			arcs = Build.SUPPORTED_ABIS;
		} else {
			arcs = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
		}

		StringBuilder sBuilder = new StringBuilder();
		for (String arc : arcs) {
			// Every ABI is followed by a comma, e.g. "arm64-v8a,armeabi-v7a,".
			sBuilder.append(arc).append(',');
		}

		if (info != null)
			info.put("cpu_arch", sBuilder);

	}

	private void collectCpuVendorId() {
		if (info != null)
			info.put("cpu_vendor_id", Build.HARDWARE);

	}

	private void collectCpuCores() {
		int cores = 0;
		try {
			class CpuCoreFilter implements FileFilter {

				@Override
				public boolean accept(File pathname) {
					String path = pathname.getName();
					// Only single-digit names match. This skips entries like cpufreq and cpuidle,
					// and the count is at most 10.
					return Pattern.matches("cpu[0-9]", path);
				}
			}

			File cpuDir = new File("/sys/devices/system/cpu/");
			File[] cpus = cpuDir.listFiles(new CpuCoreFilter());
			cores = cpus.length;

		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to one core when the directory cannot be listed.
			cores = 1; // default num
		} finally {
			if (info != null)
				info.put("cpu_cores", cores);
		}

	}

	private void collectCpuSerial() {

		// The sixteen-zero default is kept when no "Serial" line appears in the first 99 lines.
		String str, valueSerial = "0000000000000000";
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Serial") > -1) {
						// Takes the text after the first colon and trims it, so "Serial\t: abc"
						// gives "abc".
						valueSerial = str.substring(str.indexOf(":") + 1,
								str.length()).trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (info != null)
				info.put("cpu_serial", valueSerial);

		}

	}

	private void collectBaseBand() {

		try {
			// The class is reached only by reflection. Any failure leaves base_band at its cached
			// value.
			Class clz = Class.forName("android.os.SystemProperties");
			Object obj = clz.newInstance();
			java.lang.reflect.Method get = clz.getMethod("get", String.class,
					String.class);
			Object baseBand = get.invoke(obj, "gsm.version.baseband",
					"no message");
			if (info != null)
				info.put("base_band", baseBand);
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("deprecation")
	private void collectMemory() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();

		// This is total capacity of the data partition, not free space: 4096-byte blocks ×
		// 1,000,000 blocks = 4,096,000,000 bytes.
		if (info != null)
			info.put("memory_capacity", blockSize * blockCount);

	}

	private void collectRoot() {
		if (info != null)
			info.put("is_root", isRooted());
	}

	/**
	 * 检测手机是否root，只能起到辅助作用
	 */
	public static boolean isRooted() {
		// Either check finding an executable su is enough.
		return hasSuInPaths() || hasSuInPath();
	}

	/**
	 * 检测以下路径是否有su
	 */
	private static boolean hasSuInPaths() {

		String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/",
				"/sbin/", "/vendor/bin/" };

		File f = null;
		try {
			for (int i = 0; i < paths.length; i++) {
				f = new File(paths[i] + "su");
				if (f != null && f.exists() && f.canExecute()) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 检测path路径中是否含有su命令
	 */
	private static boolean hasSuInPath() {
		List<String> pathDirs = getPathDirs();
		File f = null;
		try {
			for (int i = 0; i < pathDirs.size(); i++) {
				f = new File(pathDirs.get(i), "su");
				System.out.println("f.getAbsolutePath():" + f.getAbsolutePath());
				if (f != null && f.exists() && f.canExecute()) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	private static List<String> getPathDirs() {
		String path = System.getenv("PATH");
		String[] pathEntries = path.split(":");
		List<String> pathDirs = Arrays.asList(pathEntries);
		return pathDirs;
	}

	private void collectWifiList() {
		if (context == null)
			return;
		if (ContextCompat.checkSelfPermission(context,
				"android.permission-group.LOCATION") == PackageManager.PERMISSION_DENIED)
			return;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) wifiManager
				.getScanResults();

		if (info != null)
			info.put("wifi_list", scanResults);
	}

	private void collectClientIp() {
		new Thread() {
			public void run() {
				try {
					Response response ;
					response = OkHttpHelper.getInstance().postForm(
							"http://pv.sohu.com/cityjson?ie=utf-8",
							new HashMap<String, String>());
					if (response.isSuccessful()) {
						String content = response.body().string();
						response.close();
						content = content.substring(
								content.indexOf("{"), content
										.lastIndexOf("}") + 1);
						if(content!=null){
							try {
								JSONObject jsonObject = new JSONObject(content);
								String clientIp = jsonObject.optString("cip");
								Type type = new TypeToken<Map<String, Object>>() {
								}.getType();
								info = new Gson().fromJson(getCachedData(),
										type);
								if (info == null)
									info = new HashMap<String, Object>();
								info.put("client_ip", clientIp);
								if (context != null) {
									SharedPreferences sp = context
											.getSharedPreferences("xkx_hardware", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("data",
											new Gson().toJson(info));
									editor.apply();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}							
						
					} else {
						response.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
		}.start();

	}

	private void collectInnerIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Each non-loopback address overwrites inner_ip, so the last one enumerated
					// wins, and it may be IPv6.
					if (!inetAddress.isLoopbackAddress()) {
						if (info != null)
							info.put("inner_ip", inetAddress.getHostAddress()
									.toString());
					}
				}
			}
		} catch (SocketException ex) {
			System.err.print("error");
		}
	}

	private void collectPropDevice() {

		if (info != null) {
			info.put("prop_device", Build.DEVICE);
			info.put("prop_model", Build.MODEL);
			info.put("prop_name", Build.PRODUCT);
		}

	}

	private void collectAppList() {
		if (context == null)
			return;

		final PackageManager pm = context.getPackageManager();
		// get a list of launcher apps.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);

		List<String> appNames = new ArrayList<String>();
		for (ResolveInfo ri : appList) {
			appNames.add(ri.activityInfo.applicationInfo.loadLabel(pm)
					.toString());
		}

		if (info != null)
			info.put("app_list", appNames);

	}

	@SuppressWarnings("deprecation")
	private void collectSensors() {
		if (context == null)
			return;

		SensorManager manager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> gravitySensor = manager
				.getSensorList(Sensor.TYPE_GRAVITY);
		List<Sensor> gyroSensor = manager.getSensorList(Sensor.TYPE_ORIENTATION);
		List<Sensor> accelerometerSensor = manager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (info != null) {
			// Each flag is true when at least one sensor of that type exists. gyro_status is based
			// on TYPE_ORIENTATION.
			info.put("gravity_sensor",
					gravitySensor == null || gravitySensor.size() == 0 ? false
							: true);
			info.put("gyro_status", gyroSensor == null || gyroSensor.size() == 0 ? false
					: true);
			info.put("acceleration_sensor", accelerometerSensor == null
					|| accelerometerSensor.size() == 0 ? false : true);
		}			

	}

	private void collectOrientation() {
		if (context == null || info == null)
			return;
		
		// Landscape is stored as 1 and portrait as 0. Any other value leaves the cached key
		// unchanged.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			info.put("orientation", 1);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			info.put("orientation", 0);
		}
		
	}

	private void collectDebugFlag() {
		if (context == null)
			return;
		int flag = Settings.Secure.getInt(context.getContentResolver(),
				Settings.Secure.ADB_ENABLED, 0);
		
		if (info != null)
			info.put("is_debug", flag > 0 ? 1 : 0);
	}

	private void collectSimState() {
		if (context == null)
			return;
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
			return;
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simNumber = tm.getSimSerialNumber();
		
		if (info != null)	
			info.put("is_have_sim", TextUtils.isEmpty(simNumber) ? 0 : 1);
	}

	private void saveToPrefs() {
		if (context == null)
			return;

		SharedPreferences sp = context.getSharedPreferences("xkx_hardware", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
         
		editor.putString("data", new Gson().toJson(info));
		// commit writes synchronously, so the data is stored when collect returns. The background
		// IP update uses apply instead.
		editor.commit();
		
	}

	/**
	 * Returns "" when there is no context or nothing is stored.
	 */
	public String getCachedData() {
		String str = "";
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("xkx_hardware", Context.MODE_PRIVATE);
			if (sp != null) {
				str = sp.getString("data","");
			}
		}
		Logger.debug("HardWareDevice = " + str);
		return str;
	}

}
