package tv.garvoza.base.bean;

/**
 * 接口返回的外层结构：{"result":1,"msg":"...","data":{...}}
 */
public class ResponseBean<T> {

    /**
     * 1 表示成功
     */
    private int result;

    private String msg;

    private T data;

    public boolean isSuccess() {
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
