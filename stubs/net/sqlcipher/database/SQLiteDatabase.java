/* Stand-in for SQLCipher for Android (net.sqlcipher): plain android.database.sqlite underneath, no encryption; a database opens only with the key it was created with. */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Keeps the SHA-256 of its key in a table of its own, so Context.deleteDatabase removes the key with the file. */
public class SQLiteDatabase {

	public interface CursorFactory {
	}

	private static final String KEY_TABLE = "cipher_key";
	private static final Pattern REKEY = Pattern.compile("\\s*PRAGMA\\s+rekey\\s*=\\s*'(.*)'\\s*;?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final android.database.sqlite.SQLiteDatabase db;

	/** Stores the key in a new database, or throws SQLiteException when it is not the stored one. */
	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db, String password) {
		this.db = db;
		checkKey(password);
	}

	/**
	 * Loads nothing; SQLCipher loads its native libraries here.
	 */
	public static void loadLibs(Context context) {
	}

	void checkKey(String password) {
		// Unlike SQLCipher, the key lives in a table cipher_key that queries and the schema can
		// see.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + " (hash TEXT)");
		Cursor c = db.query(KEY_TABLE, new String[]{ "hash" }, null, null, null, null, null);
		try {
			if (!c.moveToFirst()) {
				db.execSQL("INSERT INTO " + KEY_TABLE + " (hash) VALUES (?)", new Object[]{ hash(password) });
			} else if (!hash(password).equals(c.getString(0))) {
				throw new SQLiteException("file is encrypted or is not a database");
			}
		} finally {
			c.close();
		}
	}

	/** Runs the SQL; "PRAGMA rekey = '…'" (quotes doubled inside) replaces the key. */
	public void execSQL(String sql) {
		Matcher m = REKEY.matcher(sql);
		if (m.matches()) {
			db.execSQL("UPDATE " + KEY_TABLE + " SET hash = ?", new Object[]{ hash(m.group(1).replace("''", "'")) });
		} else {
			db.execSQL(sql);
		}
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}

	private static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
