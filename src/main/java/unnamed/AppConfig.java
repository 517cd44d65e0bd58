package unnamed;

/**
 * App switches.
 */
public class AppConfig {
    /**
     * Share-screen ads after publishing.
     */
    public static boolean enabled = true;
}
