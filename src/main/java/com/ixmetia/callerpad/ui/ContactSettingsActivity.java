/*
 * Shows the actions for one contact, whose ID arrives as the "contactID" intent extra: edit it in
 * the system contacts editor, delete it, block it, or pick a background or animated image through
 * BBSetActivity. onCreate reads the contact's phone numbers and the already blocked contact IDs
 * once, up front. Delete and block share one confirmation dialog, and the dialogDelete flag set in
 * onClick tells onDialogItemClick which action "yes" confirms. A successful delete rebuilds
 * ContactCache, sends a local "FinishContactInfo" broadcast and closes the screen.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.ixmetia.callerpad.helper.ThaliaAdManager.OnInterstitialClosed;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSettingsActivity extends Activity implements OnClickListener,OnDialogClickInterface,OnInterstitialClosed
{
	/**
	 * Request code passed with the edit intent in EditContact.
	 */
	private static final int EDIT_CONTACT_REQUEST = 123456;
	String contactID;
	UniversalDialog mUniversalDialog;
	ArrayList<String> phoneNumbers;
	/**
	 * Used only as a set of blocked contact IDs, via containsKey. A successful block adds the
	 * current ID, so a second block tap on the same screen shows the "already blocked" toast
	 * instead.
	 */
	HashMap<String, String> contactIDs;
	/**
	 * True when the open confirmation dialog is for deletion and false when it is for blocking. It
	 * is set each time a dialog opens and read when the user answers.
	 */
	private boolean dialogDelete = false;


	/**
	 * Delivered only to receivers registered with LocalBroadcastManager in this process. It is
	 * sent after a successful delete.
	 */
	private void sendMessage() {
		Intent intent = new Intent("FinishContactInfo");
		LocalBroadcastManager.getInstance(ContactSettingsActivity.this).sendBroadcast(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Index stored under BG_POSITION, defaulting to 0, is resolved by name to a drawable, e.g.
		// 3 gives bg_3. Running this in onResume makes a background chosen in another screen show
		// on return.
		int bgPosition = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("BG_POSITION", 0);
		findViewById(R.id.relativeBG).setBackgroundResource(getResources().getIdentifier("bg_"+bgPosition , "drawable", getPackageName()));
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_settings);
		ThaliaAdManager.getInstance().LoadAllInterstititials();

		contactID=getIntent().getStringExtra("contactID");


		// Read once here, so the block action later stores the numbers as they were when the
		// screen opened.
		phoneNumbers = GetAllPhoneNumbers(contactID);

		BlockListDAO contactsDAO = new BlockListDAO(ContactSettingsActivity.this);
		contactIDs = contactsDAO.GetAllContactIDs();
		contactsDAO.CloseDatabase();


		Log.e("Contact", "ID: "+contactID);
		findViewById(R.id.btnEditContact).setOnClickListener(this);
		findViewById(R.id.btnDeleteContact).setOnClickListener(this);
		findViewById(R.id.btnBlockContact).setOnClickListener(this);
		findViewById(R.id.btnChooseBackground).setOnClickListener(this);
		findViewById(R.id.btnChooseAnimImage).setOnClickListener(this);
		findViewById(R.id.imgBack).setOnClickListener(this);



		SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
		//DEFAULT FONT
		Resources res = getResources();
		// FONT defaults to 1, giving the string resource font1, whose value is the asset path
		// handed to createFromAsset.
		String resStr = "font"+pref.getInt("FONT", 1);
		int resInt = res.getIdentifier(resStr , "string", getPackageName());
		String fontStr = getString(resInt);
		Typeface tf = Typeface.createFromAsset(getAssets(), fontStr);
		((TextView) findViewById(R.id.txtTittle)).setTypeface(tf);
		((TextView) findViewById(R.id.txtEditContact)).setTypeface(tf);
		((TextView) findViewById(R.id.txtChooseBackground)).setTypeface(tf);
		((TextView) findViewById(R.id.txtChooseAnimImage)).setTypeface(tf);
		((TextView) findViewById(R.id.txtDeleteContact)).setTypeface(tf);
		((TextView) findViewById(R.id.txtBlockContact)).setTypeface(tf);
	}


	/**
	 * Runs two queries: the Contacts row by ID, checked for HAS_PHONE_NUMBER, then every Phone
	 * data row with that CONTACT_ID. Null and empty numbers are skipped and duplicates are kept.
	 * An unknown contact, or one without numbers, yields an empty list.
	 */
	private ArrayList<String> GetAllPhoneNumbers(String contactId)
    {
		ArrayList<String> nrs = new ArrayList<String>();

		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
									null,
									ContactsContract.Contacts._ID + " = ?",
									new String[] { contactId },
									null
							  	 );


		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			// HAS_PHONE_NUMBER is read as text and parsed, so "0" skips the second query.
			if (Integer.parseInt(cur.getString(cur.getColumnIndex(
					ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
			{
				Cursor pCur = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }
						, null);
				if (pCur != null)
				{
                    while (pCur.moveToNext())
                    {
                    	int numberIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    	String phoneNo = pCur.getString(numberIndex);
                    	if(phoneNo!=null)
                    	{
                    		if(phoneNo.length() > 0) {
                                Log.e("NUMBER", phoneNo);
                                nrs.add(phoneNo);
                            }
                    	}
                    }
                    pCur.close();
                }
			}
		}
		// The outer cursor is closed whether or not it had rows. The phone cursor is closed inside
		// its own branch.
		if (cur != null)
			cur.close();
		Log.e("TAG", nrs.toString());
		return nrs;
	}



	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.btnEditContact:
				EditContact(contactID);
				break;
			case R.id.btnChooseBackground:
				Intent intent = new Intent(ContactSettingsActivity.this, BBSetActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("contactID", contactID);
				startActivity(intent);
				break;
			case R.id.btnChooseAnimImage:
				Intent intent2 = new Intent(ContactSettingsActivity.this, BBSetActivity.class);
				intent2.putExtra("type", 2);
				intent2.putExtra("contactID", contactID);
				startActivity(intent2);
				break;
			case R.id.btnDeleteContact:
				mUniversalDialog = new UniversalDialog(this, this, getString(R.string.do_you_really_want_to_delete_this_contact));
				mUniversalDialog.show();
				dialogDelete = true;
				break;
			case R.id.btnBlockContact:
				// A block dialog opens only for a contact not yet in the block list.
				if (!contactIDs.containsKey(contactID)) {
					mUniversalDialog = new UniversalDialog(this, this, getString(R.string.do_you_really_want_to_block_this_contact));
					mUniversalDialog.show();
					dialogDelete = false;
				} else {
					Toast.makeText(ContactSettingsActivity.this, getString(R.string.contact_is_already_blocked), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imgBack:
				onBackPressed();
				break;
		}
	}




	private void EditContact(String contactId){
		try{
			Uri selectedContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
			Intent editIntent = new Intent(Intent.ACTION_EDIT);
			editIntent.setData(selectedContactUri);
			startActivityForResult(editIntent, EDIT_CONTACT_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ContactSettingsActivity.this, getString(R.string.not_able_to_edit_contact), Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Deletes every raw contact under this contact ID in one batch, which removes the aggregated
	 * contact. On success the cache is rebuilt, the broadcast sent and the screen finished. On
	 * failure the screen stays open with a toast.
	 */
	private void DeleteContact(String contactId)
    {
		ArrayList < ContentProviderOperation > ops = new ArrayList <ContentProviderOperation>();
		ContentResolver cr = getContentResolver();
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] {contactId} ).build());
		try{
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			ops.clear();
			Toast.makeText(ContactSettingsActivity.this, getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
			ContactCache.GetInstance().Init(ContactSettingsActivity.this);
			sendMessage();
			finish();
		}catch (RemoteException e) {
			e.printStackTrace();
			Toast.makeText(ContactSettingsActivity.this, getString(R.string.contact_not_deleted), Toast.LENGTH_SHORT).show();
		}catch (OperationApplicationException e) {
			e.printStackTrace();
			Toast.makeText(ContactSettingsActivity.this, getString(R.string.contact_not_deleted), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onDialogItemClick(int itemId)
	{
		// Only the yes button acts, and other item IDs are ignored. The branch depends on which
		// dialog onClick last opened.
		if(itemId == R.id.btnDialogUniversalYes)
		{
			if(dialogDelete){
				DeleteContact(contactID);
			}else {
				// Each number is inserted as its own row keyed by the contact ID. With no numbers
				// nothing is stored and contactIDs is left unchanged.
				if(phoneNumbers!=null) {
					if (phoneNumbers.size() > 0) {
						BlockListDAO contactsDAO = new BlockListDAO(ContactSettingsActivity.this);
						for (String n : phoneNumbers) {
							contactsDAO.InsertContactToDatabase(contactID, n);
						}
						contactsDAO.CloseDatabase();
						contactIDs.put(contactID, contactID);
					}
				}
				Toast.makeText(ContactSettingsActivity.this, getString(R.string.contact_blocked), Toast.LENGTH_SHORT).show();
				// Marks "Contact" = "Blocked" on this activity's own intent and returns it with
				// RESULT_OK, so the launching screen can react to the block.
				getIntent().putExtra("Contact","Blocked");
				setResult(RESULT_OK,getIntent());
				onBackPressed();
			}
		}
	}


	@Override
	public void interstitialClosed(int code) {

		// The screen is closed only when the interstitial reports the code held in the Back
		// integer resource. Any other code leaves it open.
		if(code==getResources().getInteger(R.integer.Back))
		{
			finish();
		}
	}
}
