/*
 * Stores customer records in a local SQLite table and reads them back. The nested helper creates
 * the table on first use and drops and recreates it when the schema version rises. The adapter
 * owns one helper and, after open(), one writable handle that the insert, search, list and delete
 * methods share. Callers must call open() before any query method and close() when finished.
 */
package com.meldemex.mypa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBAdapter {
	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_CUSTOMER_ID = "customer_id";
	public static final String KEY_CUSTOMER_CODE = "customer_code";
	public static final String KEY_NAME = "name";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_CITY = "city";
	public static final String KEY_AREA = "area";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_STATE = "state";
	
	private static final String TAG = "DBAdapter";
	
	private static String DB_PATH = "/data/data/com.meldemex.mypa/databases/";
	private static final String DATABASE_NAME = "mypa.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String TABLE_CUSTOMER = "customer";

	/**
	 * Every data column is text, so ids, codes and mobile numbers are stored as strings. SQLite
	 * assigns _id, and with autoincrement an id is not reused after its row is deleted.
	 */
	private static final String CREATE_TABLE_CUSTOMER = "create table " + TABLE_CUSTOMER + " ("
			+ KEY_ROWID + " integer primary key autoincrement, "
			
			+ KEY_CUSTOMER_ID + " text, "
			+ KEY_CUSTOMER_CODE + " text, "
			+ KEY_NAME + " text, "
			+ KEY_MOBILE + " text, "
			+ KEY_CITY + " text, "
			+ KEY_AREA + " text, "
			+ KEY_ADDRESS + " text, "
			+ KEY_STATE + " text);";
	
	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Opens or creates mypa.db at DATABASE_VERSION, calling onCreate the first time and onUpgrade
	 * when the stored version is lower.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CUSTOMER);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Any upgrade discards all customer rows: the table is dropped, then rebuilt empty by
			// onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
			onCreate(db);
		}
	}

	/**
	 * Must run before addCustomer, getCustomer, getAllCustomer or deleteCustomer, which all use
	 * db. Returns this so it can be chained, as in new DBAdapter(ctx).open().
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes the database through the helper. db still points at it, so open() must be called
	 * again before further use.
	 */
	public void close() {
		DBHelper.close();
	}

	public long addCustomer(String customer_id, String customer_code, String name, String mobile, String city, String area, String address, String state) {
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_CUSTOMER_ID, customer_id);
		initialValues.put(KEY_CUSTOMER_CODE, customer_code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_MOBILE, mobile);
		initialValues.put(KEY_CITY, city);
		initialValues.put(KEY_AREA, area);
		initialValues.put(KEY_ADDRESS, address);
		initialValues.put(KEY_STATE, state);
		
		// Returns the new row's _id, or -1 if the insert fails. Null arguments are stored as SQL
		// NULL.
		return db.insert(TABLE_CUSTOMER, null, initialValues);
	}
	
	/**
	 * Each of the five arguments must be non-null, since length() is called on each; an empty
	 * string means that column is not filtered. Non-empty terms become substring matches joined
	 * with and. For example, name "ra" and city "pune" give select * from customer where name like
	 * ? and city like ?, with args %ra% and %pune%. All empty terms return the whole table.
	 */
	public Cursor getCustomer(String name, String mobile, String city, String area, String address) throws SQLException {
		String where = "";
		// search terms are bound as arguments, not written into the SQL text
		ArrayList<String> args = new ArrayList<String>();
		if(name.length() > 0) {
			where = where + " " + KEY_NAME + " like ?";
			args.add("%" + name + "%");
		}
		if(mobile.length() > 0) {
			if(where.length() > 0)
				where = where + " and";
			where = where + " " + KEY_MOBILE + " like ?";
			args.add("%" + mobile + "%");
		}
		if(city.length() > 0) {
			if(where.length() > 0)
				where = where + " and";
			where = where + " " + KEY_CITY + " like ?";
			args.add("%" + city + "%");
		}
		if(area.length() > 0) {
			if(where.length() > 0)
				where = where + " and";
			where = where + " " + KEY_AREA + " like ?";
			args.add("%" + area + "%");
		}
		if(address.length() > 0) {
			if(where.length() > 0)
				where = where + " and";
			where = where + " " + KEY_ADDRESS + " like ?";
			args.add("%" + address + "%");
		}
		
		if(where.length() > 0)
			where = " where" + where;
		
		// The caller owns the returned cursor and must close it.
		Cursor mCursor = db.rawQuery("select * from " + TABLE_CUSTOMER + where, args.toArray(new String[args.size()]));
		return mCursor;
	}
	
	public Cursor getAllCustomer() throws SQLException {
		Cursor mCursor = db.rawQuery("select * from " + TABLE_CUSTOMER, null);
		return mCursor;
	}
	
	/**
	 * Removes every row but keeps the table.
	 */
	public void deleteCustomer() {
		db.execSQL("delete from " + TABLE_CUSTOMER);
	}
}
