/*
 * Supplies identifiers for the device: the telephony device ID or subscriber ID when the platform
 * returns one, and a new random token otherwise. Both getters catch any exception from the lookup,
 * such as a missing permission, and fall back to generateRandomId. A failed or empty lookup
 * therefore gives a different value on each call instead of a stable one.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

public class DeviceIds {

    /**
     * Packs four ints big-endian into 16 bytes: seconds since the epoch, the low 32 bits of
     * nanoTime, and two Random values. It Base64-encodes them without line breaks, which gives a
     * 24-character padded string.
     */
    public static final String generateRandomId() {
        final int i1 = (int) (System.currentTimeMillis() / 1000);
        final int i2 = (int) System.nanoTime();
        final int i3 = new Random().nextInt();
        final int i4 = new Random().nextInt();
        final byte[] bytes1 = ByteUtil.toBytes(i1);
        final byte[] bytes2 = ByteUtil.toBytes(i2);
        final byte[] bytes3 = ByteUtil.toBytes(i3);
        final byte[] bytes4 = ByteUtil.toBytes(i4);
        final byte[] merged = new byte[16];
        System.arraycopy(bytes1, 0, merged, 0, 4);
        System.arraycopy(bytes2, 0, merged, 4, 4);
        System.arraycopy(bytes3, 0, merged, 8, 4);
        System.arraycopy(bytes4, 0, merged, 12, 4);
        return Base64.encodeToString(merged, Base64.NO_WRAP);
    }

    public static String getDeviceId(final Context context) {
        String ret = null;
        try {
            if (context != null) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    ret = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
        }

        // ret is still null here when the context or the telephony service is missing, or when the
        // lookup threw.
        if (CommonStringUtils.isEmpty(ret)) {
            return generateRandomId();
        }
        return ret;
    }

    public static String getSubscriberId(final Context context) {
        String ret = null;
        try {
            if (context != null) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    ret = tm.getSubscriberId();
                }
            }
        } catch (Exception e) {
        }
        if (CommonStringUtils.isEmpty(ret)) {
            return generateRandomId();
        }
        return ret;
    }

}
