/*
 * Opens one writable SQLite database file through a nested SQLiteOpenHelper and hands it out
 * through a synchronized lazy singleton. AppDao gets it by calling getInstance(context).getmDB().
 * The helper creates an app-package table and a user table when the file is new. When the stored
 * version is lower than DATABASE_VERSION, it drops both tables and recreates them, so rows do not
 * survive that upgrade. If opening throws SQLiteException, the error is printed and getmDB returns
 * null.
 */
package com.quatetor.appstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDB {


	/**
	 * A file still at version 1 is wiped and rebuilt through onUpgrade the first time it is opened
	 * with this value of 2.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "shortcut_db.db";

	/**
	 * Set by the constructor, which getInstance runs once, so it keeps the context from the first
	 * call.
	 */
	private static Context mContext;
	private static MyDB mInstance = null;
	private SQLiteDatabase mDB;
	private DatabaseHelper mDbHelper;
    
    // MyApp table
	public static final String APPCLUMN_PACKAGENAME = "apppackagename";

	public static final String APPCLUMN_ID = "id";
	
	//table name used for AppDao
	public static final String TABLE_MYAPP = "fr_app";
	
	//user info table
	public static final String TABLE_USER = "user_info";
	public static final String USERCLUMN_ACCOUNT = "username";
	public static final String USERCLUMN_PASSWORD = "password";
	public static final String USERCLUMN_NICKNAME = "nickname";
	public static final String USERCLUMN_HEADIMGID = "headimgid";
	public static final String USERCLUMN_HEADIMGURL = "headimgurl";
	public static final String USERCLUMN_ITVACCOUNT = "itvaccount";
		
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Log.i("DatabaseHelper","DatabaseHelper init DB");
		}

		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			return super.getWritableDatabase();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			//myApp table
			String myappsSQL = "CREATE TABLE IF NOT EXISTS " + MyDB.TABLE_MYAPP + " (" 
					+ MyDB.APPCLUMN_ID + " integer primary key autoincrement, "  
					+ MyDB.APPCLUMN_PACKAGENAME + " varchar(60))";
			// IF NOT EXISTS lets onUpgrade call onCreate again after its drops, and keeps a repeat
			// call from failing on a table that is already there.
			db.execSQL(myappsSQL);
			
			//user info table
			String userSQL = "CREATE TABLE IF NOT EXISTS " + MyDB.TABLE_USER 		
			        + " (" + MyDB.USERCLUMN_ACCOUNT + " varchar(60) primary key, "
					+ MyDB.USERCLUMN_PASSWORD + "  varchar(20), "
					+ MyDB.USERCLUMN_NICKNAME + "  varchar(200), "
					+ MyDB.USERCLUMN_HEADIMGID + "  integer, "
					+ MyDB.USERCLUMN_HEADIMGURL + "  varchar(300), "
					+ MyDB.USERCLUMN_ITVACCOUNT + "  varchar(50))";
			// username is the primary key, so inserting an existing account fails. This is why
			// AppDao checks with queryInfo before inserting.
			db.execSQL(userSQL);
			Log.i("DatabaseHelper","DatabaseHelper onCreate");
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// drop the old tables and create them again
			db.execSQL("DROP TABLE IF EXISTS " + MyDB.TABLE_MYAPP);
			db.execSQL("DROP TABLE IF EXISTS " + MyDB.TABLE_USER);
			// No data is carried over; both tables come back empty.
			onCreate(db);
		}
	}
	
	private MyDB(Context context) {

		mContext = context;
		try {

			if (mDbHelper == null) {
				mDbHelper = new DatabaseHelper(context);
			}
			if (mDB == null) {
				// The first getWritableDatabase call creates or upgrades the file through onCreate
				// or onUpgrade. If it throws, mDB stays null, yet getInstance still stores this
				// object.
				mDB = mDbHelper.getWritableDatabase();
			}
			if (mDB != null) {
				mDB.isOpen();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized so concurrent first calls build only one MyDB; later calls ignore the context
	 * they pass.
	 */
	public static synchronized MyDB getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new MyDB(context);
		}
		return mInstance;
	}

	/**
	 * Replaces the shared instance; setting it to null makes the next getInstance open a new
	 * helper and database.
	 */
	public static void setmInstance(MyDB mInstance) {
		MyDB.mInstance = mInstance;
	}
	
	public SQLiteDatabase getmDB() {
		return mDB;
	}
	
	public void setmDB(SQLiteDatabase mDB) {
		this.mDB = mDB;
	}

	public void close() {

		// Closes the database before its helper; finalize also calls this when the object is
		// collected.
		mDB.close();
		mDbHelper.close();
	}

	@Override
	protected void finalize() throws Throwable {
		this.close();
		super.finalize();
	}

	public void clearDataBase() {

	}
	
	public void setmDbHelper(DatabaseHelper mDbHelper) {
		this.mDbHelper = mDbHelper;
	}
	
	public DatabaseHelper getmDbHelper() {
		return mDbHelper;
	}
	
}
