/*
 * Splits an int into four big-endian bytes. For example, 258 gives {0, 0, 1, 2}, and negative
 * values keep their two's-complement bytes.
 */
package unnamed;

public class ByteUtil {
    public static byte[] toBytes(int res) {
        // 一个int由4个字节构成 一个字节占8个bit
        byte[] targets = new byte[4];
        targets[3] = (byte) (res % 256); // 最低位（最右边的字节）
        targets[2] = (byte) ((res >>= 8) % 256); // 次低位
        targets[1] = (byte) ((res >>= 8) % 256); // 次高位
        targets[0] = (byte) ((res >> 8) % 256); // 最高位
        return targets;
    }
}
