package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the tables of a database when TableCreatorDatabaseHelper creates it.
 */
public interface TableCreator {
	void createTables(SQLiteDatabase db);
}
