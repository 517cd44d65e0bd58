/*
 * Treats null, empty or any-case "null" text as missing.
 */
package unnamed;

public class NullStringUtils {

    public static boolean isEmptyOrNull(String inputStr) {
        return inputStr == null || inputStr.length() == 0 || inputStr.equalsIgnoreCase("null");
    }

}
