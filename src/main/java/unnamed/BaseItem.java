/*
 * Base list item whose identity is only its key, compared without regard to case after lowercasing
 * in the Chinese locale; label, enabled and timestamp play no part in equality or hashing.
 */
package unnamed;

import java.util.Locale;

public class BaseItem {

    public String key;
    public String label;
    public boolean enabled;
    public long timestamp;

    @Override
    public int hashCode() {
        // Hashing the lowercased key keeps hashCode in step with equals: "ABC" and "abc" hash
        // alike, and a null key gives 31.
        int result = key == null ? 0 : key.toLowerCase(Locale.CHINESE).hashCode();
        return 31 + result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a plain BaseItem with the same
        // key.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BaseItem other = (BaseItem) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (other.key == null || !key.toLowerCase(Locale.CHINESE).equals(other.key.toLowerCase(Locale.CHINESE))) {
            return false;
        }
        return true;
    }

}
