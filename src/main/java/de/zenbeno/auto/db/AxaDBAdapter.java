/*
 * Keeps one shared adapter over two SQLCipher-encrypted databases. The main database holds a
 * single profile row plus car and insurance tables, and the secret database's pw_table holds the
 * main database's key. getInstance builds the adapter and loads the SQLCipher native libraries
 * once. secretUnlock then opens the secret database with a PIN, reads the stored key and opens the
 * main database with it, so storePassword must have written that row earlier. rekey and
 * changeAnswer re-encrypt an open database under a new key, and rekey can instead wipe both files
 * and start over.
 */
package de.zenbeno.auto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class AxaDBAdapter
{
	/**
	 * The KEY_ constants are column names used by put and getColumnIndex, so a constant and its
	 * spelling in the CREATE statement below must stay equal.
	 */
	public static final String KEY_CUSTOMER = "customer";

	public static final String KEY_PRENAME = "prename";

	public static final String KEY_NAME = "name";

	public static final String KEY_CITY = "city";

	public static final String KEY_STREET = "street";

	public static final String KEY_NUMBER = "number";

	public static final String KEY_POSTAL = "postal";

	public static final String KEY_TELEPHONE = "tel_nr";

	public static final String KEY_MOBILE = "mobile";

	public static final String KEY_EMAIL = "email";

	public static final String KEY_TYPE = "type";

	public static final String KEY_LICENCE_PLATE = "licence_plate";

	public static final String KEY_BRAND = "brand";

	public static final String KEY_INSURANCE_NAME = "ins_name";

	public static final String KEY_INSURANCE_NUMBER = "ins_nr";

	public static final String KEY_PASSWORD = "password";

	public static final String KEY_SECRET_QUESTION = "secret_question";

	/**
	 * These are the file names of the two databases, and deleteDatabases removes both files by
	 * these names.
	 */
	private static final String DATABASE_NAME = "data";

	private static final String SECRET_DATABASE_NAME = "secret_db";

	private static final String PROFILE_TABLE = "profile";

	private static final String CAR_TABLE = "car_table";

	private static final String INSURANCE_TABLE = "insurance_table";

	private static final String PW_TABLE = "pw_table";

	private static final String QUESTION_TABLE = "question_table";

	/**
	 * The customer column holds 1 or 0 as written by saveUser, and getUser turns only 1 back into
	 * true.
	 */
	private static final String PROFILE_CREATE = "create table profile (_id integer primary key autoincrement, "
			+ "name text, "
			+ "prename text, "
			+ "customer INTEGER,"
			+ "street text,"
			+ "number text,"
			+ "city text,"
			+ "postal text,"
			+ "tel_nr text,"
			+ "mobile text,"
			+ "email text);";

	private static final String CAR_TABLE_CREATE = "create table car_table (_id integer primary key autoincrement, "
			+ "licence_plate text not null, " + "brand text, " + "type text " + ");";

	private static final String INSURANCE_TABLE_CREATE = "create table insurance_table (_id integer primary key autoincrement, "
			+ "ins_name text, " + "ins_nr text" + ");";

	/**
	 * The password column is the primary key of a table that storePassword keeps at one row.
	 */
	private static final String SECRET_TABLE_CREATE = "create table pw_table ( " + KEY_PASSWORD + " text PRIMARY KEY);";

	/**
	 * Both helpers share this version, and their onUpgrade bodies are empty, so raising it runs no
	 * migration.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDb;

	private SecretDatabaseHelper secretDbHelper;
	private SQLiteDatabase secretDB;

	/**
	 * This field has the plain Android SQLiteDatabase type, not the SQLCipher one used by mDb and
	 * secretDB.
	 */
	private android.database.sqlite.SQLiteDatabase questionDB;

	private static AxaDBAdapter instance;

	private final String TAG = getClass().getCanonicalName();

	/**
	 * onCreate runs only when the file does not exist yet and builds the three tables under the
	 * key given to getWritableDatabase.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper( Context context )
		{
			super( context, DATABASE_NAME, null, DATABASE_VERSION );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			db.execSQL( PROFILE_CREATE );
			db.execSQL( CAR_TABLE_CREATE );
			db.execSQL( INSURANCE_TABLE_CREATE );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{}
	}

	/**
	 * This helper creates only pw_table, inside the separately keyed secret file.
	 */
	private static class SecretDatabaseHelper extends SQLiteOpenHelper
	{
		SecretDatabaseHelper( Context context )
		{
			super( context, SECRET_DATABASE_NAME, null, DATABASE_VERSION );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			db.execSQL( SECRET_TABLE_CREATE );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{}
	}

	private AxaDBAdapter( Context ctx )
	{
		this.mCtx = ctx;
	}

	/**
	 * The method is synchronized so that two threads cannot build two adapters, and loadLibs must
	 * run before any SQLCipher database is opened. Later calls ignore ctx and return the first
	 * adapter.
	 */
	public static synchronized AxaDBAdapter getInstance( Context ctx )
	{
		if( instance == null )
		{
			instance = new AxaDBAdapter( ctx );
			SQLiteDatabase.loadLibs( ctx );
		}

		return instance;
	}

	/**
	 * On first run the file is created and encrypted with this key, and later opens must pass the
	 * same key.
	 */
	public AxaDBAdapter open( String password ) throws SQLException
	{
		mDbHelper = new DatabaseHelper( mCtx );
		mDb = mDbHelper.getWritableDatabase( password );
		return this;
	}

	public AxaDBAdapter openSecretTable( String password ) throws SQLException
	{
		secretDbHelper = new SecretDatabaseHelper( mCtx );
		secretDB = secretDbHelper.getWritableDatabase( password );
		return this;
	}

	/**
	 * Deletes both old database and changes the password or changes the password on existing database.
	 */
	public void rekey( String password, boolean deleteOld )
	{
		// Deleting both files drops the stored password and every profile, car and insurance row.
		// getWritableDatabase then recreates an empty main database under the new key.
		if( deleteOld )
		{
			deleteDatabases();
			mDbHelper = new DatabaseHelper( mCtx );
			mDbHelper.getWritableDatabase( password );
		} else
		{
			// single quotes are doubled so the key stays inside the SQL literal
			mDb.execSQL( "PRAGMA rekey = '" + String.valueOf( password ).replace( "'", "''" ) + "'" );
		}
	}

	public void close()
	{
		// Closing the helper closes the database it opened, and the null checks let close run when
		// open was never called.
		if( ( mDbHelper != null ) && ( mDb != null ) && ( mDb.isOpen() ) )
		{
			mDbHelper.close();
		}

		// The secret database is checked on its own, so it is closed even when the main database
		// was never opened.
		if( ( secretDbHelper != null ) && ( secretDB != null ) && ( secretDB.isOpen() ) )
		{
			secretDbHelper.close();
		}
	}

	/**
	 * Change password on secret db
	 */
	public void changeAnswer( String newPassword )
	{
		// The secret database must already be open through openSecretTable or secretUnlock. The
		// key is spliced into a quoted literal with each ' doubled, so a key of a'b becomes
		// 'a''b'.
		secretDB.execSQL( "PRAGMA rekey = '" + String.valueOf( newPassword ).replace( "'", "''" ) + "'" );
	}

	public void saveUser( User user )
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put( KEY_NAME, user.getName() );
		initialValues.put( KEY_PRENAME, user.getPrename() );
		initialValues.put( KEY_CITY, user.getCity() );
		initialValues.put( KEY_CUSTOMER, user.isCustomer() ? 1 : 0 );
		initialValues.put( KEY_EMAIL, user.getEmail() );
		initialValues.put( KEY_MOBILE, user.getMobile() );
		initialValues.put( KEY_NUMBER, user.getStreetNumber() );
		initialValues.put( KEY_POSTAL, user.getPlz() );
		initialValues.put( KEY_STREET, user.getStreet() );
		initialValues.put( KEY_TELEPHONE, user.getPhone() );

		// When the main database is closed, the user is dropped without any error.
		if( isOpen() )
		{
			Cursor cursor = mDb.query( PROFILE_TABLE, null, null, null, null, null, null );

			if( cursor.moveToFirst() )
			{
				// A null where clause updates every row, and because insert runs only on an empty
				// table, that is the single profile row.
				mDb.update( PROFILE_TABLE, initialValues, null, null );
			} else
			{
				mDb.insert( PROFILE_TABLE, null, initialValues );
			}
			cursor.close();
		}
	}

	/**
	 * Returns null when the database is closed or no profile has been saved yet.
	 */
	public User getUser()
	{
		User user = null;

		if( isOpen() )
		{
			Cursor cursor = mDb.query( PROFILE_TABLE, null, null, null, null, null, null );

			if( cursor.moveToFirst() )
			{
				user = new User();
				user.setName( cursor.getString( cursor.getColumnIndex( KEY_NAME ) ) );
				user.setPrename( cursor.getString( cursor.getColumnIndex( KEY_PRENAME ) ) );
				user.setCity( cursor.getString( cursor.getColumnIndex( KEY_CITY ) ) );
				user.setStreet( cursor.getString( cursor.getColumnIndex( KEY_STREET ) ) );
				user.setStreetNumber( cursor.getString( cursor.getColumnIndex( KEY_NUMBER ) ) );
				user.setCustomer( cursor.getInt( cursor.getColumnIndex( KEY_CUSTOMER ) ) == 1 );
				user.setEmail( cursor.getString( cursor.getColumnIndex( KEY_EMAIL ) ) );
				user.setPlz( cursor.getInt( cursor.getColumnIndex( KEY_POSTAL ) ) );
				user.setMobile( cursor.getString( cursor.getColumnIndex( KEY_MOBILE ) ) );
				user.setPhone( cursor.getString( cursor.getColumnIndex( KEY_TELEPHONE ) ) );
			}
			cursor.close();
		}
		return user;
	}

	/**
	 * Cars are upserted by licence plate, and a car whose plate is null is not saved at all.
	 */
	public void addCar( Car car )
	{
		ContentValues car_values = new ContentValues();
		car_values.put( KEY_BRAND, car.getBrand() );
		car_values.put( KEY_TYPE, car.getType() );

		// mDb is used without a null check here, so open must have run before this call.
		if( mDb.isOpen() )
		{
			if( car.getLicencePlate() != null )
			{
				Cursor c = mDb.query( CAR_TABLE, null, KEY_LICENCE_PLATE + "=?",
						new String[]{ car.getLicencePlate() }, null, null, null );
				if( c.moveToFirst() )
				{
					// Update
					mDb.update( CAR_TABLE, car_values, KEY_LICENCE_PLATE + "=?",
							new String[]{ car.getLicencePlate() } );
				} else
				{
					// The plate is added only for insert, because the update above already selects
					// the row by this plate and leaves the plate unchanged.
					car_values.put( KEY_LICENCE_PLATE, car.getLicencePlate() );
					mDb.insert( CAR_TABLE, null, car_values );
				}
				c.close();
			}
		}
	}

	public void removeCar( Car car )
	{
		if( mDb.isOpen() )
		{
			if( car.getLicencePlate() != null )
			{
				// Every row with this plate is removed, and a null plate removes nothing.
				mDb.delete( CAR_TABLE, KEY_LICENCE_PLATE + "=?", new String[]{ car.getLicencePlate() } );
			}
		}
	}

	/**
	 * The caller receives every column including _id and must close the cursor.
	 */
	public Cursor getCarsCursor()
	{
		return mDb.query( CAR_TABLE, null, null, null, null, null, null );
	}

	/**
	 * Insurances are upserted by name, and a null name stores nothing.
	 */
	public void addInsurance( Insurance insurance )
	{
		ContentValues insurance_values = new ContentValues();
		insurance_values.put( KEY_INSURANCE_NAME, insurance.getInsuranceName() );
		insurance_values.put( KEY_INSURANCE_NUMBER, insurance.getInsuranceNr() );

		if( mDb.isOpen() )
		{
			if( insurance.getInsuranceName() != null )
			{
				Cursor c = mDb.query( INSURANCE_TABLE, null, KEY_INSURANCE_NAME + "=?",
						new String[]{ insurance.getInsuranceName() }, null, null, null );
				if( c.moveToFirst() )
				{
					// Update
					mDb.update( INSURANCE_TABLE, insurance_values, KEY_INSURANCE_NAME + "=?",
							new String[]{ insurance.getInsuranceName() } );
				} else
				{
					// The name is already among the values from above, so this put only overwrites
					// the same key.
					insurance_values.put( KEY_INSURANCE_NAME, insurance.getInsuranceName() );
					mDb.insert( INSURANCE_TABLE, null, insurance_values );
				}
				c.close();
			}
		}
	}

	public void removeInsurance( Insurance insurance )
	{
		if( mDb.isOpen() )
		{
			if( insurance.getInsuranceName() != null )
			{
				mDb.delete( INSURANCE_TABLE, KEY_INSURANCE_NAME + "=?",
						new String[]{ insurance.getInsuranceName() } );
			}
		}
	}

	/**
	 * As with getCarsCursor, the caller must close the returned cursor.
	 */
	public Cursor getInsuranceCursor()
	{
		return mDb.query( INSURANCE_TABLE, null, null, null, null, null, null );
	}

	/**
	 * Stores the password of the database in a second database.
	 */
	public void storePassword( String password )
	{
		ContentValues cv = new ContentValues();
		cv.put( KEY_PASSWORD, password );
		// secretDB is dereferenced before this check, so openSecretTable must have run first.
		// Updating with no where clause keeps one row, so secretUnlock's first-row read finds the
		// latest password.
		if( secretDB.isOpen() )
		{
			Cursor c = secretDB.query( PW_TABLE, null, null, null, null, null, null );
			if( c.moveToFirst() )
			{
				// Already exists
				secretDB.update( PW_TABLE, cv, null, null );
			} else
			{
				secretDB.insert( PW_TABLE, null, cv );
			}
			c.close();
		}
	}

	/**
	 * The PIN is the key of the secret database. If pw_table is empty, the main database stays
	 * unopened and isOpen keeps returning false.
	 */
	public void secretUnlock( String pin ) throws SQLException
	{
		openSecretTable( pin );
		Cursor c = secretDB.query( PW_TABLE, null, null, null, null, null, null );

		try
		{
			if( c.moveToFirst() )
			{
				String password = c.getString( c.getColumnIndex( KEY_PASSWORD ) );
				open( password );
			}
		} finally
		{
			// The cursor is closed even when open throws for a stored key that does not match.
			c.close();
		}
	}

	/**
	 * This null-safe check is what saveUser and getUser use to skip work silently.
	 */
	public boolean isOpen()
	{
		if( mDb != null )
		{
			return mDb.isOpen();
		}

		return false;
	}

	/**
	 * Returns true only between a successful openSecretTable and close.
	 */
	public boolean isSecretUnlocked()
	{
		if( secretDB != null )
		{
			return secretDB.isOpen();
		}
		return false;
	}

	/**
	 * Context.deleteDatabase removes each file by name from the app's database directory.
	 */
	private void deleteDatabases()
	{
		mCtx.deleteDatabase( DATABASE_NAME );
		mCtx.deleteDatabase( SECRET_DATABASE_NAME );
	}

	/**
	 * Each call adds another row rather than replacing the previous question.
	 */
	public void setQuestion( String question )
	{
		ContentValues cv = new ContentValues();
		cv.put( KEY_SECRET_QUESTION, question );

		questionDB.insert( QUESTION_TABLE, null, cv );
	}

	/**
	 * Returns the first row the query yields, or null when the table is empty.
	 */
	public String getQuestion()
	{
		String q = null;
		Cursor c = questionDB.query( QUESTION_TABLE, null, null, null, null, null, null );
		try
		{
			if( c.moveToFirst() )
			{
				q = c.getString( c.getColumnIndex( KEY_SECRET_QUESTION ) );
			}
		} finally
		{
			c.close();
		}

		return q;
	}
}
