/*
 * Stores calendar events in an unencrypted SQLite table through a singleton that opens the
 * database as soon as it is built. Each Event becomes one row, with its flags stored as 1 or 0 and
 * its date stored as the decimal text of the long from getDate. fetchAllEvents and getEvent map
 * rows back to Events, copying _id so that updateEvent and deleteEvent can find the row again.
 * fetchAllEvents also deletes expired auto-delete events while reading them.
 */
package de.zenbeno.auto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.util.ALog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class CalendarDBAdapter
{

	public static final String KEY_APPOINTMENT = "appointment";

	public static final String KEY_TITLE = "title";

	public static final String KEY_DATE = "date";

	public static final String KEY_AUTO_DELETE = "auto_delete";

	public static final String KEY_NATIVE_CALENDAR = "native_calendar";

	private static final String EVENT_TABLE = "event_table";

	/**
	 * The date column is text, so a date of 42 is stored as "42" and read back with
	 * Long.parseLong.
	 */
	private static final String EVENT_CREATE = "create table event_table (_id integer primary key autoincrement, "
			+ "appointment integer, "
			+ "title text, "
			+ "date text,"
			+ "auto_delete integer,"
			+ "native_calendar integer);";

	private static final String DATABASE_NAME = "calendar.db";

	private static final int DATABASE_VERSION = 1;

	private final Context context;

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDb;

	private static CalendarDBAdapter instance;

	private final String TAG = getClass().getCanonicalName();

	/**
	 * The row id returned by insert is not written back into event, so its id stays unchanged
	 * until fetchAllEvents or getEvent reloads it.
	 */
	public void addEvent( Event event )
	{
		ContentValues event_values = new ContentValues();
		event_values.put( KEY_APPOINTMENT, event.isAppointment() ? 1 : 0 );
		event_values.put( KEY_TITLE, event.getTitle() );
		event_values.put( KEY_DATE, String.valueOf( event.getDate() ) );
		event_values.put( KEY_AUTO_DELETE, event.isAutoDelete() ? 1 : 0 );
		event_values.put( KEY_NATIVE_CALENDAR, event.isNativeCalendar() ? 1 : 0 );

		if( isOpen() )
		{
			mDb.insert( EVENT_TABLE, null, event_values );
			ALog.d( TAG, "addEvent(...): " + event.toString() );
		}
	}

	/**
	 * Delete an existing calendar event
	 */
	public void deleteEvent( Event event )
	{
		if( isOpen() )
		{
			// Rows are matched by _id only, so an event that was never reloaded after addEvent may
			// match no row.
			mDb.delete( EVENT_TABLE, "_id=?", new String[]{ String.valueOf( event.getId() ) } );
			ALog.d( TAG, "deleteEvent(...): " + event.toString() );
		}
	}

	/**
	 * Update an existing calendar event
	 */
	public void updateEvent( Event event )
	{
		ContentValues event_values = new ContentValues();
		event_values.put( KEY_APPOINTMENT, event.isAppointment() ? 1 : 0 );
		event_values.put( KEY_TITLE, event.getTitle() );
		event_values.put( KEY_DATE, String.valueOf( event.getDate() ) );
		event_values.put( KEY_AUTO_DELETE, event.isAutoDelete() ? 1 : 0 );
		event_values.put( KEY_NATIVE_CALENDAR, event.isNativeCalendar() ? 1 : 0 );

		if( isOpen() )
		{
			// Every column except _id is overwritten from the event.
			mDb.update( EVENT_TABLE, event_values, "_id=?", new String[]{ String.valueOf( event.getId() ) } );
			ALog.d( TAG, "updateEvent(...): " + event.toString() );
		}
	}

	/**
	 * Get a list of all calendar events
	 * 
	 * @return list of events
	 */
	public ArrayList<Event> fetchAllEvents()
	{
		// Returns null when the database is closed, and otherwise a list sorted by Event's own
		// ordering.
		if( isOpen() )
		{
			Cursor cursor = mDb.query( EVENT_TABLE, null, null, null, null, null, null );
			ArrayList<Event> events = new ArrayList<Event>();
			// The getCount check stops the loop on an empty table, where moveToFirst finds no row.
			for( cursor.moveToFirst(); cursor.getCount() > 0 && !cursor.isAfterLast(); cursor.moveToNext() )
			{
				Event event = new Event();
				event.setId( cursor.getInt( cursor.getColumnIndex( "_id" ) ) );
				event.setAppointment( cursor.getInt( cursor.getColumnIndex( KEY_APPOINTMENT ) ) == 1 );
				event.setTitle( cursor.getString( cursor.getColumnIndex( KEY_TITLE ) ) );
				event.setDate( Long.parseLong( cursor.getString( cursor.getColumnIndex( KEY_DATE ) ) ) );
				event.setAutoDelete( cursor.getInt( cursor.getColumnIndex( KEY_AUTO_DELETE ) ) == 1 );
				event.setNativeCalendar( cursor.getInt( cursor.getColumnIndex( KEY_NATIVE_CALENDAR ) ) == 1 );

				// Date takes milliseconds, so an auto-delete event earlier than now is deleted and
				// left out. A past event without auto-delete is kept.
				if( new Date( event.getDate() ).before( Calendar.getInstance().getTime() ) && event.isAutoDelete() )
				{
					deleteEvent( event );
				} else
				{
					events.add( event );
				}
			}
			cursor.close();
			Collections.sort( events );
			return events;
		}

		return null;
	}

	/**
	 * Get a specific calendar event
	 */
	public Event getEvent( int position )
	{
		if( isOpen() )
		{
			Cursor cursor = mDb.query( EVENT_TABLE, null, null, null, null, null, null );
			if( cursor.moveToPosition( position ) )
			{
				Event event = new Event();
				event.setId( cursor.getInt( cursor.getColumnIndex( "_id" ) ) );
				event.setAppointment( cursor.getInt( cursor.getColumnIndex( KEY_APPOINTMENT ) ) == 1 );
				event.setTitle( cursor.getString( cursor.getColumnIndex( KEY_TITLE ) ) );
				event.setDate( Long.parseLong( cursor.getString( cursor.getColumnIndex( KEY_DATE ) ) ) );
				event.setAutoDelete( cursor.getInt( cursor.getColumnIndex( KEY_AUTO_DELETE ) ) == 1 );
				event.setNativeCalendar( cursor.getInt( cursor.getColumnIndex( KEY_NATIVE_CALENDAR ) ) == 1 );

				// The cursor is closed before returning because the method leaves early here.
				cursor.close();
				ALog.d( TAG, "getEvent(): " + event.toString() );
				return event;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * onCreate runs only when calendar.db does not exist yet.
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
			db.execSQL( EVENT_CREATE );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{}
	}

	private CalendarDBAdapter( Context context )
	{
		this.context = context;
	}

	/**
	 * The application context is kept rather than the caller's context. If open throws, instance
	 * stays null and the next call tries again.
	 */
	public static synchronized CalendarDBAdapter getInstance( Context context )
	{
		if( instance == null )
		{
			instance = new CalendarDBAdapter( context.getApplicationContext() ).open();
		}

		return instance;
	}

	public CalendarDBAdapter open() throws SQLException
	{
		mDbHelper = new DatabaseHelper( context );
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		// After close, isOpen is false, and the event methods silently do nothing until open is
		// called again.
		if( ( mDbHelper != null ) && ( mDb.isOpen() ) )
		{
			mDbHelper.close();
		}
	}

	public boolean isOpen()
	{
		if( mDb != null )
		{
			return mDb.isOpen();
		}

		return false;
	}
}
