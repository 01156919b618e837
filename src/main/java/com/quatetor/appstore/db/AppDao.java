/*
 * Reads and writes two tables of the database opened by MyDB: saved user accounts keyed by user
 * name, and a list of app package names. addUserInfo first asks queryInfo whether the account
 * exists and then either updates that row or inserts a new one. Query methods close their cursor
 * in finally and turn SQLite errors into false or an empty list. Delete methods return 0 when the
 * delete throws. All calls share the one SQLiteDatabase fetched in the constructor.
 */
package com.quatetor.appstore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.api.L;

import java.util.ArrayList;
import java.util.Locale;

public class AppDao {
	private SQLiteDatabase mDb;

	public AppDao(Context mContext) {
		// If MyDB could not open the database, mDb is null and the constructor only logs this
		// instead of throwing.
		mDb = MyDB.getInstance(mContext).getmDB();
		if(null == mDb){Log.e("AppDao", "AppDao MyDB is null");}
	}
    
	//adduser info
	public long addUserInfo(User user) {
		// A null user or user name returns -1 without touching the database. Otherwise the result
		// means different things by branch: for an existing account it is the count of rows
		// updated (normally 1), and for a new one it is the new row id, or -1 if the insert fails.
		if (user == null || user.getUserName() == null)
			return -1;
		String key_user = user.getUserName();
		String key_password = user.getPassword();
       long id;
       // queryInfo always matches on the username column, which this table has as its primary key,
       // so an existing account is updated instead of hitting a duplicate-key insert.
       if (queryInfo(MyDB.TABLE_USER, key_user)) {
        	id = updateUserInfo(user);
       }else {    	 
    	   ContentValues values = new ContentValues();
    	   values.put(MyDB.USERCLUMN_ACCOUNT, key_user);
    	   values.put(MyDB.USERCLUMN_PASSWORD, key_password);
    	   values.put(MyDB.USERCLUMN_HEADIMGID, user.getIcoId());
    	   values.put(MyDB.USERCLUMN_HEADIMGURL, user.getHttpIconUrl());
    	   values.put(MyDB.USERCLUMN_NICKNAME, user.getNickName());
    	   values.put(MyDB.USERCLUMN_ITVACCOUNT, user.getItvAccount());
		   id = mDb.insert(MyDB.TABLE_USER, null, values);
       }

		return id;
	}

	//updatauser 
	public long updateUserInfo(User user) {
		// Rewrites every column of the row whose username equals the user's name, and null string
		// fields overwrite stored values with NULL. When no row matches, the count returned is 0
		// and nothing is inserted.
		if (user == null || user.getUserName() == null)
			return -1;
		long id;
		ContentValues values = new ContentValues();
		values.put(MyDB.USERCLUMN_ACCOUNT, user.getUserName());
		values.put(MyDB.USERCLUMN_PASSWORD, user.getPassword());
		values.put(MyDB.USERCLUMN_HEADIMGID, user.getIcoId());
		values.put(MyDB.USERCLUMN_HEADIMGURL, user.getHttpIconUrl());
		values.put(MyDB.USERCLUMN_NICKNAME, user.getNickName());
		values.put(MyDB.USERCLUMN_ITVACCOUNT, user.getItvAccount());
		String[] args = { user.getUserName() };
		id = mDb.update(MyDB.TABLE_USER, values, MyDB.USERCLUMN_ACCOUNT + "=?", args);
		return id;
	}
    
	//delete userinfo;
	public long deleteUserInfo(String payload) {
		return deleteInfo(MyDB.TABLE_USER, MyDB.USERCLUMN_ACCOUNT, payload);
	}
	
	//public common delect
	public long deleteInfo(String tableName, String clumnName, String clumnvalue) {
		int delCount = 0;
		// The value is passed as a bound argument, while the table and column names go into the
		// SQL text as given. Any exception is logged and 0 is returned, the same result as when no
		// row matched.
		String where = String.format("%s=?", clumnName);
		// String.valueOf turns a null value into the text "null", so a null argument matches rows
		// holding that literal text, not NULL rows.
		String[] whereValue = { String.valueOf(clumnvalue) };
		try {
			delCount = mDb.delete(tableName, where, whereValue);
		} catch (Exception e) {
			L.d("login deleteInfo Exception " + e.toString());
		    e.printStackTrace();
		}
		return delCount;
		
	}

