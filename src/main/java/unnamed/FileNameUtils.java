/*
 * Turns a string into a 32-character uppercase hexadecimal MD5 digest for use as a name. md5
 * returns a fixed name for null or empty input instead of hashing; otherwise it feeds the string's
 * bytes to the nested digest. The digest keeps four chaining words and a 64-byte buffer: update
 * appends bytes and runs processBlock on each full block, and finish pads, appends the bit length
 * and writes the state out little-endian. Each Md5Digest is single-use, because digestHex calls
 * finish, which feeds more data through update, so a second call returns a different string.
 */
package unnamed;

public class FileNameUtils {
    /**
     * Returned unhashed by md5 for null or empty input; the String constructor of Md5Digest
     * substitutes the same value but hashes it.
     */
    private static final String DEFAULT_NAME = "null";

    public static String md5(String string) {
        if (string == null || string.equals("")) {
            return DEFAULT_NAME;
        }
        // Constructing with the string already hashes its bytes; digestHex then only pads and
        // formats.
        String md5Name = new Md5Digest(string).digestHex();
        return md5Name;
    }

    static class Md5Digest {
        /**
         * Four 32-bit chaining values kept in longs; only their low 32 bits count, since every
         * step truncates or masks.
         */
        private long[] state;
        /**
         * Input length in bits: count[0] accumulates it and count[1] receives the high part;
         * finish encodes the low 32 bits of each as the 8-byte length.
         */
        private long[] count;
        /**
         * Holds the unprocessed tail of the input, always fewer than 64 bytes between calls.
         */
        private byte[] buffer;
        private byte[] digest;
        /**
         * Uppercase digits, so every digest string uses A to F rather than a to f.
         */
        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        /**
         * finish passes a prefix of this 64-byte table to update as padding; only the first entry
         * is nonzero.
         */
        final byte[] padding = new byte[] { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0 };
        /**
         * Rotate amounts per step, four per round, used in A B C D order and repeated four times
         * within each round.
         */
        final int shift1A = 7, shift1B = 12, shift1C = 17, shift1D = 22;
        final int shift2A = 5, shift2B = 9, shift2C = 14, shift2D = 20;
        final int shift3A = 4, shift3B = 11, shift3C = 16, shift3D = 23;
        final int shift4A = 6, shift4B = 10, shift4C = 15, shift4D = 21;

        /**
         * Allocates the working arrays and loads the starting state; any update must come after
         * this.
         */
        Md5Digest() {
            state = new long[4];
            count = new long[2];
            buffer = new byte[64];
            digest = new byte[16];
            resetState();
        }

        /**
         * Hashes the whole array at once; a null array throws from the length access.
         */
        Md5Digest(byte[] p_abData) {
            this();
            update(p_abData, p_abData.length);
        }

        Md5Digest(String string) {
            // Repeats md5's null and empty substitution, so constructing directly gives the same
            // digest md5 would for those inputs; getBytes uses the platform default charset.
            this(((string == null || string.equals("")) ? DEFAULT_NAME : string).getBytes());
        }

        String digestHex() {
            // finish completes the last block and fills digest; each of its 16 bytes becomes two
            // hex characters, giving 32 characters.
            finish();
            StringBuilder hexBuffer = new StringBuilder();
            for (byte b : digest) {
                hexBuffer.append(byteToHex(b));
            }
            return hexBuffer.toString();
        }

        private void resetState() {
            // Zero length and the fixed starting chaining values; digests depend on these being
            // exact.
            count[0] = (long) 0;
            count[1] = (long) 0;
            state[0] = 0x67452301L;
            state[1] = 0xEFCDAB89L;
            state[2] = 0x98BADCFEL;
            state[3] = 0x10325476L;
        }

        private long funcF(long x, long y, long z) {
            // Per bit, takes y where x is 1 and z where x is 0; XOR with all ones acts as a
            // bitwise NOT on the long.
            return (x & y) | ((x ^ 0xFFFFFFFFFFFFFFFFL) & z);
        }

        private long funcG(long x, long y, long z) {
            // Per bit, takes x where z is 1 and y where z is 0.
            return (x & z) | (y & (z ^ 0xFFFFFFFFFFFFFFFFL));
        }

        private long funcH(long x, long y, long z) {
            // Per-bit parity of the three inputs.
            return (x ^ y ^ z);
        }

        private long funcI(long x, long y, long z) {
            // y XOR (x OR NOT z); upper bits set by the NOT are dropped by the int cast in
            // roundII.
            return (y ^ (x | (z ^ 0xFFFFFFFFFFFFFFFFL)));
        }

