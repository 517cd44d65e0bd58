package unnamed;

/**
 * 广告请求异常: 地址或参数无效时, 请求不会发出
 */
public class AdException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdException(String message) {
        super(message);
    }

    public AdException(String message, Throwable cause) {
        super(message, cause);
    }
}