	/**
	 * Columns are read by name, so their order in the table does not matter, and each row becomes
	 * one User. An empty table or a SQLiteException gives an empty list, never null.
	 */
	public ArrayList<User> queryAllUser() {
		Cursor cursor = null;
		ArrayList<User> usCache = new ArrayList<User>();
	   
		try {
			cursor = mDb.query(MyDB.TABLE_USER, null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String account = cursor.getString(cursor.getColumnIndex(MyDB.USERCLUMN_ACCOUNT));
					String password = cursor.getString(cursor.getColumnIndex(MyDB.USERCLUMN_PASSWORD));
					String nickname = cursor.getString(cursor.getColumnIndex(MyDB.USERCLUMN_NICKNAME));
					long headimgid = cursor.getLong(cursor.getColumnIndex(MyDB.USERCLUMN_HEADIMGID));
					String headimgurl = cursor.getString(cursor.getColumnIndex(MyDB.USERCLUMN_HEADIMGURL));
					String itvAccount = cursor.getString(cursor.getColumnIndex(MyDB.USERCLUMN_ITVACCOUNT));
					User user = new User();
					user.setUserName(account);
					user.setPassword(password);
					user.setNickName(nickname);
					user.setIcoId(headimgid);
					user.setHttpIconUrl(headimgurl);
					user.setItvAccount(itvAccount);
					usCache.add(user);
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return usCache;
		
	}
    
	//queryinfo
	public boolean queryInfo(String tableName, String account) {
		// A null table name returns false at once. The where clause always names the username
		// column, whatever table is passed.
		if (tableName == null)
			return false;
		boolean issuccess = false;
		String where = String.format(Locale.US, "%s=?", MyDB.USERCLUMN_ACCOUNT);
		String[] whereValue = { String.valueOf(account) };
		Cursor cursor = null;
		try {
			cursor = mDb.query(tableName, null, where, whereValue, null, null, null);
			issuccess = cursor.moveToFirst() ? true : false;
		} catch (SQLiteException e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return issuccess;
	}

	/**
	 * Inserts without checking for an existing row. Calling add("com.a") twice leaves two rows,
	 * which query still reports as true and a single delete removes together.
	 */
	public long add(final String appname) {
		if (appname == null)
			return -1;
		long id;
		ContentValues values = new ContentValues();
		values.put(MyDB.APPCLUMN_PACKAGENAME, appname);
		id = mDb.insert(MyDB.TABLE_MYAPP, null, values);
		return id;
	}	
	public int delete(final String payload) {
		 int delCount = 0;
		String where = String.format("%s=?", MyDB.APPCLUMN_PACKAGENAME);
		String[] whereValue = { String.valueOf(payload) };
		try {
			delCount = mDb.delete(MyDB.TABLE_MYAPP, where, whereValue);
		} catch (Exception e) {
		}
		return delCount;
		}

	/**
	 * Deletes one package name at a time. With duplicate names, the first delete removes every
	 * copy and the later ones return 0.
	 */
	public void deleteAll() {
		ArrayList<App> appCacheLits = queryAll();
		if (appCacheLits != null) {
			for (int i = 0; i < appCacheLits.size(); i++) {
				App item = appCacheLits.get(i);
				delete(item.getPackageName());
			}
		}

	}
	
	public boolean query(final String payload) {
		boolean issuccess;
		String where = String.format(Locale.US, "%s=?", MyDB.APPCLUMN_PACKAGENAME);
		String[] whereValue = { String.valueOf(payload) };
		Cursor cursor = null;
		try {
			cursor = mDb.query(MyDB.TABLE_MYAPP, null, where, whereValue, null, null, null);
			if (cursor.moveToFirst()) {
				issuccess = true;
			} else {
				issuccess = false;
			}
		} catch (SQLiteException e) {
			// Returning from the catch still runs finally, so the cursor is closed on this path
			// too.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return issuccess;

	}
		
	/**
	 * 
	 * @return list of saved apps, empty if there are none
	 */
	public ArrayList<App> queryAll() {
		Cursor cursor = null;
		ArrayList<App> appList = new ArrayList<App>();
		try {
			cursor = mDb
					.query(MyDB.TABLE_MYAPP, null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Index 1 is the package name because the query takes all columns and onCreate
					// declares the id column first and the package column second.
					String payload = cursor.getString(1);
					App record = new App();
					record.setPackageName(payload);
					appList.add(record);
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appList;
	}	
}
