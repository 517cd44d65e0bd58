package unnamed;

/**
 * 视频播放地址的有效期判断
 */
public class ExpiryChecker {

    /**
     * @param expirationTime 地址过期时间 (秒), 0 为未给出
     * @return 已给出且已到期时为 true
     */
    public static boolean isExpired(long expirationTime) {
        return expirationTime > 0 && System.currentTimeMillis() >= expirationTime * 1000;
    }
}
