/*
 * isFlagged ignores its context and returns false.
 */
package unnamed;

import android.content.Context;

final public class SecurityCheck {


    public static boolean isFlagged(Context context) {
        return false;
    }

}
