package unnamed;

/**
 * 广告服务器错误码的说明
 */
class ErrorMessages {

    static String getMessage(int code) {
        return "广告请求失败, 错误码: " + code;
    }
}
