/*
 * Stores one user record, one car record and any number of damage reports in a local SQLite
 * database, mapping each between cursor rows and the User, Car and DamageReport beans. A single
 * shared instance from getInstance opens the database once through the nested helper, which
 * creates all three tables the first time the file is made. Each read and save method checks
 * isOpen first and, when the connection is closed, writes nothing and returns null, 0 or an empty
 * list. The user and car saves update an existing row or insert the first one, so these methods
 * never add a second row. Damage reports go through saveDamageReport, which also sets current, the
 * id that getDamageReport loads and that setCurrent changes.
 */
package de.zenbeno.auto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.beans.DamageReport;

import java.util.ArrayList;

/**
 * Holds one connection for the whole process once getInstance has run; the private constructor
 * leaves getInstance as the only way to build one.
 */
public class DamageReportDBAdapter {
	
	/**
	 * Columns of the user table; KEY_CUSTOMER holds 1 or 0 for the customer flag.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_PRENAME = "prename";
	public static final String KEY_CITY = "city";
	public static final String KEY_STREET = "street";
	public static final String KEY_POSTAL = "postal";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_TELEPHONE = "tel_nr";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_CUSTOMER = "customer";
	
	/**
	 * Columns of the car table; the licence plate column is declared not null, so a car whose
	 * plate is null cannot be stored.
	 */
	public static final String KEY_LICENCE_PLATE = "licence_plate";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_TYPE = "type";
	
	/**
	 * Columns of the damage report table. The flag columns (driving, both roadworthiness flags,
	 * witness, police, injured) are integers that read back as true only when equal to 1, and
	 * KEY_REPORT_TYPE holds the name of an AppConfig.Route constant.
	 */
	public static final String KEY_REPORT_NAME = "report_name";
	private static final String KEY_WEREYOUDRIVING = "were_you_driving";
	public static final String KEY_INSURANCE = "insurance";
	private static final String KEY_DRIVER_FIRSTNAME = "driver_firstname";
	private static final String KEY_DRIVER_LASTNAME = "driver_lastname";
	private static final String KEY_DRIVER_PHONE = "driver_phone";
	private static final String KEY_DRIVER_MOBILE = "driver_mobile";
	private static final String KEY_DRIVER_EMAIL = "driver_email";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_OWNCARDAMAGE = "own_car_damage";
	private static final String KEY_OTHERCARDAMAGE = "other_car_damage";
	private static final String KEY_OWNCARROADWORTHY = "own_car_roadworthy";
	private static final String KEY_OTHERCARROADWORTHY = "other_car_roadworthy";
	private static final String KEY_WITNESS = "witness";
	private static final String KEY_POLICEINFORMED = "police_informed";
	private static final String KEY_INJURED = "injured";
	private static final String KEY_KILOMETERS = "kilometers";
	private static final String KEY_REASONOFDAMAGE = "reason_of_damage";
	private static final String KEY_DESCRIPTIONOFDAMAGE = "description_of_damage";
	private static final String KEY_OTHERFIRSTNAME = "other_firstname";
	private static final String KEY_OTHERLASTNAME = "other_lastename";
	private static final String KEY_OTHERSTREET = "other_street";
	private static final String KEY_OTHERSTREETNUMBER = "other_street_number";
	private static final String KEY_OTHERCITY = "other_city";
	private static final String KEY_OTHERZIP = "other_zip";
	private static final String KEY_OTHER_LICENSE_PLATE = "other_license_plate";
	private static final String KEY_OTHERPHONE = "other_phone";
	private static final String KEY_OTHERMOBILE = "other_mobile";
	private static final String KEY_OTHEREMAIL = "other_email";
	private static final String KEY_OTHERINSURER = "other_insurer";
	private static final String KEY_ACCIDENTPHOTO1 = "accident_photo1";
	private static final String KEY_ACCIDENTPHOTO2 = "accident_photo2";
	private static final String KEY_OWNCARPHOTO = "own_car_photo";
	private static final String KEY_OTHERCARPHOTO = "other_car_photo";
	private static final String KEY_ACCIDENTDATE = "accident_date";
	private static final String KEY_ACCIDENTTIME = "accident_time";
	private static final String KEY_ACCIDENTADDRESS = "accident_address";
	private static final String KEY_ACCIDENTADDRESSNUMBER = "accident_address_number";
	private static final String KEY_ACCIDENTCITY = "accident_city";
	private static final String KEY_ACCIDENTZIP = "accident_zip";
	private static final String KEY_SIGNATURE = "signature";
	private static final String KEY_REPORT_DATE = "report_date";
	private static final String KEY_REPORT_TYPE = "report_type";
	
	/**
	 * File name given to SQLiteOpenHelper; renaming it makes the helper create a new empty
	 * database instead of opening the existing one.
	 */
	private static final String DATABASE_NAME = "activity_damage_report";
	private static final String USER_TABLE = "user_table";
	
