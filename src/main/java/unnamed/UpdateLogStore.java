/*
 * Keeps one FlagSet record in a DexStore built from UpdateLogTable. If the store failed to open,
 * both reading and saving try to create it again. Every Throwable goes to ErrorReporter instead of
 * the caller. Reading returns the first row of an all-rows query, or null; saving inserts into an
 * empty table and otherwise updates.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class UpdateLogStore {
    private DexStore database;
    private Context context;

    public UpdateLogStore(Context context) {
        this.context = context;
        this.database = createDatabase(this.context);
    }

    private static DexStore createDatabase(final Context context) {
        DexStore db = null;
        try {
            // On failure the field stays null and the next get or save retries creation.
            db = new DexStore(context, DexStore.createConfig(UpdateLogTable.class));
        } catch (Throwable e) {
            ErrorReporter.report(e, "UpdateLogDB", "getDB");
        }

        return db;
    }

    public final FlagSet getUpdateLog() {
        try {
            if (database == null) {
                database = createDatabase(context);
            }
            // "1=1" matches every row; only the first is returned, so any extra rows are ignored.
            List<FlagSet> models = database.query("1=1", FlagSet.class);
            if (models.size() > 0) {
                return models.get(0);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "UpdateLogDB", "getUpdateLog");
        }

        return null;
    }

    public final void saveUpdateLog(FlagSet o) {
        if (null == o) return;
        try {
            if (database == null) {
                database = createDatabase(context);
            }
            List<FlagSet> q_res = database.query("1=1", FlagSet.class);
            if ((q_res == null) || (q_res.size() == 0)) {
                // A null query result is treated like an empty table and leads to an insert.
                database.insert(o);
            } else {
                database.update("", o);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "UpdateLogDB", "updateLog");
        }
    }

}
