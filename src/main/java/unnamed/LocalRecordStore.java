/*
 * Keeps DexIdentity records in a DexStore opened for SdkDbConfig. The constructor opens the store
 * once, and save reopens it if that failed. save then finds, inserts or updates a record keyed by
 * its identifier.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class LocalRecordStore {

    private Context context;
    private DexStore database;

    /**
     * Instantiates a new database resource manager.
     *
     * @param context the context
     */
    public LocalRecordStore(Context context, boolean printOnly) {
        this.context = context;
        database = createDatabase(this.context, printOnly);
    }

    /**
     * Returns null if opening fails. With printOnly the error is only printed; otherwise it goes
     * to ErrorReporter.
     */
    private static DexStore createDatabase(Context context, boolean printOnly) {
        DexStore db = null;
        try {
            db = new DexStore(context,
                    DexStore.getDexPath(SdkDbConfig.class));
        } catch (Throwable e) {
            if (!printOnly) {
                ErrorReporter.report(e, "SDKDB", "getDB");
            } else {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * Load all.
     *
     * @return the list
     */
    public final List<DexIdentity> loadAll() {
        // Returns null when the query fails, including when the store never opened, since that
        // failure is caught as Throwable.
        List<DexIdentity> data = null;
        try {

            data = (List<DexIdentity>) database.query(DexIdentity.getKey(),
                    DexIdentity.class, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Save.
     *
     * @param dexIdentity the resource
     */
    public final void save(DexIdentity dexIdentity) {
        if (dexIdentity != null) {
            try {
                // Opening is retried here with reporting on, so a store that failed in the
                // constructor can still be used.
                if (database == null) {
                    database = createDatabase(context, false);
                }
                String key = DexIdentity.keyOf(dexIdentity.getIdentifier());
                List<?> list = database.find(key, DexIdentity.class);
                // Upsert: a null or empty find result means no record exists under this key, so
                // the record is inserted; otherwise the stored one is overwritten.
                if (list == null || list.size() == 0) {
                    database.insert(dexIdentity);
                } else {
                    database.update(key, dexIdentity);
                }

            } catch (Throwable e) {
                ErrorReporter.report(e, "SDKDB", "insert");
                e.printStackTrace();
            }
        }
    }

}