        private long roundFF(long a, long b, long c, long d, long x, long s, long ac) {
            // The sum is cut to 32 bits by the int cast, then rotated left by s inside 32 bits,
            // with >>> filling from bit 31; for s = 7, bit 31 of the sum lands in bit 6. Adding b
            // happens in long arithmetic, so the result may carry above 32 bits, which later int
            // casts and encodeLongs discard.
            long tempa = (int) (a + funcF(b, c, d) + x + ac);
            return (b + (((int) tempa << (int) s) | ((int) tempa >>> (int) (32 - s))));
        }

        private long roundGG(long a, long b, long c, long d, long x, long s, long ac) {
            // Same truncate, rotate and add step as roundFF, mixing with funcG.
            long tempa = (int) (a + funcG(b, c, d) + x + ac);
            return (b + (((int) tempa << (int) s) | ((int) tempa >>> (int) (32 - s))));
        }

        private long roundHH(long a, long b, long c, long d, long x, long s, long ac) {
            // Same step as roundFF, mixing with funcH.
            long tempa = (int) (a + funcH(b, c, d) + x + ac);
            return (b + (((int) tempa << (int) s) | ((int) tempa >>> (int) (32 - s))));
        }

        private long roundII(long a, long b, long c, long d, long x, long s, long ac) {
            // Same step as roundFF, mixing with funcI.
            long tempa = (int) (a + funcI(b, c, d) + x + ac);
            return (b + (((int) tempa << (int) s) | ((int) tempa >>> (int) (32 - s))));
        }

        void update(byte[] p_abData, int p_nLen) {
            int i, j;
            byte abData[] = new byte[64];

            // j is the number of bytes already buffered, recovered from the bit count as (bits /
            // 8) mod 64.
            j = (int) (count[0] >>> 3) & 0x3F;
            // Adds the input length in bits to count[0]; count[1] is incremented when the updated
            // value compares below the added amount, and also receives p_nLen >>> 29 next.
            if ((count[0] += (p_nLen << 3)) < (p_nLen << 3)) {
                ++count[1];
            }

            count[1] += (p_nLen >>> 29);
            i = 64 - j;
            // Only input reaching the end of the buffer triggers processing. Example: j = 60,
            // p_nLen = 100: 4 bytes complete the buffer, one block is processed from input offsets
            // 4 to 67, and 32 bytes (68 to 99) are buffered from offset 0.
            if (p_nLen >= i) {
                System.arraycopy(p_abData, 0, buffer, j, i);
                processBlock(buffer);

                // i + 63 < p_nLen means at least 64 bytes remain from i, so only whole blocks are
                // processed straight from the input.
                while (i + 63 < p_nLen) {
                    System.arraycopy(p_abData, i, abData, 0, 64);
                    processBlock(abData);
                    i = i + 64;
                }
                j = 0;
            } else {
                // Input too short to fill the buffer is appended whole after the j buffered bytes.
                i = 0;
            }

            // The remainder is always under 64 bytes, so it fits in the buffer.
            System.arraycopy(p_abData, i, buffer, j, p_nLen - i);
        }

        private void finish() {
            byte abData[] = new byte[8];

            // The length is captured before padding, since the padding updates change count; low
            // word first, little-endian.
            encodeLongs(abData, count, 8);

            int nIdx = (int) (count[0] >>> 3) & 0x3F;
            // Pads the buffered count to 56 mod 64, leaving room for the 8 length bytes: 3
            // buffered bytes get 53 padding bytes, and 60 get 60, since 60 + 60 = 120 = 64 + 56.
            int nPad = (nIdx < 56) ? (56 - nIdx) : (120 - nIdx);

            update(padding, nPad);
            // The length completes exactly one final block, so the buffer is empty when state is
            // encoded.
            update(abData, 8);
            encodeLongs(digest, state, 16);
        }

