package unnamed;

/**
 * 广告 SDK 的一次 http 响应
 */
public class Response {
    private final int statusCode;
    private final String message;
    private final String body;
    private final long time;

    public Response(int statusCode, String message, String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
        this.time = System.currentTimeMillis();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    /**
     * 收到响应的时间
     */
    public long getTime() {
        return time;
    }
}