	private static final String CAR_TABLE = "car_table";
	
	private static final String DAMAGE_REPORT_TABLE = "damage_report_table";
	/**
	 * Passed to SQLiteOpenHelper together with the name; onCreate runs only when no database file
	 * with that name exists yet.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * The postal column is declared text, while saveUser writes getPlz() and getUser reads it with
	 * getInt, relying on SQLite's type conversion in both directions.
	 */
	private static final String USER_CREATE = 
		"create table "+USER_TABLE+" (_id integer primary key autoincrement, "
				+ KEY_NAME+" text, "
				+ KEY_PRENAME+" text, "
				+ KEY_CUSTOMER+" INTEGER,"
				+ KEY_STREET+" text,"
				+ KEY_NUMBER+" text,"
				+ KEY_CITY+" text,"
				+ KEY_POSTAL+" text,"
				+ KEY_TELEPHONE+" text,"
				+ KEY_MOBILE+" text,"
				+ KEY_EMAIL+" text);";
	
	/**
	 * The _id column is autoincrement like in the other tables, so the first row gets id 1.
	 */
	private static final String CAR_TABLE_CREATE =
        	"create table "+CAR_TABLE+" (_id integer primary key autoincrement, "
			+ KEY_LICENCE_PLATE + " text not null, "
			+ KEY_BRAND + " text, "
			+ KEY_TYPE + " text);";
	
	/**
	 * saveDamageReport can rewrite every column here except _id and the report name; the name is
	 * written only when the row is first inserted.
	 */
	private static final String DAMAGE_REPORT_CREATE = 
		"create table "+DAMAGE_REPORT_TABLE+" (_id integer primary key autoincrement, "
				+ KEY_REPORT_NAME+" text, "
				+ KEY_WEREYOUDRIVING+" integer, "
				+ KEY_INSURANCE+" text,"
				+ KEY_DRIVER_FIRSTNAME+" text, "
				+ KEY_DRIVER_LASTNAME+" text,"
				+ KEY_DRIVER_PHONE+" text,"
				+ KEY_DRIVER_MOBILE+" text,"
				+ KEY_DRIVER_EMAIL+" text,"
				+ KEY_DESCRIPTION+" text,"
				+ KEY_OWNCARDAMAGE+" text,"
				+ KEY_OTHERCARDAMAGE+" text,"
				+ KEY_OWNCARROADWORTHY+" integer, "
				+ KEY_OTHERCARROADWORTHY+" integer, "
				+ KEY_WITNESS+" integer,"
				+ KEY_POLICEINFORMED+" integer,"
				+ KEY_INJURED+" integer,"
				+ KEY_KILOMETERS+" text,"
				+ KEY_REASONOFDAMAGE+" text,"
				+ KEY_DESCRIPTIONOFDAMAGE+" text,"
				+ KEY_OTHERFIRSTNAME+" text,"
				+ KEY_OTHERLASTNAME+" text,"
				+ KEY_OTHERSTREET+" text,"
				+ KEY_OTHERSTREETNUMBER+" text,"
				+ KEY_OTHERCITY+" text,"
				+ KEY_OTHERZIP+" text,"
				+ KEY_OTHER_LICENSE_PLATE+" text,"
				+ KEY_OTHERPHONE+" text,"
				+ KEY_OTHERMOBILE+" text,"
				+ KEY_OTHEREMAIL+" text,"
				+ KEY_OTHERINSURER+" text,"
				+ KEY_ACCIDENTPHOTO1+" text,"
				+ KEY_ACCIDENTPHOTO2+" text,"
				+ KEY_OWNCARPHOTO+" text,"
				+ KEY_OTHERCARPHOTO+" text,"
				+ KEY_ACCIDENTDATE+" text,"
				+ KEY_ACCIDENTTIME+" text,"
				+ KEY_ACCIDENTADDRESS+" text,"
				+ KEY_ACCIDENTADDRESSNUMBER+" text,"
				+ KEY_ACCIDENTCITY+" text,"
				+ KEY_ACCIDENTZIP+" text,"
				+ KEY_SIGNATURE+" text,"
				+ KEY_REPORT_DATE+" text,"
				+ KEY_REPORT_TYPE+" text);";
	
	/**
	 * Application context, so the long-lived singleton does not keep the caller's activity alive.
	 */
	private final Context context;
	
	
	/**
	 * Created by open(); close() shuts the connection through it.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	/**
	 * Set once by the first getInstance call and never cleared, not even by close().
	 */
	private static DamageReportDBAdapter instance;
	/**
	 * Id of the report getDamageReport loads. It starts at 0, which no autoincrement row uses, so
	 * getDamageReport returns null until setCurrent or saveDamageReport sets a real id.
	 */
	private int current = 0;
	
