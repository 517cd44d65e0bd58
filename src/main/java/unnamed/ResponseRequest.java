package unnamed;

/**
 * 返回 ResponseBean 的请求：子类在 parseBody 里解析返回的 json，结果交给 onResult，再交给 onFinish
 */
public abstract class ResponseRequest<T> extends JsonRequest<T> {

    @Override
    public void preProcess(String content) {
        parseBody(content);
    }

    public abstract void parseBody(String body);

    @Override
    public void onResult(boolean result, String msg, T data) {
        onFinish(result, msg, data);
    }

    public void onFinish(boolean result, String msg, T data) {
    }
}
