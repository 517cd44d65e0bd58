/*
 * Pairs an Android Bundle with an int type; both are set once in the constructor and only read
 * afterwards.
 */
package unnamed;

import android.os.Bundle;

public class ArgsHolder {

    private Bundle bundle;

    private int type;

    public ArgsHolder(Bundle bundle, int type) {
        this.bundle = bundle;
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getType() {
        return type;
    }
}
