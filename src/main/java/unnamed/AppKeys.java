package unnamed;

/**
 * SenseAR SDK keys (redacted placeholders).
 */
public class AppKeys {
    public static final String primaryKey = "YOUR_SENSE_AR_APP_ID";
    public static final String secondaryKey = "YOUR_SENSE_AR_APP_KEY";
}