	private DamageReportDBAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized so two threads calling it first at the same time cannot build two adapters with
	 * two helpers. The first call opens the database; later calls return the same object and
	 * ignore their context argument.
	 */
	public static synchronized DamageReportDBAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new DamageReportDBAdapter(context.getApplicationContext()).open();
		}
		return instance;
	}
	
	
	
	/**
	 * Builds a new helper and asks it for a writable database, which runs onCreate when the file
	 * is new; getWritableDatabase throws if the database cannot be opened. Returns this so
	 * getInstance can chain the call.
	 */
	public DamageReportDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Reads the first row of the user table, the only one the save methods create, or returns null
	 * when the table is empty or the database is closed. The customer flag is true only when the
	 * stored integer is 1.
	 */
	public User getUser() {
		if (isOpen()) {
			Cursor c = mDb.query(USER_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				User user = new User();
				user.setName(c.getString(c.getColumnIndex(KEY_NAME)));
				user.setPrename(c.getString(c.getColumnIndex(KEY_PRENAME)));
				user.setCity(c.getString(c.getColumnIndex(KEY_CITY)));
				user.setStreet(c.getString(c.getColumnIndex(KEY_STREET)));
				user.setStreetNumber(c.getString(c.getColumnIndex(KEY_NUMBER)));
				user.setCustomer((c.getInt(c.getColumnIndex(KEY_CUSTOMER)) == 1));
				user.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
				user.setPlz(c.getInt(c.getColumnIndex(KEY_POSTAL)));
				user.setMobile(c.getString(c.getColumnIndex(KEY_MOBILE)));
				user.setPhone(c.getString(c.getColumnIndex(KEY_TELEPHONE)));
				c.close();
				return user;
			}
			// Reached only when the table is empty; the found-row path has already closed the
			// cursor before returning.
			c.close();
		}
		
		return null;
	}
	
	/**
	 * Builds all ten columns before checking the connection, then updates the existing row or
	 * inserts the first one. Every column is always put, so a null text value from the bean
	 * overwrites the stored value with NULL.
	 */
	public void saveUser(final User user) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, user.getName());
		values.put(KEY_PRENAME, user.getPrename());
		values.put(KEY_CITY, user.getCity());
		values.put(KEY_CUSTOMER, user.isCustomer() ? 1 : 0);
		values.put(KEY_EMAIL, user.getEmail());
		values.put(KEY_MOBILE, user.getMobile());
		values.put(KEY_NUMBER, user.getStreetNumber());
		values.put(KEY_POSTAL, user.getPlz());
		values.put(KEY_STREET, user.getStreet());
		values.put(KEY_TELEPHONE, user.getPhone());
		
		if (isOpen()) {
			// This query only tests whether the table already has a row; its contents are not
			// read.
			Cursor c = mDb.query(USER_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				// No where clause, so every row is updated; since inserts happen only on an empty
				// table, that is the single saved user.
				mDb.update(USER_TABLE, values, null, null);
			} else {
				mDb.insert(USER_TABLE, null, values);
			}
			c.close();
		}
	}
	
	/**
	 * Reads the first car row into a new Car, or returns null when the table is empty or the
	 * database is closed.
	 */
	public Car getCar() {
		if (isOpen()) {
			Cursor c = mDb.query(CAR_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				Car car = new Car();
				car.setLicencePlate(c.getString(c.getColumnIndex(KEY_LICENCE_PLATE)));
				car.setBrand(c.getString(c.getColumnIndex(KEY_BRAND)));
				car.setType(c.getString(c.getColumnIndex(KEY_TYPE)));
				c.close();
				return car;
			}
			c.close();
		}
		return null;
	}
	
	/**
	 * Same update-or-insert rule as saveUser: the first save inserts, later saves overwrite all
	 * three columns, including with NULL values.
	 */
	public void saveCar(final Car car) {
		ContentValues values = new ContentValues();
		values.put(KEY_LICENCE_PLATE, car.getLicencePlate());
		values.put(KEY_BRAND, car.getBrand());
		values.put(KEY_TYPE, car.getType());
		
		if (isOpen()) {
			Cursor c = mDb.query(CAR_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				mDb.update(CAR_TABLE, values, null, null);
			} else {
				mDb.insert(CAR_TABLE, null, values);
			}
			c.close();
		}
	}
	
	/**
	 * Loads the row whose _id equals current into a new DamageReport, or returns null when no row
	 * has that id or the database is closed. Columns that were never written come back as null
	 * text or as false flags.
	 */
	public DamageReport getDamageReport() {
		if (isOpen()) {
			// _id is the primary key, so this selection matches at most one row.
			Cursor c = mDb.query(DAMAGE_REPORT_TABLE, null, "_id="+current, null, null, null, null);
			if (c.moveToFirst()) {
				DamageReport damageReport = new DamageReport();
				damageReport.setId(c.getInt(c.getColumnIndex("_id")));
				damageReport.setName(c.getString(c.getColumnIndex(KEY_REPORT_NAME)));
				damageReport.setWereYouDriving((c.getInt(c.getColumnIndex(KEY_WEREYOUDRIVING)) == 1));
				damageReport.setInsurance(c.getString(c.getColumnIndex(KEY_INSURANCE)));
				damageReport.setFirstName(c.getString(c.getColumnIndex(KEY_DRIVER_FIRSTNAME)));
				damageReport.setLastName(c.getString(c.getColumnIndex(KEY_DRIVER_LASTNAME)));
				damageReport.setPhone(c.getString(c.getColumnIndex(KEY_DRIVER_PHONE)));
				damageReport.setMobile(c.getString(c.getColumnIndex(KEY_DRIVER_MOBILE)));
				damageReport.setEmail(c.getString(c.getColumnIndex(KEY_DRIVER_EMAIL)));
				damageReport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
				damageReport.setOwnCarDamage(c.getString(c.getColumnIndex(KEY_OWNCARDAMAGE)));
				damageReport.setOtherCarDamage(c.getString(c.getColumnIndex(KEY_OTHERCARDAMAGE)));
				damageReport.setOwnCarRoadWorthy((c.getInt(c.getColumnIndex(KEY_OWNCARROADWORTHY)) == 1));
				damageReport.setOtherCarRoadWorthy((c.getInt(c.getColumnIndex(KEY_OTHERCARROADWORTHY)) == 1));
				damageReport.setWitness((c.getInt(c.getColumnIndex(KEY_WITNESS)) == 1));
				damageReport.setPoliceInformed((c.getInt(c.getColumnIndex(KEY_POLICEINFORMED)) == 1));
				damageReport.setInjured((c.getInt(c.getColumnIndex(KEY_INJURED)) == 1));
				damageReport.setKilometers(c.getString(c.getColumnIndex(KEY_KILOMETERS)));
				damageReport.setReasonOfDamage(c.getString(c.getColumnIndex(KEY_REASONOFDAMAGE)));
				damageReport.setDescriptionOfDamage(c.getString(c.getColumnIndex(KEY_DESCRIPTIONOFDAMAGE)));
				damageReport.setOtherFirstName(c.getString(c.getColumnIndex(KEY_OTHERFIRSTNAME)));
				damageReport.setOtherLastName(c.getString(c.getColumnIndex(KEY_OTHERLASTNAME)));
				damageReport.setOtherStreet(c.getString(c.getColumnIndex(KEY_OTHERSTREET)));
				damageReport.setOtherStreetNumber(c.getString(c.getColumnIndex(KEY_OTHERSTREETNUMBER)));
				damageReport.setOtherCity(c.getString(c.getColumnIndex(KEY_OTHERCITY)));
				damageReport.setOtherZip(c.getString(c.getColumnIndex(KEY_OTHERZIP)));
				damageReport.setOtherLicensePlate(c.getString(c.getColumnIndex(KEY_OTHER_LICENSE_PLATE)));
				damageReport.setOtherPhone(c.getString(c.getColumnIndex(KEY_OTHERPHONE)));
				damageReport.setOtherMobile(c.getString(c.getColumnIndex(KEY_OTHERMOBILE)));
				damageReport.setOtherEmail(c.getString(c.getColumnIndex(KEY_OTHEREMAIL)));
				damageReport.setOtherInsurer(c.getString(c.getColumnIndex(KEY_OTHERINSURER)));
				damageReport.setAccidentPhoto1(c.getString(c.getColumnIndex(KEY_ACCIDENTPHOTO1)));
				damageReport.setAccidentPhoto2(c.getString(c.getColumnIndex(KEY_ACCIDENTPHOTO2)));
				damageReport.setOwnCarPhoto(c.getString(c.getColumnIndex(KEY_OWNCARPHOTO)));
				damageReport.setOtherCarPhoto(c.getString(c.getColumnIndex(KEY_OTHERCARPHOTO)));
				damageReport.setAccidentDate(c.getString(c.getColumnIndex(KEY_ACCIDENTDATE)));
				damageReport.setAccidentTime(c.getString(c.getColumnIndex(KEY_ACCIDENTTIME)));
				damageReport.setAccidentAddress(c.getString(c.getColumnIndex(KEY_ACCIDENTADDRESS)));
				damageReport.setAccidentAddressNumber(c.getString(c.getColumnIndex(KEY_ACCIDENTADDRESSNUMBER)));
				damageReport.setAccidentCity(c.getString(c.getColumnIndex(KEY_ACCIDENTCITY)));
				damageReport.setAccidentZip(c.getString(c.getColumnIndex(KEY_ACCIDENTZIP)));
				damageReport.setSignature(c.getString(c.getColumnIndex(KEY_SIGNATURE)));
				damageReport.setReportDate(c.getString(c.getColumnIndex(KEY_REPORT_DATE)));
				// The report type is stored as the enum constant name. Null or blank text leaves
				// the bean's report type unset; any other text that is not a constant name makes
				// valueOf throw IllegalArgumentException.
				final String route = c.getString(c.getColumnIndex(KEY_REPORT_TYPE));
				if (route != null && ! route.trim().equals("")) {
					damageReport.setReportType(AppConfig.Route.valueOf(route));
				}
				c.close();
				return damageReport;
			}
			c.close();
		}
		return null;
	}
	
	/**
	 * Inserts the report when its id equals getNextIdDamageReport() and otherwise updates the row
	 * with that id; either way current then points at it, so a following getDamageReport reloads
	 * it. Null text fields are left out of the values, so on update they keep the stored value and
	 * on insert they stay NULL. For example, saving a report whose email is null keeps the email
	 * saved earlier.
	 */
	public void saveDamageReport(final DamageReport damageReport) {
		ContentValues values = new ContentValues();
		// The two roadworthiness flags below are likewise always put as 1 or 0, so they are
		// overwritten on every save and match the ==1 test used when reading.
		values.put(KEY_WEREYOUDRIVING, damageReport.wereYouDriving() ? 1 : 0);
		if (damageReport.getInsurance() != null) values.put(KEY_INSURANCE, damageReport.getInsurance());
		if (damageReport.getFirstName()!= null) values.put(KEY_DRIVER_FIRSTNAME, damageReport.getFirstName());
		if (damageReport.getLastName()!= null) values.put(KEY_DRIVER_LASTNAME, damageReport.getLastName());
		if (damageReport.getPhone()!= null) values.put(KEY_DRIVER_PHONE, damageReport.getPhone());
		if (damageReport.getMobile()!= null) values.put(KEY_DRIVER_MOBILE, damageReport.getMobile());
		if (damageReport.getEmail()!= null) values.put(KEY_DRIVER_EMAIL, damageReport.getEmail());
		if (damageReport.getDescription()!= null) values.put(KEY_DESCRIPTION, damageReport.getDescription());
		if (damageReport.getOwnCarDamage()!= null) values.put(KEY_OWNCARDAMAGE, damageReport.getOwnCarDamage());
		if (damageReport.getOtherCarDamage()!= null) values.put(KEY_OTHERCARDAMAGE, damageReport.getOtherCarDamage());
		values.put(KEY_OWNCARROADWORTHY, damageReport.isOwnCarRoadWorthy() ? 1 : 0);
		values.put(KEY_OTHERCARROADWORTHY, damageReport.isOtherCarRoadWorthy() ? 1 : 0);
		values.put(KEY_WITNESS, damageReport.hasWitness());
		values.put(KEY_POLICEINFORMED, damageReport.isPoliceInformed());
		values.put(KEY_INJURED, damageReport.hasInjured());
		if (damageReport.getKilometers() != null) values.put(KEY_KILOMETERS, damageReport.getKilometers());
		if (damageReport.getReasonOfDamage() != null) values.put(KEY_REASONOFDAMAGE, damageReport.getReasonOfDamage());
		if (damageReport.getDescriptionOfDamage() != null) values.put(KEY_DESCRIPTIONOFDAMAGE, damageReport.getDescriptionOfDamage());
		if (damageReport.getOtherFirstName() != null) values.put(KEY_OTHERFIRSTNAME, damageReport.getOtherFirstName());
		if (damageReport.getOtherLastName() != null) values.put(KEY_OTHERLASTNAME, damageReport.getOtherLastName());
		if (damageReport.getOtherStreet() != null) values.put(KEY_OTHERSTREET, damageReport.getOtherStreet());
		if (damageReport.getOtherStreetNumber() != null) values.put(KEY_OTHERSTREETNUMBER, damageReport.getOtherStreetNumber());
		if (damageReport.getOtherCity() != null) values.put(KEY_OTHERCITY, damageReport.getOtherCity());
		if (damageReport.getOtherZip() != null) values.put(KEY_OTHERZIP, damageReport.getOtherZip());
		if (damageReport.getOtherLicensePlate() != null) values.put(KEY_OTHER_LICENSE_PLATE, damageReport.getOtherLicensePlate());
		if (damageReport.getOtherPhone() != null) values.put(KEY_OTHERPHONE, damageReport.getOtherPhone());
		if (damageReport.getOtherMobile() != null) values.put(KEY_OTHERMOBILE, damageReport.getOtherMobile());
		if (damageReport.getOtherEmail() != null) values.put(KEY_OTHEREMAIL, damageReport.getOtherEmail());
		if (damageReport.getOtherInsurer() != null) values.put(KEY_OTHERINSURER, damageReport.getOtherInsurer());
		if (damageReport.getAccidentPhoto1() != null) values.put(KEY_ACCIDENTPHOTO1, damageReport.getAccidentPhoto1());
		if (damageReport.getAccidentPhoto2() != null) values.put(KEY_ACCIDENTPHOTO2, damageReport.getAccidentPhoto2());
		if (damageReport.getOwnCarPhoto() != null) values.put(KEY_OWNCARPHOTO, damageReport.getOwnCarPhoto());
		if (damageReport.getOtherCarPhoto() != null) values.put(KEY_OTHERCARPHOTO, damageReport.getOtherCarPhoto());
		if (damageReport.getAccidentDate() != null) values.put(KEY_ACCIDENTDATE, damageReport.getAccidentDate());
		if (damageReport.getAccidentTime() != null) values.put(KEY_ACCIDENTTIME, damageReport.getAccidentTime());
		if (damageReport.getAccidentAddress() != null) values.put(KEY_ACCIDENTADDRESS, damageReport.getAccidentAddress());
		if (damageReport.getAccidentAddressNumber() != null) values.put(KEY_ACCIDENTADDRESSNUMBER, damageReport.getAccidentAddressNumber());
		if (damageReport.getAccidentCity() != null) values.put(KEY_ACCIDENTCITY, damageReport.getAccidentCity());
		if (damageReport.getAccidentZip() != null) values.put(KEY_ACCIDENTZIP, damageReport.getAccidentZip());
		if (damageReport.getSignature() != null) values.put(KEY_SIGNATURE, damageReport.getSignature());
		if (damageReport.getReportDate() != null) values.put(KEY_REPORT_DATE, damageReport.getReportDate());
		// Unlike the text fields, the type is always put, so a null type clears a stored one on
		// update.
		values.put(KEY_REPORT_TYPE, damageReport.getReportType() != null ? damageReport.getReportType().name() : null);
		
		// When the connection is closed, nothing is written and neither the bean's id nor current
		// changes.
		if (isOpen()) {
			// a report carrying the next free id has not been stored yet
			if (damageReport.getId() == getNextIdDamageReport()) {
				// The name is put only on this path, so later saves of the same report never
				// change its stored name.
				values.put(KEY_REPORT_NAME, damageReport.getName());
				// The id comes from insert rather than from the precomputed next id, because
				// AUTOINCREMENT can hand out a larger value after rows were deleted; insert
				// returns -1 when it fails, and that value then becomes the id and current.
				damageReport.setId((int) mDb.insert(DAMAGE_REPORT_TABLE, null, values));
				current = damageReport.getId();
			} else {
				// Only the row with the bean's id changes; if no row has it, nothing is written,
				// yet current still moves to that id and getDamageReport will return null.
				mDb.update(DAMAGE_REPORT_TABLE, values, "_id="+damageReport.getId(), null);
				current = damageReport.getId();
			}
		}
	}
	
	/** Selects the report that getDamageReport() reads. */
	public void setCurrent(int id) {
		current = id;
	}
	
	/**
	 * Walks every row and keeps the _id of the last one the unordered query yields, then adds one.
	 * Example: rows with ids 1, 2 and 5 returned in that order give 6; an empty table gives 1, and
	 * a closed database gives 0.
	 */
	public int getNextIdDamageReport() {
		if (isOpen()) {
			int max = 0;
			Cursor c = mDb.query(DAMAGE_REPORT_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					max = c.getInt(c.getColumnIndex("_id"));
				} while (c.moveToNext());
			}
			c.close();
			return max+1;
		}
		return 0;
	}
	
	/**
	 * Builds one DamageReport per row with the same column mapping as getDamageReport, so a column
	 * change has to be made in both places. Returns an empty list, never null, when the table is
	 * empty or the database is closed.
	 */
	public ArrayList<DamageReport> getAllDamageReport() {
		ArrayList<DamageReport> adr = new ArrayList<DamageReport>();
		if (isOpen()) {
			Cursor c = mDb.query(DAMAGE_REPORT_TABLE, null, null, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					DamageReport damageReport = new DamageReport();
					damageReport.setId(c.getInt(c.getColumnIndex("_id")));
					damageReport.setName(c.getString(c.getColumnIndex(KEY_REPORT_NAME)));
					damageReport.setWereYouDriving((c.getInt(c.getColumnIndex(KEY_WEREYOUDRIVING)) == 1));
					damageReport.setInsurance(c.getString(c.getColumnIndex(KEY_INSURANCE)));
					damageReport.setFirstName(c.getString(c.getColumnIndex(KEY_DRIVER_FIRSTNAME)));
					damageReport.setLastName(c.getString(c.getColumnIndex(KEY_DRIVER_LASTNAME)));
					damageReport.setPhone(c.getString(c.getColumnIndex(KEY_DRIVER_PHONE)));
					damageReport.setMobile(c.getString(c.getColumnIndex(KEY_DRIVER_MOBILE)));
					damageReport.setEmail(c.getString(c.getColumnIndex(KEY_DRIVER_EMAIL)));
					damageReport.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
					damageReport.setOwnCarDamage(c.getString(c.getColumnIndex(KEY_OWNCARDAMAGE)));
					damageReport.setOtherCarDamage(c.getString(c.getColumnIndex(KEY_OTHERCARDAMAGE)));
					damageReport.setOwnCarRoadWorthy((c.getInt(c.getColumnIndex(KEY_OWNCARROADWORTHY)) == 1));
					damageReport.setOtherCarRoadWorthy((c.getInt(c.getColumnIndex(KEY_OTHERCARROADWORTHY)) == 1));
					damageReport.setWitness((c.getInt(c.getColumnIndex(KEY_WITNESS)) == 1));
					damageReport.setPoliceInformed((c.getInt(c.getColumnIndex(KEY_POLICEINFORMED)) == 1));
					damageReport.setInjured((c.getInt(c.getColumnIndex(KEY_INJURED)) == 1));
					damageReport.setKilometers(c.getString(c.getColumnIndex(KEY_KILOMETERS)));
					damageReport.setReasonOfDamage(c.getString(c.getColumnIndex(KEY_REASONOFDAMAGE)));
					damageReport.setDescriptionOfDamage(c.getString(c.getColumnIndex(KEY_DESCRIPTIONOFDAMAGE)));
					damageReport.setOtherFirstName(c.getString(c.getColumnIndex(KEY_OTHERFIRSTNAME)));
					damageReport.setOtherLastName(c.getString(c.getColumnIndex(KEY_OTHERLASTNAME)));
					damageReport.setOtherStreet(c.getString(c.getColumnIndex(KEY_OTHERSTREET)));
					damageReport.setOtherStreetNumber(c.getString(c.getColumnIndex(KEY_OTHERSTREETNUMBER)));
					damageReport.setOtherCity(c.getString(c.getColumnIndex(KEY_OTHERCITY)));
					damageReport.setOtherZip(c.getString(c.getColumnIndex(KEY_OTHERZIP)));
					damageReport.setOtherLicensePlate(c.getString(c.getColumnIndex(KEY_OTHER_LICENSE_PLATE)));
					damageReport.setOtherPhone(c.getString(c.getColumnIndex(KEY_OTHERPHONE)));
					damageReport.setOtherMobile(c.getString(c.getColumnIndex(KEY_OTHERMOBILE)));
					damageReport.setOtherEmail(c.getString(c.getColumnIndex(KEY_OTHEREMAIL)));
					damageReport.setOtherInsurer(c.getString(c.getColumnIndex(KEY_OTHERINSURER)));
					damageReport.setAccidentPhoto1(c.getString(c.getColumnIndex(KEY_ACCIDENTPHOTO1)));
					damageReport.setAccidentPhoto2(c.getString(c.getColumnIndex(KEY_ACCIDENTPHOTO2)));
					damageReport.setOwnCarPhoto(c.getString(c.getColumnIndex(KEY_OWNCARPHOTO)));
					damageReport.setOtherCarPhoto(c.getString(c.getColumnIndex(KEY_OTHERCARPHOTO)));
					damageReport.setAccidentDate(c.getString(c.getColumnIndex(KEY_ACCIDENTDATE)));
					damageReport.setAccidentTime(c.getString(c.getColumnIndex(KEY_ACCIDENTTIME)));
					damageReport.setAccidentAddress(c.getString(c.getColumnIndex(KEY_ACCIDENTADDRESS)));
					damageReport.setAccidentAddressNumber(c.getString(c.getColumnIndex(KEY_ACCIDENTADDRESSNUMBER)));
					damageReport.setAccidentCity(c.getString(c.getColumnIndex(KEY_ACCIDENTCITY)));
					damageReport.setAccidentZip(c.getString(c.getColumnIndex(KEY_ACCIDENTZIP)));
					damageReport.setSignature(c.getString(c.getColumnIndex(KEY_SIGNATURE)));
					damageReport.setReportDate(c.getString(c.getColumnIndex(KEY_REPORT_DATE)));
					// Same rule as in getDamageReport: blank or null leaves the type unset, an
					// unknown name throws.
					final String route = c.getString(c.getColumnIndex(KEY_REPORT_TYPE));
					if (route != null && ! route.trim().equals("")) {
						damageReport.setReportType(AppConfig.Route.valueOf(route));
					}
					adr.add(damageReport);
				} while(c.moveToNext());
			}
			c.close();
		}
		return adr;
	}
	
	/**
	 * Deletes all rows but keeps the tables, and current keeps its old value. SQLite keeps
	 * AUTOINCREMENT counters after a delete, so new rows continue above the old ids while
	 * getNextIdDamageReport restarts at 1.
	 */
	public void truncateDB() {
		if (mDb.isOpen()) {
			mDb.delete(USER_TABLE, null, null);
			mDb.delete(CAR_TABLE, null, null);
			mDb.delete(DAMAGE_REPORT_TABLE, null, null);
		}
	}
	
	/**
	 * False before open() has set mDb and after close(); the read and save methods test it before
	 * touching the database.
	 */
	public boolean isOpen() {
		return (mDb != null) ? mDb.isOpen() : false;
	}

	/**
	 * Updates the row with the report's id. It keeps the driving flag, kilometers, other-party,
	 * accident, photo, signature and report-date values from the bean, and writes NULL to
	 * insurance, the driver's details, the description, both damage texts, the witness, police and
	 * injured flags and the report type, and false to both roadworthy flags. Unlike
	 * saveDamageReport, bean values are written even when null. It never inserts, and current and
	 * the report name are left as they are.
	 */
	public void sentDamageReport(DamageReport damageReport) {
		ContentValues values = new ContentValues();
		values.put(KEY_WEREYOUDRIVING, damageReport.wereYouDriving()? 1:0);
		values.put(KEY_INSURANCE, (String) null);
		values.put(KEY_DRIVER_FIRSTNAME, (String) null);
		values.put(KEY_DRIVER_LASTNAME, (String) null);
		values.put(KEY_DRIVER_PHONE, (String) null);
		values.put(KEY_DRIVER_MOBILE, (String) null);
		values.put(KEY_DRIVER_EMAIL, (String) null);
		values.put(KEY_DESCRIPTION, (String) null);
		values.put(KEY_OWNCARDAMAGE, (String) null);
		values.put(KEY_OTHERCARDAMAGE, (String) null);
		values.put(KEY_OWNCARROADWORTHY, false);
		values.put(KEY_OTHERCARROADWORTHY, false);
		values.put(KEY_WITNESS, (String) null);
		values.put(KEY_POLICEINFORMED, (String) null);
		values.put(KEY_INJURED, (String) null);
		values.put(KEY_KILOMETERS, damageReport.getKilometers());
		values.put(KEY_REASONOFDAMAGE, damageReport.getReasonOfDamage());
		values.put(KEY_DESCRIPTIONOFDAMAGE, damageReport.getDescriptionOfDamage());
		values.put(KEY_OTHERFIRSTNAME, damageReport.getOtherFirstName());
		values.put(KEY_OTHERLASTNAME, damageReport.getOtherLastName());
		values.put(KEY_OTHERSTREET, damageReport.getOtherStreet());
		values.put(KEY_OTHERSTREETNUMBER, damageReport.getOtherStreetNumber());
		values.put(KEY_OTHERCITY, damageReport.getOtherCity());
		values.put(KEY_OTHERZIP, damageReport.getOtherZip());
		values.put(KEY_OTHER_LICENSE_PLATE, damageReport.getOtherLicensePlate());
		values.put(KEY_OTHERPHONE, damageReport.getOtherPhone());
		values.put(KEY_OTHERMOBILE, damageReport.getOtherMobile());
		values.put(KEY_OTHEREMAIL, damageReport.getOtherEmail());
		values.put(KEY_OTHERINSURER, damageReport.getOtherInsurer());
		values.put(KEY_ACCIDENTPHOTO1, damageReport.getAccidentPhoto1());
		values.put(KEY_ACCIDENTPHOTO2, damageReport.getAccidentPhoto2());
		values.put(KEY_OWNCARPHOTO, damageReport.getOwnCarPhoto());
		values.put(KEY_OTHERCARPHOTO, damageReport.getOtherCarPhoto());
		values.put(KEY_ACCIDENTDATE, damageReport.getAccidentDate());
		values.put(KEY_ACCIDENTTIME, damageReport.getAccidentTime());
		values.put(KEY_ACCIDENTADDRESS, damageReport.getAccidentAddress());
		values.put(KEY_ACCIDENTADDRESSNUMBER, damageReport.getAccidentAddressNumber());
		values.put(KEY_ACCIDENTCITY, damageReport.getAccidentCity());
		values.put(KEY_ACCIDENTZIP, damageReport.getAccidentZip());
		values.put(KEY_SIGNATURE, damageReport.getSignature());
		values.put(KEY_REPORT_DATE, damageReport.getReportDate());
		values.put(KEY_REPORT_TYPE, (String) null);
		
		if (isOpen()) {
			// If no row has this id, the update changes nothing.
			mDb.update(DAMAGE_REPORT_TABLE, values, "_id="+damageReport.getId(), null);
		}
	}
	
	/**
	 * Closes the connection through the helper. The singleton still exists afterwards, so
	 * getInstance returns this closed adapter and the data methods do nothing until open() is
	 * called again.
	 */
	public void close() {
		if (mDbHelper != null && mDb.isOpen()) {
			mDbHelper.close();
		}
	}
	
	/**
	 * Creates the three tables the first time the named database file is opened; a file that
	 * already exists is opened as it is.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			// A null cursor factory makes queries use the default cursor.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * The helper runs this inside a transaction on first creation, so if any of the three
		 * statements fails, none of the tables is kept.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(USER_CREATE);
			db.execSQL(CAR_TABLE_CREATE);
			db.execSQL(DAMAGE_REPORT_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
}
