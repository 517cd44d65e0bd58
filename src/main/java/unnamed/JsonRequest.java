/*
 * Parses response text into ResponseBean<T> with a shared Gson, then onFinish passes the success
 * flag, message and data to handleResult and on to onResult. T is found at runtime from the
 * subclass's generic superclass. Result 4003 clears preferences, replaces the member with an empty
 * one, and posts an EventBus event one second later.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.event.EventBusBean;
import org.greenrobot.eventbus.EventBus;

/**
 * 返回json的请求
 */
public abstract class JsonRequest<T> extends AsyncRequest {

    /**
     * The custom adapters are registered for both primitive and boxed forms, so fields of either
     * kind use them.
     */
    public static final Gson GSON = new GsonBuilder().
            registerTypeAdapter(long.class, new LongTypeAdapter()).
            registerTypeAdapter(Long.class, new LongTypeAdapter()).
            registerTypeAdapter(int.class, new IntTypeAdapter()).
            registerTypeAdapter(Integer.class, new IntTypeAdapter()).
            registerTypeAdapter(float.class, new FloatTypeAdapter()).
            registerTypeAdapter(Float.class, new FloatTypeAdapter()).
            registerTypeAdapter(double.class, new DoubleTypeAdapter()).
            registerTypeAdapter(Double.class, new DoubleTypeAdapter()).
            create();
    /**
     * preProcess may fill this itself, and then Gson parsing is skipped.
     */
    public ResponseBean<T> response;

    public JsonRequest() {
    }

    @Override
    public String getUrl() {
        return String.format("%s%s%s", scheme, host, getApiPath());
    }

    @Override
    public void onResponse(String content) {
        try {
            preProcess(content);
            if (response == null) {
                Type type = TypeToken.getParameterized(ResponseBean.class, dataType()).getType();
                response = GSON.fromJson(content, type);
            }
        } catch (Exception ex) {
            // A parse failure becomes result 0 with a retry message, so the 4003 check and
            // onFinish still have a response to read.
            response = new ResponseBean<>();
            response.setResult(0);
            response.setMsg("访问人数过多，请稍后再试！");
            ex.printStackTrace();
        }
        if (response.getResult() == 4003) {
            PreferenceHelper.getInstance().clear();
            MemberBean.login(new MemberBean());
            // The event is posted from a separate thread after a 1000 ms sleep, not from the
            // request thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // EventBus内下线的通知
                    EventBus.getDefault().post(new EventBusBean(4003, response.getMsg()));
                }
            }.start();
        }
    }

    /**
     * 请求完成后的回调
     */
    @Override
    protected void onFinish() {
        try {
            // Exceptions from handleResult or onResult are printed and go no further.
            handleResult(response.isSuccess(), response.getMsg(), response.getData());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 接口路径，如 "/common/api/config"
     */
    public abstract String getApiPath();

    public abstract void preProcess(String content);

    /**
     * Walks up to the class whose direct superclass is JsonRequest and reads its type argument:
     * class ConfigRequest extends JsonRequest<ConfigBean> yields ConfigBean. A raw subclass, or
     * one that passes its own type variable through, falls back to Object.class, so the data is
     * parsed without a specific class.
     */
    private Type dataType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != null && cls.getSuperclass() != JsonRequest.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (!(arg instanceof TypeVariable)) {
                return arg;
            }
        }
        return Object.class;
    }

    /**
     * Subclasses override either this or onResult; by default the result goes on to onResult.
     */
    public void handleResult(boolean result, String msg, T data) {
        onResult(result, msg, data);
    }

    public void onResult(boolean result, String msg, T data) {
    }

}