        /**
         * Decodes 64 bytes into 16 little-endian words, runs four rounds of 16 steps, each round
         * with its own mixing function, word order and per-step constants, and adds the result
         * into state. Changing any constant, shift or word index changes every digest and so every
         * name derived from one.
         */
        private void processBlock(byte data[]) {
            long a = state[0];
            long b = state[1];
            long c = state[2];
            long d = state[3];
            long ox[] = new long[16];

            decodeBytes(ox, data, 64);

            a = roundFF(a, b, c, d, ox[0], shift1A, 0xD76AA478L); /* 1 */
            d = roundFF(d, a, b, c, ox[1], shift1B, 0xE8C7B756L); /* 2 */
            c = roundFF(c, d, a, b, ox[2], shift1C, 0x242070DBL); /* 3 */
            b = roundFF(b, c, d, a, ox[3], shift1D, 0xC1BDCEEEL); /* 4 */
            a = roundFF(a, b, c, d, ox[4], shift1A, 0xF57C0FAFL); /* 5 */
            d = roundFF(d, a, b, c, ox[5], shift1B, 0x4787C62AL); /* 6 */
            c = roundFF(c, d, a, b, ox[6], shift1C, 0xA8304613L); /* 7 */
            b = roundFF(b, c, d, a, ox[7], shift1D, 0xFD469501L); /* 8 */
            a = roundFF(a, b, c, d, ox[8], shift1A, 0x698098D8L); /* 9 */
            d = roundFF(d, a, b, c, ox[9], shift1B, 0x8B44F7AFL); /* 10 */
            c = roundFF(c, d, a, b, ox[10], shift1C, 0xFFFF5BB1L); /* 11 */
            b = roundFF(b, c, d, a, ox[11], shift1D, 0x895CD7BEL); /* 12 */
            a = roundFF(a, b, c, d, ox[12], shift1A, 0x6B901122L); /* 13 */
            d = roundFF(d, a, b, c, ox[13], shift1B, 0xFD987193L); /* 14 */
            c = roundFF(c, d, a, b, ox[14], shift1C, 0xA679438EL); /* 15 */
            b = roundFF(b, c, d, a, ox[15], shift1D, 0x49B40821L); /* 16 */

            a = roundGG(a, b, c, d, ox[1], shift2A, 0xF61E2562L); /* 17 */
            d = roundGG(d, a, b, c, ox[6], shift2B, 0xC040B340L); /* 18 */
            c = roundGG(c, d, a, b, ox[11], shift2C, 0x265E5A51L); /* 19 */
            b = roundGG(b, c, d, a, ox[0], shift2D, 0xE9B6C7AAL); /* 20 */
            a = roundGG(a, b, c, d, ox[5], shift2A, 0xD62F105DL); /* 21 */
            d = roundGG(d, a, b, c, ox[10], shift2B, 0x02441453L); /* 22 */
            c = roundGG(c, d, a, b, ox[15], shift2C, 0xD8A1E681L); /* 23 */
            b = roundGG(b, c, d, a, ox[4], shift2D, 0xE7D3FBC8L); /* 24 */
            a = roundGG(a, b, c, d, ox[9], shift2A, 0x21E1CDE6L); /* 25 */
            d = roundGG(d, a, b, c, ox[14], shift2B, 0xC33707D6L); /* 26 */
            c = roundGG(c, d, a, b, ox[3], shift2C, 0xF4D50D87L); /* 27 */
            b = roundGG(b, c, d, a, ox[8], shift2D, 0x455A14EDL); /* 28 */
            a = roundGG(a, b, c, d, ox[13], shift2A, 0xA9E3E905L); /* 29 */
            d = roundGG(d, a, b, c, ox[2], shift2B, 0xFCEFA3F8L); /* 30 */
            c = roundGG(c, d, a, b, ox[7], shift2C, 0x676F02D9L); /* 31 */
            b = roundGG(b, c, d, a, ox[12], shift2D, 0x8D2A4C8AL); /* 32 */

            a = roundHH(a, b, c, d, ox[5], shift3A, 0xFFFA3942L); /* 33 */
            d = roundHH(d, a, b, c, ox[8], shift3B, 0x8771F681L); /* 34 */
            c = roundHH(c, d, a, b, ox[11], shift3C, 0x6D9D6122L); /* 35 */
            b = roundHH(b, c, d, a, ox[14], shift3D, 0xFDE5380CL); /* 36 */
            a = roundHH(a, b, c, d, ox[1], shift3A, 0xA4BEEA44L); /* 37 */
            d = roundHH(d, a, b, c, ox[4], shift3B, 0x4BDECFA9L); /* 38 */
            c = roundHH(c, d, a, b, ox[7], shift3C, 0xF6BB4B60L); /* 39 */
            b = roundHH(b, c, d, a, ox[10], shift3D, 0xBEBFBC70L); /* 40 */
            a = roundHH(a, b, c, d, ox[13], shift3A, 0x289B7EC6L); /* 41 */
            d = roundHH(d, a, b, c, ox[0], shift3B, 0xEAA127FAL); /* 42 */
            c = roundHH(c, d, a, b, ox[3], shift3C, 0xD4EF3085L); /* 43 */
            b = roundHH(b, c, d, a, ox[6], shift3D, 0x04881D05L); /* 44 */
            a = roundHH(a, b, c, d, ox[9], shift3A, 0xD9D4D039L); /* 45 */
            d = roundHH(d, a, b, c, ox[12], shift3B, 0xE6DB99E5L); /* 46 */
            c = roundHH(c, d, a, b, ox[15], shift3C, 0x1FA27CF8L); /* 47 */
            b = roundHH(b, c, d, a, ox[2], shift3D, 0xC4AC5665L); /* 48 */

            a = roundII(a, b, c, d, ox[0], shift4A, 0xF4292244L); /* 49 */
            d = roundII(d, a, b, c, ox[7], shift4B, 0x432AFF97L); /* 50 */
            c = roundII(c, d, a, b, ox[14], shift4C, 0xAB9423A7L); /* 51 */
            b = roundII(b, c, d, a, ox[5], shift4D, 0xFC93A039L); /* 52 */
            a = roundII(a, b, c, d, ox[12], shift4A, 0x655B59C3L); /* 53 */
            d = roundII(d, a, b, c, ox[3], shift4B, 0x8F0CCC92L); /* 54 */
            c = roundII(c, d, a, b, ox[10], shift4C, 0xFFEFF47DL); /* 55 */
            b = roundII(b, c, d, a, ox[1], shift4D, 0x85845DD1L); /* 56 */
            a = roundII(a, b, c, d, ox[8], shift4A, 0x6FA87E4FL); /* 57 */
            d = roundII(d, a, b, c, ox[15], shift4B, 0xFE2CE6E0L); /* 58 */
            c = roundII(c, d, a, b, ox[6], shift4C, 0xA3014314L); /* 59 */
            b = roundII(b, c, d, a, ox[13], shift4D, 0x4E0811A1L); /* 60 */
            a = roundII(a, b, c, d, ox[4], shift4A, 0xF7537E82L); /* 61 */
            d = roundII(d, a, b, c, ox[11], shift4B, 0xBD3AF235L); /* 62 */
            c = roundII(c, d, a, b, ox[2], shift4C, 0x2AD7D2BBL); /* 63 */
            b = roundII(b, c, d, a, ox[9], shift4D, 0xEB86D391L); /* 64 */

            // Adding instead of assigning chains this block to all earlier ones; bits above 32 are
            // ignored later.
            state[0] += a;
            state[1] += b;
            state[2] += c;
            state[3] += d;
        }

