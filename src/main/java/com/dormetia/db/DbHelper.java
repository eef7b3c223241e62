/*
 * SQLiteOpenHelper base for the DAOs over the "data.db" file. It creates the user, member,
 * uploaditem and inputdetail tables and upgrades older schemas step by step. Its write helpers
 * open the database, run one statement and close it again, while query leaves the database open
 * for the returned cursor. Booleans are stored as the integers 1 and 0.
 */
package com.dormetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	static String DB_NAME = "data.db";
	/**
	 * Raising this makes the platform call onUpgrade with the stored version and the new one.
	 */
	static int DB_VERSION = 2;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public int boolToInt(boolean val) {
		return val ? 1 : 0;
	}

	public boolean intToBool(int val) {
		// Only exactly 1 reads as true; 0, 2 or -1 all read as false.
		return val == 1;
	}

	public void closeDatabase() {
		// Closes the database this helper holds, opening it first if it was not open yet.
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
	}

	public void deleteAll(String tb) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The always-true "1=1" clause deletes every row of the table.
		db.delete(tb, "1=1", null);
		db.close();
	}

	public void update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(table, values, whereClause, whereArgs);
		db.close();

	}

	public void insert(String table, String nullColumnHack,
			ContentValues values) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(table, nullColumnHack, values);
		db.close();

	}

	// the database stays open; the caller closes the returned cursor
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				null, null, orderBy);
		return cursor;

	}

	public void delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(table, whereClause, whereArgs);
		db.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This member table already has the phone column, so a fresh install at version 2 runs
		// only onCreate and never onUpgrade.
		db.execSQL("create table user(id integer primary key autoincrement,loginid varchar(50),pwd varchar(50),acctype varchar(50))");
		db.execSQL("create table member(id integer primary key autoincrement,memberid varchar(50),bigcost decimal(10,2),smallcost decimal(10,2),username varchar(50),aracode varchar(50),loginid varchar(50),phone varchar(50),sgdiscount decimal(10,2),mgdiscount decimal(10,2))");
		db.execSQL("create table uploaditem(id integer primary key autoincrement,memberid varchar(50),username varchar(50),loginid varchar(50),page varchar(50),lsf varchar(50),uploadedflag integer,big decimal(10,2),small decimal(10,2),bigcost decimal(10,2),smallcost decimal(10,2),amt decimal(10,2),timestamp long,urldetail text,key varchar(50))");
		db.execSQL("create table inputdetail(id integer,date integer,number varchar(50),isempty integer,big decimal(10,2),small integer,type varchar(50),key varchar(50))");

	}

	// applies each schema step between the old and new version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The loop starts at oldVersion itself. Going from 1 to 2 visits 1, which has no step,
		// then 2, which adds member.phone.
		for (int version = oldVersion; version <= newVersion; version++) {
			switch (version) {
			case 2:
				db.execSQL("alter table member add phone varchar(50)");
				break;
			}
		}
	}

}
