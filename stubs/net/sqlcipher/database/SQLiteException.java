/* Stand-in for SQLCipher for Android (net.sqlcipher): plain android.database.sqlite underneath, no encryption; a database opens only with the key it was created with. */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

	public SQLiteException(String message) {
		super(message);
	}
}
