package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of SDK clients, keyed by {@code sdkInfo.getKey()}.
 */
public final class SdkRegistry {

    private static final SdkRegistry instance = new SdkRegistry();
    /**
     * One client per sdkInfo key. Access goes through the synchronized getOrCreate.
     */
    private final Map<String, BaseClassLoader> instancesByKey =
            new HashMap<String, BaseClassLoader>();

    private SdkRegistry() {
    }

    public static SdkRegistry getInstance() {
        return instance;
    }

    /**
     * Get or lazily create the SDK client for the given SDK metadata.
     *
     * @return The cached or newly created client; null if creation failed.
     * @throws Exception When sdkInfo or context is invalid.
     */
    final synchronized BaseClassLoader getOrCreate(Context context, DexIdentity sdkInfo) throws Exception {
        // Both secret and key must be non-empty, or an exception is thrown.
        boolean valid =
                sdkInfo != null
                        && !TextUtils.isEmpty(sdkInfo.getSecret())
                        && !TextUtils.isEmpty(sdkInfo.getKey());
        if (!valid || context == null) {
            throw new Exception("sdkInfo or context referance is null");
        }
        String key = sdkInfo.getKey();
        BaseClassLoader client = instancesByKey.get(key);
        if (client == null) {//create new instance
            try {
                // The application context is stored so the cached client does not hold the
                // caller's context.
                client = new SdkClient(context.getApplicationContext(), sdkInfo, true);
                // The client is cached only after initialize succeeds, so a failed
                // initialization is attempted again on a later call.
                SdkInitializer.initialize(context, sdkInfo);
                instancesByKey.put(key, client);
            } catch (Throwable throwable) {
                // creation or initialization failed; nothing is cached
                client = null;
            }
        }
        // Null when the constructor or initialization threw.
        return client;
    }
}
