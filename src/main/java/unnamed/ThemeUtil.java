package unnamed;

/**
 * Theme names are compared without regard to case; two missing names are the same theme.
 */
public class ThemeUtil {

    public static boolean isSameTheme(String name, String other) {
        if (name == null || other == null) {
            return name == other;
        }
        return name.equalsIgnoreCase(other);
    }
}
