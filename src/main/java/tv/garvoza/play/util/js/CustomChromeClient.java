package tv.garvoza.play.util.js;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 把 injectedCls 的 public static 方法以 injectedName 这个 js 对象交给网页调用：
 * 网页里 injectedName.method(a, b) 经 prompt 传到 onJsPrompt，再调用同名同参数个数的方法，
 * 方法第一个参数为 Context 时传入构造时的 context。
 */
public class CustomChromeClient extends WebChromeClient {

    private String injectedName;
    private Class<?> injectedCls;
    private Context context;
    private boolean injected;

    public CustomChromeClient(String injectedName, Class<?> injectedCls, Context context) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 新页面开始加载时重新注入
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(buildInjectJs());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            Object ret = invoke(call.getString("method"), call.optJSONArray("args"));
            result.confirm(ret == null ? "" : String.valueOf(ret));
        } catch (Exception e) {
            e.printStackTrace();
            result.confirm("");
        }
        return true;
    }

    private String buildInjectJs() {
        JSONArray names = new JSONArray();
        for (Method method : injectedCls.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                names.put(method.getName());
            }
        }
        return "javascript:(function(){var o=window." + injectedName + "=window." + injectedName + "||{};"
                + "var m=" + names + ";for(var i=0;i<m.length;i++){(function(n){o[n]=function(){"
                + "return prompt(JSON.stringify({method:n,args:Array.prototype.slice.call(arguments)}));};})(m[i]);}})()";
    }

    private Object invoke(String name, JSONArray args) throws Exception {
        int count = args == null ? 0 : args.length();
        for (Method method : injectedCls.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            int offset = types.length > 0 && types[0] == Context.class ? 1 : 0;
            if (types.length - offset != count) {
                continue;
            }
            Object[] values = new Object[types.length];
            if (offset == 1) {
                values[0] = context;
            }
            for (int i = 0; i < count; i++) {
                values[i + offset] = convert(args.get(i), types[i + offset]);
            }
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(name);
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(String.valueOf(value));
        } else if (type == String.class) {
            return value == JSONObject.NULL ? null : String.valueOf(value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
