/*
 * Stores and reads blocked contacts in one SQLite table of contact ID and phone number pairs,
 * opened through DatabaseHelper. The constructor opens a writable database at once, so every
 * insert, delete and query uses that one handle until CloseDatabase is called. Four readers each
 * scan the whole table and return either IDs or numbers. Each comes in two forms: a map whose key
 * and value are the same string, or a list in cursor order.
 */
package com.ixmetia.callerpad.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockListDAO {

	/**
	 * These names must match the table and columns that DatabaseHelper creates, since the queries
	 * below refer to them by these strings.
	 */
	private static final String TABLE_BLACKLIST = "blockList";
	private static final String ROW_CONTACT_ID = "contactID";
	private static final String ROW_PHONE_NUMBER = "phoneNumber";

	private SQLiteDatabase mDatabase ;
	private DatabaseHelper mDatabaseHelper;

	public BlockListDAO( Context context)
	{
		mDatabaseHelper = new DatabaseHelper( context);
		// On first use getWritableDatabase runs DatabaseHelper.onCreate, so the table exists
		// before any method here touches it.
		OpenDatabase();
	}

	private void OpenDatabase( ) throws SQLException
	{
		mDatabase = mDatabaseHelper.getWritableDatabase();     
	}

	public void CloseDatabase( )
	{
		mDatabase.close( );
	}



	/**
	 * Returns the new row ID, or -1 if the insert fails. Nothing checks for an existing row, so
	 * the same contact can be stored more than once.
	 */
	public long InsertContactToDatabase(String contactID, String phoneNumber )
	{
		ContentValues contactValues = new ContentValues();

		contactValues.put(ROW_CONTACT_ID, contactID);
		contactValues.put(ROW_PHONE_NUMBER, phoneNumber);

		return mDatabase.insert(TABLE_BLACKLIST, null, contactValues);
	}

	/**
	 * Deletes every row with this contact ID, so repeated inserts of one contact are all removed
	 * together.
	 */
	public void RemoveContactFromDatabase(String contactID)
	{
		mDatabase.delete(TABLE_BLACKLIST, ROW_CONTACT_ID+" =?", new String[] {contactID});
	}

	/**
	 * Key and value are the same ID, so the map acts as a set for containsKey lookups, and
	 * repeated rows collapse into one entry.
	 */
	public HashMap<String,String> GetAllContactIDs()
	{
		HashMap<String,String> contactIDsArray=new HashMap<String,String>();

		Cursor contactCursor = mDatabase.query(TABLE_BLACKLIST, null, null, null, null, null, null);


		if((contactCursor != null)&&(contactCursor.moveToFirst()))
		{
			while(!contactCursor.isAfterLast())
			{
				String tempContactID=contactCursor.getString(contactCursor.getColumnIndex(ROW_CONTACT_ID));
				contactIDsArray.put(tempContactID, tempContactID);
				contactCursor.moveToNext();
			}
		}
		if(contactCursor != null)
			contactCursor.close();

		return contactIDsArray;
	}

	/**
	 * Unlike GetAllContactIDs, repeated rows stay in the list and the order follows the cursor.
	 */
	public ArrayList<String> GetAllContactIDsList()
	{
		ArrayList<String> contactIDsArray=new ArrayList<String>();

		Cursor contactCursor = mDatabase.query(TABLE_BLACKLIST, null, null, null, null, null, null);


		if((contactCursor != null)&&(contactCursor.moveToFirst()))
		{
			while(!contactCursor.isAfterLast())
			{
				contactIDsArray.add(contactCursor.getString(contactCursor.getColumnIndex(ROW_CONTACT_ID)));
				contactCursor.moveToNext();
			}
		}
		if(contactCursor != null)
			contactCursor.close();

		return contactIDsArray;
	}

	/**
	 * The map keys are stored numbers exactly as inserted, so a lookup matches only the same
	 * spelling of a number.
	 */
	public HashMap<String,String> GetAllContactNumbers()
	{
		HashMap<String,String> contactNumbersArray=new HashMap<String,String>();
		Cursor contactCursor = mDatabase.query(TABLE_BLACKLIST, null, null, null, null, null, null);

		if((contactCursor != null)&&(contactCursor.moveToFirst()))
		{
			while(!contactCursor.isAfterLast())
			{
				String tempPhoneNumber=contactCursor.getString(contactCursor.getColumnIndex(ROW_PHONE_NUMBER));
				contactNumbersArray.put(tempPhoneNumber,tempPhoneNumber);
				contactCursor.moveToNext();
			}
		}
		if(contactCursor != null)
			contactCursor.close();

		return contactNumbersArray;
	}

	/**
	 * Returns the numbers in cursor order, keeping any repeats.
	 */
	public ArrayList<String> GetAllContactNumbersInList()
	{
		ArrayList<String> contactNumbersArray=new ArrayList<String>();
		Cursor contactCursor = mDatabase.query(TABLE_BLACKLIST, null, null, null, null, null, null);

		if((contactCursor != null)&&(contactCursor.moveToFirst()))
		{
			while(!contactCursor.isAfterLast())
			{
				contactNumbersArray.add(contactCursor.getString(contactCursor.getColumnIndex(ROW_PHONE_NUMBER)));
				contactCursor.moveToNext();
			}
		}
		if(contactCursor != null)
			contactCursor.close();

		return contactNumbersArray;
	}
}
