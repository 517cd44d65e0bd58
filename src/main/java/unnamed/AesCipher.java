/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding, taking the key from a
 * password and carrying the ciphertext as uppercase hex. encrypt and decrypt both get the key from
 * getRawKey, run the matching byte routine, and convert with bytesToHex or hexToBytes. Either one
 * returns null when any step throws.
 */
package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Both strings are turned into bytes with the platform default charset. A thrown exception is
     * printed and leaves result null, so the method returns null rather than an empty hex string.
     */
    public static String encrypt(final String password, final String text) {
        byte[] result = null;
        try {
            result = encryptBytes(getRawKey(password.getBytes()), text.getBytes());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if(result != null){
            return bytesToHex(result);
        }

        return null;
    }

    /**
     * Any failure returns null and logs nothing. Examples are malformed hex or a padding error in
     * doFinal from a wrong key.
     */
    public static String decrypt(final String password, final String encrpted) {
        String result = null;
        try {
            byte[] clear = decryptBytes(getRawKey(password.getBytes()), hexToBytes(encrpted));
            result = new String(clear);
        } catch (final Exception e) {

        }
        return result;

    }

    /**
     * Seeds a SUN SHA1PRNG with the password bytes before key generation. encrypt and decrypt rely
     * on the same password giving the same 16-byte key here.
     */
    private static byte[] getRawKey(final byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] encryptBytes(final byte[] raw, final byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is fixed at block-size zero bytes and is not sent with the ciphertext, so
        // decryptBytes must build the identical one.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decryptBytes(final byte[] raw, final byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    public static byte[] hexToBytes(final String s) {
        // Reads two characters per byte, and an odd trailing character is ignored. A non-hex pair
        // throws NumberFormatException. Example: "0aFF" gives {10, -1}, because 255 cast to byte
        // is -1.
        final byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            final int index = i * 2;
            final int v = Integer.valueOf(s.substring(index, index + 2), 16).intValue();
            b[i] = (byte) v;
        }
        return b;
    }

    public static String bytesToHex(final byte[] data) {
        if (data == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHex(buf, data[i]);
        }

        return buf.toString();
    }

    private static void appendHex(final StringBuffer buf, final byte b) {
        // Masking after the shift removes the sign extension of negative bytes, so byte -1 gives
        // "FF" and 0x3C gives "3C".
        buf.append("0123456789ABCDEF".charAt(b >> 4 & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));
    }
}
