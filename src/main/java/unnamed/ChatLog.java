/*
 * Prints tagged info and error lines to standard output, but only while the static enabled flag is
 * true.
 */
package unnamed;

public class ChatLog {
    public static boolean enabled = false;

    public static void info(String str) {
        if (enabled) {
            System.out.println("[INFO] ChatLib:" + str);
        }
    }
    public static void error(String str) {
        if (enabled) {
            System.out.println("[ERROR] ChatLib:" + str);
        }
    }
}
