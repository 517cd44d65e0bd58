/*
 * Hashes a string's default-charset bytes with MD5 and returns 32 lowercase hex digits, or an
 * empty string when hashing fails.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Util {
    /**
     * 计算字符串的md5
     */
    public static String md5(String pwd) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组更新摘要
            md.update(pwd.getBytes());
            // 进行哈希计算并返回结果
            byte[] res = md.digest();
            // 此类表示不可变的任意精度的整数
            BigInteger dig = new BigInteger(1, res);
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f gives 31
            // digits and gets one "0" prepended here.
            String result = dig.toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
            return result;
        } catch (Exception e) {
        }
        // Reached only when the catch swallows an exception, including the NullPointerException
        // from a null input.
        return "";
    }
}
