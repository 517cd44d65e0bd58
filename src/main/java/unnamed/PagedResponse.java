/*
 * Parses paging and sync fields from a Gson JsonObject into an immutable-from-outside DataModel.
 * Every key is read the same way: a missing key or JSON null falls back to a default, which is 20
 * for "limit" and 0 for the rest. Only some of the fields have getters.
 */
package unnamed;

import com.google.gson.JsonObject;

public class PagedResponse extends DataModel {
    private int page;
    private int limit;
    private int count;
    private int total;
    private long start;
    private long end;

    private long advUptime;

    private long newId;

    private int fail;
    private int exits;
    private long version;

    public long getVersion() {
        return version;
    }

    public int getExits() {

        return exits;
    }

    public long getAdvUptime() {
        return advUptime;
    }

    public long getNewId() {
        return newId;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotal() {
        return total;
    }

    /**
     * A null root gives null rather than an empty object. The declared return type is DataModel,
     * so callers cast to reach the getters.
     */
    public static DataModel parse(JsonObject root) {
        if (root == null) {
            return null;
        }
        PagedResponse response = new PagedResponse();
        // Fields are filled in order, and a value that cannot be read as a number throws. The
        // exception is printed, and the partly filled object is still returned. Fields after the
        // failing key keep the Java default of 0, so a bad "page" leaves limit at 0, not 20.
        try {
            response.page = root.get("page") == null || root.get("page").isJsonNull() ? 0 : root.get("page").getAsInt();
            response.limit = root.get("limit") == null || root.get("limit").isJsonNull() ? 20 : root.get("limit").getAsInt();
            response.count = root.get("count") == null || root.get("count").isJsonNull() ? 0 : root.get("count").getAsInt();
            response.total = root.get("total") == null || root.get("total").isJsonNull() ? 0 : root.get("total").getAsInt();
            response.start = root.get("start") == null || root.get("start").isJsonNull() ? 0 : root.get("start").getAsLong();
            response.end = root.get("end") == null || root.get("end").isJsonNull() ? 0 : root.get("end").getAsLong();

            // The JSON keys here are all lower case ("advuptime", "newid"), unlike the field
            // names.
            response.advUptime = root.get("advuptime") == null || root.get("advuptime").isJsonNull() ? 0 : root.get("advuptime").getAsLong();
            response.newId = root.get("newid") == null || root.get("newid").isJsonNull() ? 0 : root.get("newid").getAsLong();

            response.fail = root.get("fail") == null || root.get("fail").isJsonNull() ? 0 : root.get("fail").getAsInt();
            response.exits = root.get("exits") == null || root.get("exits").isJsonNull() ? 0 : root.get("exits").getAsInt();

            response.version = root.get("version") == null || root.get("version").isJsonNull() ? 0 : root.get("version").getAsLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
