/* Stand-in for SQLCipher for Android (net.sqlcipher): plain android.database.sqlite underneath, no encryption; a database opens only with the key it was created with. */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

	public SQLException(String message) {
		super(message);
	}
}
