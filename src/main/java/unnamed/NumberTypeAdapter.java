package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 数字字段的解析: 服务端可能把数字写成字符串, 空串按 0 处理; null 不赋值
 */
public abstract class NumberTypeAdapter<T extends Number> extends TypeAdapter<T> {

    protected abstract T convert(BigDecimal value);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString().trim();
        return convert(text.length() == 0 ? BigDecimal.ZERO : new BigDecimal(text));
    }
}
