/* Stand-in for SQLCipher for Android (net.sqlcipher): plain android.database.sqlite underneath, no encryption; a database opens only with the key it was created with. */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final Context context;
	private final String name;
	private final int version;
	private SQLiteDatabase database;

	/**
	 * The factory argument is ignored in this stub, unlike SQLCipher, which uses it when opening
	 * the database.
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		this.context = context;
		this.name = name;
		this.version = version;
	}

	/** Opens (or creates) the database with its key; throws SQLiteException on a wrong key. */
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		if (database != null && database.isOpen()) {
			database.checkKey(password);
			return database;
		}
		android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		SQLiteDatabase result = null;
		db.beginTransaction();
		try {
			SQLiteDatabase opened = new SQLiteDatabase(db, password);
			int old = db.getVersion();
			if (old == 0) {
				onCreate(opened);
			} else if (old != version) {
				onUpgrade(opened, old, version);
			}
			db.setVersion(version);
			db.setTransactionSuccessful();
			result = opened;
		} finally {
			db.endTransaction();
			if (result == null) {
				db.close();
			}
		}
		database = result;
		return result;
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
