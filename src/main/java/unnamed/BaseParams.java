/*
 * Holds three annotated parameter fields (b1 text, b2 type and b3 count) with final accessors,
 * plus two static helpers that build query fragments. buildTextParam hands a one-entry map to
 * UrlBuilder, while buildTypeParam concatenates "b2=" and the number itself. Until a setter runs,
 * type is -1 and count is 1.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseParams {

    @Param(key = "b1", length = 6)
    private String text;

    @Param(key = "b2", length = 2)
    private int type = -1;

    @Param(key = "b3", length = 2)
    private int count = 1;

    /**
     * 组装参数b1
     */
    public static String buildTextParam(String text) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("b1", text);
        // The single b1 entry goes through UrlBuilder rather than being appended by hand.
        return UrlBuilder.build(param);
    }

    /**
     * 组装参数b2
     */
    public static String buildTypeParam(int s) {
        StringBuilder sb = new StringBuilder();
        try {
            // For example, s = 3 gives "b2=3", and the default type of -1 would give "b2=-1".
            sb.append("b2=").append(s);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setCount(int s) {
        this.count = s;
    }

    public final int getCount() {
        return count;
    }
}
