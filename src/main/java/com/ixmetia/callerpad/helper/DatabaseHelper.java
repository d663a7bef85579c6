/*
 * Opens or creates the blocked contacts SQLite file at version 1. It holds one table with an
 * autoincrement id plus contactID and phoneNumber text columns, both not null. BlockListDAO uses
 * the one-argument constructor; the other constructors pass their arguments straight to
 * SQLiteOpenHelper.
 */
package com.ixmetia.callerpad.helper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "blocked_contacts.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which has no body, so the existing table
	 * would stay as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BLACKLIST = "blockList";
	private static final String ROW_CONTACT_ID= "contactID";
	private static final String ROW_PHONE_NUMBER= "phoneNumber";
	// Database creation sql statement
	private static final String TABLE_CREATE = "create table " + TABLE_BLACKLIST + "( " + "id " + " integer primary key autoincrement, "
			+ ROW_CONTACT_ID + " "+ " text not null, "+ ROW_PHONE_NUMBER + " "+ " text not null" + ");";
	
	/**
	 * Lets callers choose file name, cursor factory, version and error handler instead of the
	 * fixed name and version.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler)
	{
		super(context, name, factory, version, errorHandler);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context)
	{
		super( context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Called when the database is first created; creates the block list table.
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
		sqLiteDatabase.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {
        
    }

}
