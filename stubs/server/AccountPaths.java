package server;

import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: the account and member paths (see StandInServer).
 */
final class AccountPaths {
    private AccountPaths() {
    }

    static void register(StandInServer server) {
    }

    /** A member as other replies embed it (the stored row without its secrets), or null. */
    static JsonObject publicMember(Store store, long memberId) {
        JsonObject row = store.rows("member").get(memberId);
        if (row == null) {
            return null;
        }
        JsonObject copy = row.deepCopy();
        copy.remove("password");
        return copy;
    }
}
