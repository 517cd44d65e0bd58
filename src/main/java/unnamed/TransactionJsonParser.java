/*
 * Converts a JSON string into a NetTransationBean with a new default Gson; malformed JSON makes
 * Gson throw JsonSyntaxException to the caller.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.NetTransationBean;

public class TransactionJsonParser {
    public static NetTransationBean parse(String data) {
        Type type = new TypeToken<NetTransationBean>() {}.getType();
        return new Gson().fromJson(data, type);
    }
}
