/*
 * Reads a named member from a Gson JsonObject, returning null when the object or the member is
 * missing or is JSON null.
 */
package unnamed;

import com.google.gson.JsonObject;

public class JsonHelper {

	public static JsonObject getJsonObject(JsonObject resultJson, String name) {
		if (resultJson != null) {
			if (resultJson.get(name) != null && !resultJson.get(name).isJsonNull() && resultJson.get(name).isJsonObject()) {
				return resultJson.get(name).getAsJsonObject();
			}
		}
		return null;
	}

	public static String getJsonString(JsonObject resultJson, String name) {
		if (resultJson != null) {
			if (resultJson.get(name) != null && !resultJson.get(name).isJsonNull()) {
				// Primitives come back as their text; a nested object value makes Gson throw here.
				return resultJson.get(name).getAsString();
			}
		}
		return null;
	}

}
