/*
 * Shows one blocked contact, named by the "contactID" extra, and lets the user unblock it.
 * ReadContactInfo looks the contact up in the contacts provider, shows its name, collects its
 * phone numbers with a readable label for each, and shows its photo. The unblock icon opens a
 * yes/no dialog whose answer comes back through onDialogItemClick; yes removes the contact from
 * BlockListDAO and finishes, after which BlockListActivity reloads its list. The call-log list is
 * filled from GetCurrentCallDetails, which returns an empty list.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyCurrentCallLog;
import com.ixmetia.callerpad.adapters.AdapterCurrentCallLogBlockList;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.ixmetia.callerpad.helper.WrapContentLinearLayoutManager;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockListCallLogInfoActivity extends Activity implements OnDialogClickInterface, ThaliaAdManager.OnInterstitialClosed {

    RecyclerView mRecyclerView;
    AdapterCurrentCallLogBlockList adapterCurrentCallLog;
    /**
     * Numbers with spaces stripped, in provider order, minus back-to-back repeats; rebuilt by each
     * ReadContactInfo call.
     */
    ArrayList<String> arrayPhoneNumber;
    /**
     * Maps each space-stripped number to its label; if the same number shows up again later, the
     * label from that later row replaces the earlier one.
     */
    HashMap<String, String> hashPhoneNumberTypes;
    /**
     * Set from the intent extra in onCreate and reused by the unblock handler; it is null when the
     * extra is absent.
     */
    String contactID = null;
    TextView txtContactName;
    ImageView imgContactImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list_call_log_info);
        ThaliaAdManager.getInstance().LoadAllInterstititials();

        Resources resources = getResources();
        int bgPosition = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0);
        // Same global background as the other screens, drawable "bg_<BG_POSITION>".
        findViewById(R.id.relativeBG).setBackgroundResource(resources.getIdentifier("bg_" + bgPosition, "drawable", getPackageName()));

        contactID = getIntent().getStringExtra("contactID");

        txtContactName = findViewById(R.id.txtContactName);
        imgContactImage = findViewById(R.id.imgContactImage);

        // Runs before the font and list setup and needs txtContactName and imgContactImage already
        // bound, since it writes straight into both views.
        ReadContactInfo(contactID);

        int font = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(resources.getIdentifier("font" + font, "string", getPackageName())));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        txtContactName.setTypeface(typeface);

        mRecyclerView = findViewById(R.id.recyclerCallLog);
        // The adapter gets its rows only once, here at construction, from GetCurrentCallDetails.
        adapterCurrentCallLog = new AdapterCurrentCallLogBlockList(this, GetCurrentCallDetails());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapterCurrentCallLog);

        findViewById(R.id.imgUnblockContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = getString(R.string.do_you_really_want_to_unblock_this_contact);
                // The activity is passed both as context and as the OnDialogClickInterface, so the
                // dialog's button press arrives in onDialogItemClick.
                UniversalDialog universalDialog = new UniversalDialog(BlockListCallLogInfoActivity.this, BlockListCallLogInfoActivity.this, msg);
                universalDialog.show();
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDialogItemClick(int clickID)
    {
        // Only the Yes button acts; any other id leaves the contact blocked and the screen open.
        if (clickID == R.id.btnDialogUniversalYes) {
            BlockListDAO blockListDAO = new BlockListDAO(this);
            // Deletes by the stored contact ID and closes the DAO before finishing, so the
            // database is released before BlockListActivity reads it again in onActivityResult.
            blockListDAO.RemoveContactFromDatabase(contactID);
            blockListDAO.CloseDatabase();
            Toast.makeText(this, getString(R.string.contact_is_unblocked), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Runs three provider queries for the matching contact: structured-name rows for the display
     * name, phone rows for numbers and labels, and phone rows again for the photo. Results go
     * straight into the views and into arrayPhoneNumber and hashPhoneNumberTypes, which are
     * replaced with fresh collections on each call.
     */
    public void ReadContactInfo(String contactID) {
        arrayPhoneNumber = new ArrayList<>();
        hashPhoneNumberTypes = new HashMap<>();
        // Query the contact by ID
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactID}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Hold the last accepted phone row so a row repeating both its number and label
                // right after itself is not added twice.
                String prevPhoneType = "";
                String prevPhoneNumber = "";
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor nameCursor = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI, null,
                            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                            new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId}, null);
                    if (nameCursor != null) {
                        while (nameCursor.moveToNext()) {
                            String name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                            // When several name rows exist, the one read last is what stays shown.
                            txtContactName.setText(name);
                        }
                        nameCursor.close();
                    }

                    // HAS_PHONE_NUMBER holds 0 or 1; at 0 neither numbers nor photo are read, so
                    // the photo view keeps whatever the layout set.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        Cursor pCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (pCursor != null) {
                            while (pCursor.moveToNext()) {
                                String phoneNumber = pCursor.getString(pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String type = pCursor.getString(pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                // Rows with an empty number or type are skipped before the label
                                // is built and do not update the previous-row values.
                                if (phoneNumber == null || phoneNumber.length() == 0 || type == null || type.length() == 0) {
                                    continue;
                                }
                                String phoneType;
                                // Turns the numeric TYPE into a localized label; TYPE_MOBILE (2)
                                // gives R.string.mobile, and every code not listed, the provider's
                                // main type among them, gets R.string.main.
                                switch (Integer.parseInt(type)) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                        phoneType = this.getString(R.string.custom);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                        phoneType = this.getString(R.string.fax_home);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                        phoneType = this.getString(R.string.fax_work);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                        phoneType = this.getString(R.string.home);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        phoneType = this.getString(R.string.mobile);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                        phoneType = this.getString(R.string.other);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                        phoneType = this.getString(R.string.pager);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                        phoneType = this.getString(R.string.work);
                                        Log.e("Phone", "Number: "+phoneNumber);
                                        Log.e("Phone", phoneType);
                                        break;
                                    default:
                                        phoneType = this.getString(R.string.main);
                                        break;
                                }
                                Log.e("Phone", "Number: "+phoneNumber);
                                Log.e("Phone", phoneType);

                                // Only back-to-back repeats are dropped: rows A, B, A all go in,
                                // and the test uses the number as read, before spaces are removed.
                                if (!prevPhoneNumber.equals(phoneNumber) || !prevPhoneType.equals(phoneType)) {
                                    arrayPhoneNumber.add(phoneNumber.replace(" ", ""));
                                    hashPhoneNumberTypes.put(phoneNumber.replace(" ", ""), phoneType);
                                }
                                prevPhoneNumber = phoneNumber;
                                prevPhoneType = phoneType;
                            }
                            pCursor.close();
                        }

                        // Reads the phone rows a second time just for PHOTO_URI; every row sets
                        // the image, so the last row's photo is the one left showing.
                        Cursor pCursorImage = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (pCursorImage != null) {
                            while (pCursorImage.moveToNext()) {
                                try {
                                    imgContactImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(),
                                            Uri.parse(pCursorImage.getString(pCursorImage.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    imgContactImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_contact));
                                }
                            }
                            pCursorImage.close();
                        }
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Reads every stored blocked number in one DAO session and closes it before returning the
     * list.
     */
    private ArrayList<String> BlockedNumbers() {
        BlockListDAO blockListDAO = new BlockListDAO(this);
        ArrayList<String> numList = blockListDAO.GetAllContactNumbersInList();
        blockListDAO.CloseDatabase();
        return numList;
    }

    /**
     * Builds and returns a new empty list, so the call-log list opens with no rows.
     */
    private ArrayList<MyCurrentCallLog> GetCurrentCallDetails()
    {
        ArrayList<MyCurrentCallLog> currentCallLogs = new ArrayList<>();

        return currentCallLogs;
    }

    @Override
    public void interstitialClosed(int code) {
        // Only the Back code finishes this screen; any other code leaves it open.
        if (code == getResources().getInteger(R.integer.Back)) {
            this.finish();
        }
    }
}
