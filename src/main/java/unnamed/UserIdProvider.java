/*
 * Supplies a per-install user id through a lazily created singleton that is always the default
 * implementation. init must run before getUserId returns anything useful. It reads the id from app
 * preferences, or on first run derives one and stores it asynchronously; until then readUserId
 * gives an empty string. Later init calls return at once because of the initialized flag.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public abstract class UserIdProvider {

	private static volatile UserIdProvider instance;

	public static UserIdProvider getInstance() {
		// The volatile field with a second null check inside the lock ensures only one instance is
		// created and other threads see it fully built.
		if (instance == null) {
			synchronized (UserIdProvider.class) {
				if (instance == null) {
					instance = new DefaultUserIdProvider();
				}
			}
		}
		return instance;
	}

	public static String getUserId() {
		return getInstance().readUserId();
	}

	public abstract UserIdProvider init(Context context);

	public abstract String readUserId();

	static class DefaultUserIdProvider extends UserIdProvider {

		private final String userIdKey = "key_user_id";

		private String userId;
		private boolean initialized = false;

		private DefaultUserIdProvider() {
		}

		@Override
		public UserIdProvider init(Context context) {
			if (!initialized) {
				initialized = true;
				AppPreferences appPreferences = AppPreferences.getDefault();
				appPreferences.init(context.getApplicationContext());
				synchronized (userIdKey) {
					userId = appPreferences.getString(userIdKey, "");
					if (TextUtils.isEmpty(userId)) {
						userId = generateUserId(context.getApplicationContext());
						appPreferences.putStringAsync(userIdKey, userId);
					}
				}
			}
			return this;
		}

		private String generateUserId(Context context) {
			// The id is the MD5 of the first available of mac, imei, serial number or a random
			// UUID, each prefixed with its source name; only the UUID case differs between calls,
			// so the stored value keeps it fixed.
			StringBuilder sb = new StringBuilder();
			String oldDeviceId = null;
			String mac = ScreenUtil.getMacAddress((Application) context.getApplicationContext());
			if (!TextUtils.isEmpty(mac)) {
				sb.append("mac").append(mac);
				oldDeviceId = FileNameUtils.md5(sb.toString());
			} else {
				String imei = AdDeviceInfo.Hardware.getImei(context);
				if (!TextUtils.isEmpty(imei)) {
					sb.append("imei").append(imei);
					oldDeviceId = FileNameUtils.md5(sb.toString());
				} else {
					String sn = AdDeviceInfo.Hardware.getSerialNumber(context);
					if (!TextUtils.isEmpty(sn)) {
						sb.append("sn").append(sn);
						oldDeviceId = FileNameUtils.md5(sb.toString());
					} else {
						String uuid = UUID.randomUUID().toString();
						sb.append("id").append(uuid);
						oldDeviceId = FileNameUtils.md5(sb.toString());
					}
				}
			}
			return oldDeviceId;
		}

		@Override
		public String readUserId() {
			return userId == null ? "" : userId;
		}
	}
}
