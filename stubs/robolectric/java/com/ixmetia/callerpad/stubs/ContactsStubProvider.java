// Stand-in for the system contacts provider (authority com.android.contacts), which Robolectric lacks.
// Registered under Robolectric only: Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY).
package com.ixmetia.callerpad.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ContactsStubProvider extends ContentProvider {

    private static final String PHOTO = "CASE WHEN photo IS NULL THEN NULL ELSE '" + Contacts.CONTENT_URI
            + "/' || _id || '/" + Contacts.Photo.CONTENT_DIRECTORY + "' END";

    // One raw contact per contact; the views carry the column names ContactsContract defines.
    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
            + " starred INTEGER NOT NULL DEFAULT 0, photo BLOB)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL,"
            + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT)",
        "CREATE TRIGGER contact_deleted AFTER DELETE ON contacts"
            + " BEGIN DELETE FROM data WHERE contact_id = old._id; END",
        "CREATE VIEW v_contacts AS SELECT _id, display_name, display_name COLLATE NOCASE AS sort_key, starred,"
            + " " + PHOTO + " AS photo_uri, " + PHOTO + " AS photo_thumb_uri,"
            + " EXISTS (SELECT 1 FROM data d WHERE d.contact_id = contacts._id AND d.mimetype = '"
            + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM contacts",
        "CREATE VIEW v_data AS SELECT data._id AS _id, contact_id, contact_id AS raw_contact_id, mimetype,"
            + " data1, data2, data3, display_name, sort_key, starred, photo_uri, photo_thumb_uri, has_phone_number"
            + " FROM data JOIN v_contacts c ON c._id = contact_id",
        "CREATE VIEW v_raw_contacts AS SELECT _id, _id AS contact_id, display_name, starred FROM contacts",
        "CREATE VIEW v_phone_lookup AS SELECT _id AS data_id, contact_id AS _id, display_name, photo_uri,"
            + " photo_thumb_uri, starred, data1 AS number, data2 AS type, data3 AS label FROM v_data"
            + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live only in memory for this provider instance, unlike the system provider, which
        // keeps contacts on the device.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    public long addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Contacts.DISPLAY_NAME, name);
        long id = db.insertOrThrow("contacts", null, v);
        addData(id, StructuredName.CONTENT_ITEM_TYPE, name, null);
        if (number != null) {
            addPhone(id, number, Phone.TYPE_MOBILE);
        }
        return id;
    }

    public void addPhone(long contactId, String number, int type) {
        addData(contactId, Phone.CONTENT_ITEM_TYPE, number, type);
    }

    public void addEmail(long contactId, String address, int type) {
        addData(contactId, Email.CONTENT_ITEM_TYPE, address, type);
    }

    public void setStarred(long contactId, boolean starred) {
        ContentValues v = new ContentValues();
        v.put(Contacts.STARRED, starred ? 1 : 0);
        db.update("contacts", v, "_id = " + contactId, null);
    }

    public void setPhoto(long contactId, byte[] png) {
        ContentValues v = new ContentValues();
        v.put("photo", png);
        db.update("contacts", v, "_id = " + contactId, null);
    }

    private void addData(long contactId, String mimetype, String data1, Integer type) {
        ContentValues v = new ContentValues();
        v.put(Data.CONTACT_ID, contactId);
        v.put(Data.MIMETYPE, mimetype);
        v.put(Data.DATA1, data1);
        v.put(Data.DATA2, type);
        db.insertOrThrow("data", null, v);
    }

    private static String and(String where, String selection) {
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /**
     * Serves only the contacts, phone, email, data and phone-lookup URIs, and its views carry only
     * a few of the columns the system provider offers.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "v_data";
        if (uri.equals(Contacts.CONTENT_URI)) {
            table = "v_contacts";
        } else if (uri.equals(Phone.CONTENT_URI)) {
            selection = and(Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE + "'", selection);
        } else if (uri.equals(Email.CONTENT_URI)) {
            selection = and(Data.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "'", selection);
        } else if (uri.getPathSegments().size() == 2
                && uri.getPathSegments().get(0).equals(PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
            // PHONE_NUMBERS_EQUAL is not available here: match the numbers in Java, then select those rows
            StringBuilder ids = new StringBuilder("-1");
            Cursor c = db.query("v_phone_lookup", new String[]{PhoneLookup.DATA_ID, PhoneLookup.NUMBER},
                    null, null, null, null, null);
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(getContext(), uri.getLastPathSegment(), c.getString(1))) {
                    ids.append(',').append(c.getLong(0));
                }
            }
            c.close();
            table = "v_phone_lookup";
            selection = and(PhoneLookup.DATA_ID + " IN (" + ids + ")", selection);
        } else if (!uri.equals(Data.CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Only aggregate contacts can be updated, and no content observer is notified after a change,
     * unlike the system provider.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!uri.equals(Contacts.CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update("contacts", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes the contact at once, whereas the system provider, for an ordinary caller, first
        // only marks raw contacts as deleted.
        if (!uri.equals(RawContacts.CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // the trigger drops the contact's data rows
        return db.delete("contacts", "_id IN (SELECT " + RawContacts.CONTACT_ID + " FROM v_raw_contacts"
                + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rejects every insert, unlike the system provider, which accepts new raw contacts and
        // data rows.
        throw new UnsupportedOperationException("seed with addContact/addPhone/addEmail");
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, unlike the system provider, which reports contact and
        // data item types.
        return null;
    }

    // content://com.android.contacts/contacts/<id>/photo
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> s = uri.getPathSegments();
        if (s.size() == 3 && s.get(0).equals(Contacts.CONTENT_URI.getLastPathSegment())
                && s.get(2).equals(Contacts.Photo.CONTENT_DIRECTORY)) {
            Cursor c = db.rawQuery("SELECT photo FROM contacts WHERE _id = ? AND photo IS NOT NULL",
                    new String[]{s.get(1)});
            try {
                if (c.moveToFirst()) {
                    File f = new File(getContext().getCacheDir(), "contact_photo_" + s.get(1));
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(c.getBlob(0));
                    out.close();
                    return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            } finally {
                c.close();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