        /**
         * Writes p_nLen / 4 words as little-endian bytes, keeping the low 32 bits of each;
         * 0x12345678 becomes 78 56 34 12.
         */
        private void encodeLongs(byte[] p_abDst, long p_anSrc[], int p_nLen) {
            int i, j;

            for (i = j = 0; i < p_nLen; i = i + 4, ++j) {
                p_abDst[i] = (byte) (p_anSrc[j] & 0xFF);
                p_abDst[i + 1] = (byte) ((p_anSrc[j] >>> 8) & 0xFF);
                p_abDst[i + 2] = (byte) ((p_anSrc[j] >>> 16) & 0xFF);
                p_abDst[i + 3] = (byte) ((p_anSrc[j] >>> 24) & 0xFF);
            }
        }

        /**
         * Inverse of encodeLongs: four bytes, least significant first, form each word.
         */
        private void decodeBytes(long p_anDst[], byte[] p_abSrc, int p_nLen) {
            int i, j;

            for (i = j = 0; i < p_nLen; i = i + 4, ++j) {
                p_anDst[j] = toUnsigned(p_abSrc[i]) | (toUnsigned(p_abSrc[i + 1]) << 8)
                        | (toUnsigned(p_abSrc[i + 2]) << 16) | (toUnsigned(p_abSrc[i + 3]) << 24);
            }
        }

        /**
         * Maps a signed byte to 0 to 255, so -1 contributes 255 instead of sign-extending into the
         * upper bits; -128 becomes 128.
         */
        private long toUnsigned(byte p_nByte) {
            if (p_nByte < 0) {
                return (long) (p_nByte & 0xFF);
            }

            return (int) p_nByte;
        }

        /**
         * High nibble first; >>> on a byte first promotes it to a sign-extended int, so the 0x0F
         * mask is needed; -1 gives "FF".
         */
        private String byteToHex(byte p_b) {
            char[] ac = new char[2];

            ac[0] = hexChars[(p_b >>> 4) & 0x0F];
            ac[1] = hexChars[p_b & 0x0F];

            return new String(ac);
        }
    }
}
