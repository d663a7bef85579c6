/*
 * Lists the blocked contacts. It reads the stored contact IDs from BlockListDAO, turns them into a
 * selection clause for the contacts provider's phone table, and collapses the phone rows to one
 * MyContact per contact, holding its name, number and photo. Tapping a row opens
 * BlockListCallLogInfoActivity for that contact, and on return the whole list is rebuilt so a
 * contact unblocked there drops out. Title font and background come from the same "MY_PREF" values
 * as the other screens.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterBlockList;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.ixmetia.callerpad.helper.WrapContentLinearLayoutManager;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlockListActivity extends Activity implements RecyclerClickListener, RecyclerLongClickListener, ThaliaAdManager.OnInterstitialClosed
{
    AdapterBlockList mAdapterContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        ThaliaAdManager.getInstance().LoadAllInterstititials();

        // getContactList runs here on the main thread, reading the database, querying the provider
        // and decoding each photo before the screen is first drawn.
        mAdapterContacts = new AdapterBlockList(this, this, this, getContactList());
        RecyclerView mRecyclerViewContacts = findViewById(R.id.recyclerBlockList);

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false);
        mRecyclerViewContacts.setLayoutManager(mLayoutManager);
        mRecyclerViewContacts.setAdapter(mAdapterContacts);

        Resources resources = getResources();
        int font = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1);
        TextView txtTittle = findViewById(R.id.txtTittle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(resources.getIdentifier("font" + font, "string", getPackageName())));
        txtTittle.setTypeface(typeface);

        int bgPosition = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0);
        // Same global background as the other screens, drawable "bg_<BG_POSITION>".
        findViewById(R.id.relativeBG).setBackgroundResource(resources.getIdentifier("bg_" + bgPosition, "drawable", getPackageName()));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    /**
     * Builds an OR chain with one equality test per stored ID, so IDs 5, 9 and 12 give "contact_id
     * = '5' OR contact_id = '9' OR contact_id = '12'". The DAO is closed right after the single
     * read, before the string is built.
     */
    private String BlockListQuery() {
        BlockListDAO blockListDAO = new BlockListDAO(this);
        ArrayList<String> contactIDList = blockListDAO.GetAllContactIDsList();
        blockListDAO.CloseDatabase();
        
        // One ID yields a single test with no OR at all.
        if (contactIDList.size() == 1) {
            return "contact_id" + " = '" + contactIDList.get(0) + "'";
        } else if (contactIDList.size() > 1) {
            String query = "";
            // Every ID but the last gets a trailing " OR ", and the last is appended after the
            // loop without one, so the clause never ends on an operator.
            for (int i = 0; i < contactIDList.size()-1; i++) {
                query += "contact_id" + " = '" + contactIDList.get(i) + "' OR ";
            }
            query += "contact_id" + " = '" + contactIDList.get(contactIDList.size()-1) + "'";
            return query;
        } else {
            // no item in blocked list
            return "contact_id = -1";
        }
    }

    /**
     * Returns one MyContact per blocked contact in sort-key order; if the query fails, the outer
     * catch returns whatever was gathered so far, possibly an empty list.
     */
    private ArrayList<MyContact> getContactList() {
        ArrayList<MyContact> contacts = new ArrayList<>();
        // The phone table has one row per number, so a contact with two numbers arrives twice;
        // this map of seen IDs keeps only the first row in sort order, and its number is the one
        // shown.
        Map<Long, String> contactsMap = new HashMap<>();
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Cursor cursor = getContentResolver().query(uri,
                    null,
                    BlockListQuery(),
                    null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY +" ASC");
            if (cursor != null) {
                String name;
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    if (!contactsMap.containsKey(Long.parseLong(contactId))) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        contactsMap.put(Long.parseLong(contactId), name);
                        try {
                            Log.e("Contact", "Name: "+name);
                            Log.e("Contact", "ID: "+contactId);
                            // Decodes the full photo through MediaStore; a contact without a photo
                            // has a null PHOTO_URI, Uri.parse then throws, and the catch below
                            // adds the contact with a null bitmap instead.
                            contacts.add(new MyContact(contactId, name, number,
                                    MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoUri))));
                        } catch (Exception e) {
                            contacts.add(new MyContact(contactId, name, number, null));
                            e.printStackTrace();
                        } catch (OutOfMemoryError ofm) {
                            contacts.add(new MyContact(contactId, name, number, null));
                            ofm.printStackTrace();
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        return contacts;
    }

    @Override
    public void onItemClickListener(View v, long contactID)
    {
        Log.e("onItemClickListener", "ID: "+contactID);
        Intent blockListCallLogInfoActivity = new Intent(this, BlockListCallLogInfoActivity.class);
        // The ID travels as a string because the detail screen reads it with getStringExtra.
        blockListCallLogInfoActivity.putExtra("contactID", String.valueOf(contactID));
        // The request code is not checked; onActivityResult reloads on any return.
        startActivityForResult(blockListCallLogInfoActivity, 963147);
    }

    @Override
    public void onItemClickListener(View v, String phoneNumber) {
        Log.e("onItemClickListener", "Number: "+phoneNumber);
    }

    @Override
    public void onItemLongClickListener(View v, String contactID) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list from the database and provider whatever the result, picking up an
        // unblock made on the detail screen.
        mAdapterContacts.SetContacts(getContactList());
    }

    @Override
    public void interstitialClosed(int code) {
        if (code == getResources().getInteger(R.integer.Back)) {
            this.finish();
        }
    }
}
