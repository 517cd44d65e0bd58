package tv.garvoza.base.util;

/**
 * 接口加密用的密钥（占位，真实密钥不在代码中）
 */
public class ConstantKey {

    private static final String KEY_375 = "<KEY_375>";

    private static final String KEY_563 = "<KEY_563>";

    /**
     * _secdata 的密钥
     */
    public static String getKey375() {
        return KEY_375;
    }

    /**
     * 支付参数 payparams 的密钥
     */
    public static String getKey563() {
        return KEY_563;
    }
}
