package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the tables of a database when DatabaseHelper2 creates it.
 */
public interface TableCreator {
	void createTables(SQLiteDatabase db);
}
