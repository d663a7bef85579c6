/*
 * Shows one contact from the Android contacts provider, identified by the "contactID" intent
 * extra, and lets the user call, text, email, star or open settings for it. onCreate wires the
 * views and click handlers, then ReadContactInfo fills in the name, star state, photo and the
 * deduplicated phone and email lists, showing the first entry of each. Tapping a type row opens
 * DialogSpinnerItems, whose choice comes back through onDialogItemClick and is routed by the
 * number flag to the phone or the email lists. The settings button goes through settings(), which
 * may show an interstitial while ContactSettingsActivity opens, and onActivityResult then either
 * closes this screen or re-reads the contact. A local "FinishContactInfo" broadcast, or an
 * interstitial closed with the Back code, also finishes the activity.
 */
package com.ixmetia.callerpad.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.dialogs.DialogSpinnerItems;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;

/**
 * Acts as its own click listener, dialog-item listener and interstitial-closed listener, so every
 * callback works on the same fields declared below.
 */
public class ContactInfoActivity extends Activity implements View.OnClickListener, OnDialogClickInterface, ThaliaAdManager.OnInterstitialClosed {
    /**
     * Request code passed to startActivityForResult in settings(); onActivityResult does not check
     * it, so every result is handled the same way.
     */
    private static final int SETTINGS_REQUEST = 987654;
    ImageView imgFavourite, imgContactImage;
    TextView txtContactName, txtContactNumber, txtContactEmail, txtSpinnerEmail, txtSpinnerNumber;
    /**
     * Most recently opened selection dialog; kept so onDialogItemClick can dismiss it after a
     * pick.
     */
    DialogSpinnerItems mDialogSpinnerItems;
    RelativeLayout relativeSpinnerEmail, relativeSpinnerNumber;
    /**
     * Last toast shown; each new message cancels it first, so rapid taps replace the message
     * instead of queueing several.
     */
    Toast mToast;
    /**
     * Contact row id taken from the launching intent; it is the bound argument for the lookups in
     * ReadContactInfo and for the star update, and it is passed on to the settings screen.
     */
    private String contactID = "";
    /**
     * Star state read from the STARRED column; the favourite button flips it between 0 and 1 and
     * writes it back.
     */
    int favourite;
    /**
     * Shown by the settings button and dismissed inside settings() before the settings screen
     * starts.
     */
    private ProgressDialog progressBar;
    Spinner mSpinnerPhoneNumbers, mSpinnerEmails;
    /**
     * Parallel lists rebuilt by ReadContactInfo: index i of arrayPhoneNumber pairs with index i of
     * arrayPhoneNumberTypes, and the same holds for the email pair. The dialog shows only the type
     * list, and onDialogItemClick reads both lists at the chosen index.
     */
    ArrayList<String> arrayPhoneNumber, arrayPhoneNumberTypes, arrayEmails, arrayEmailsTypes;

    @Override
    protected void onResume() {
        super.onResume();
        // Background index saved under BG_POSITION (default 0) picks a drawable by name, so 3
        // resolves to "bg_3". Doing this in onResume means a change made while this screen was
        // hidden shows on return.
        int position = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0);
        findViewById(R.id.relativeBG).setBackgroundResource(getResources().getIdentifier("bg_" + position, "drawable",
                getPackageName()));
    }
    /**
     * Closes this screen when any component sends the local "FinishContactInfo" broadcast; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Contact Info", "Finish");
            finish();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the LocalBroadcastManager would keep
        // a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);

        ThaliaAdManager.getInstance().LoadAllInterstititials();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FinishContactInfo"));
        contactID = getIntent().getStringExtra("contactID");

        imgContactImage = findViewById(R.id.imgContactImage);
        txtContactName = findViewById(R.id.txtContactName);
        txtContactNumber = findViewById(R.id.txtPhoneNumber);
        txtContactEmail = findViewById(R.id.txtContactEmail);

        txtSpinnerEmail = findViewById(R.id.txtSpinnerEmail);
        txtSpinnerNumber = findViewById(R.id.txtSpinnerNumber);

        imgFavourite = findViewById(R.id.imgFavourite);
        imgFavourite.setOnClickListener(this);
        findViewById(R.id.imgCallContact).setOnClickListener(this);
        findViewById(R.id.imgSendSMSToContact).setOnClickListener(this);
        findViewById(R.id.imgSendEmailToContact).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        relativeSpinnerEmail = findViewById(R.id.relativeSpinnerEmail);
        relativeSpinnerEmail.setOnClickListener(this);
        relativeSpinnerNumber = findViewById(R.id.relativeSpinnerNumber);
        relativeSpinnerNumber.setOnClickListener(this);
        mSpinnerPhoneNumbers = findViewById(R.id.spinnerPhoneNumber);
        mSpinnerEmails = findViewById(R.id.spinnerEmail);
        // Fills all views from the provider. An exception or an OutOfMemoryError during the read
        // requests finish(), and the handler still applies the font to the labels while the
        // activity closes.
        try {
            ReadContactInfo(contactID);
        } catch (Exception e) {
            e.printStackTrace();

            finish();
            Resources res = getResources();
            SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            int pos = prefs.getInt("FONT", 1);
            Typeface font = Typeface.createFromAsset(getAssets(),
                    getString(res.getIdentifier("font" + pos, "string",
                            getPackageName())));
            ((TextView) findViewById(R.id.txtTittle)).setTypeface(font);
            ((TextView) findViewById(R.id.txtPhoneNumbers)).setTypeface(font);
            ((TextView) findViewById(R.id.txtEmails)).setTypeface(font);
            txtContactName.setTypeface(font);
            txtContactNumber.setTypeface(font);
            txtContactEmail.setTypeface(font);
            txtSpinnerEmail.setTypeface(font);
            txtSpinnerNumber.setTypeface(font);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
            Resources res = getResources();
            SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            int pos = prefs.getInt("FONT", 1);
            Typeface font = Typeface.createFromAsset(getAssets(),
                    getString(res.getIdentifier("font" + pos, "string",
                            getPackageName())));
            ((TextView) findViewById(R.id.txtTittle)).setTypeface(font);
            ((TextView) findViewById(R.id.txtPhoneNumbers)).setTypeface(font);
            ((TextView) findViewById(R.id.txtEmails)).setTypeface(font);
            txtContactName.setTypeface(font);
            txtContactNumber.setTypeface(font);
            txtContactEmail.setTypeface(font);
            txtSpinnerEmail.setTypeface(font);
            txtSpinnerNumber.setTypeface(font);
        }
        // Font index saved under FONT (default 1) names a string resource, so 1 gives "font1", and
        // that string's value is the asset path loaded as the typeface. It is applied to the three
        // heading labels and to the five text views that ReadContactInfo fills.
        Resources res = getResources();
        SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        int pos = prefs.getInt("FONT", 1);
        Typeface font = Typeface.createFromAsset(getAssets(),
                getString(res.getIdentifier("font" + pos, "string",
                        getPackageName())));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(font);
        ((TextView) findViewById(R.id.txtPhoneNumbers)).setTypeface(font);
        ((TextView) findViewById(R.id.txtEmails)).setTypeface(font);
        txtContactName.setTypeface(font);
        txtContactNumber.setTypeface(font);
        txtContactEmail.setTypeface(font);
        txtSpinnerEmail.setTypeface(font);
        txtSpinnerNumber.setTypeface(font);
    }

    /**
     * Rebuilds all four lists from empty on every call, so calling it again after the settings
     * screen returns replaces the data instead of appending to it. It sets views directly, so it
     * must run on the UI thread, as it does from onCreate and onActivityResult.
     */
    public void ReadContactInfo(String contactId) {
        arrayPhoneNumber = new ArrayList<>();
        arrayPhoneNumberTypes = new ArrayList<>();
        arrayEmails = new ArrayList<>();
        arrayEmailsTypes = new ArrayList<>();
        // Remembers the previous accepted entry for each list. An entry is skipped only when both
        // its value and its label equal the one just before it, so phones [A mobile, A mobile, B
        // work, A mobile] yield A, B, A.
        String lastType = "";
        String lastNumber = "";
        String lastEmailType = "";
        String lastEmail = "";
        // Looks up the contact by _ID with a bound argument; zero rows leave all four lists empty,
        // so the placeholder texts below are shown.
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    // Name and star state come from the contact's structured-name data rows; if
                    // there are several, the last row read decides the text and the icon.
                    Cursor nameCur = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.MIMETYPE
                                    + " = ? AND " + ContactsContract.Data.CONTACT_ID
                                    + " = " + "?", new String[]{
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                                    id}, null);
                    if (nameCur != null) {
                        while (nameCur.moveToNext()) {
                            String name = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                            // STARRED is read through the data row; favourite keeps the raw
                            // integer, and only the value 1 selects the starred icon.
                            favourite = nameCur.getInt(nameCur.getColumnIndex(ContactsContract.Data.STARRED));
                            txtContactName.setText(name);
                            if (favourite == 1) {
                                imgFavourite.setImageResource(R.drawable.btn_footer_favorites_selected);
                            } else {
                                imgFavourite.setImageResource(R.drawable.btn_footer_favorite);
                            }
                        }
                        nameCur.close();
                    }
                    // Phone rows are queried only when the contact's HAS_PHONE_NUMBER value parses
                    // to more than zero.
                    String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (Integer.parseInt(hasPhone) > 0) {
                        Cursor cursorPhones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id},
                                null);
                        if (cursorPhones != null) {
                            String phoneNumber = "";
                            String phoneType = "";
                            // Rows with a null or empty number or type are skipped entirely and do
                            // not update lastNumber or lastType.
                            while (cursorPhones.moveToNext()) {
                                phoneNumber = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String phoneType2 = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                if (phoneNumber != null) {
                                    if (phoneNumber.length() != 0) {
                                        if (phoneType2 != null) {
                                            if (phoneType2.length() != 0) {
                                                // The type column is read again and parsed as an
                                                // integer. Its code, for example TYPE_MOBILE, picks
                                                // a localized label, and each accepted row is
                                                // logged.
                                                int type = Integer.parseInt(cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                                                switch (type) {
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                                        phoneType = getString(R.string.home);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                                        phoneType = getString(R.string.mobile);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                                        phoneType = getString(R.string.work);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                                        phoneType = getString(R.string.fax_work);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                                        phoneType = getString(R.string.fax_home);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                                        phoneType = getString(R.string.pager);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                                        phoneType = getString(R.string.other);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                                        phoneType = getString(R.string.custom);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                        break;
                                                    default:
                                                        // Any code not listed above, including the
                                                        // main-number type, falls back to the main label.
                                                        phoneType = getString(R.string.main);
                                                        Log.e("Phone", "Number: " + phoneNumber);
                                                        Log.e("Phone", phoneType);
                                                }
                                                // skip an entry whose number and type repeat the previous one
                                                if (lastNumber.equals(phoneNumber) && lastType.equals(phoneType)) {
                                                    lastType = phoneType;
                                                    lastNumber = phoneNumber;
                                                    continue;
                                                }
                                                lastType = phoneType;
                                                lastNumber = phoneNumber;
                                                arrayPhoneNumber.add(phoneNumber);
                                                arrayPhoneNumberTypes.add(phoneType);
                                            }
                                        }
                                    }
                                }
                            }
                            cursorPhones.close();
                        }
                    }
                    // Emails are queried for the contact whether or not it has phone numbers.
                    Cursor emailCur = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id},
                            null);
                    if (emailCur != null) {
                        String emailType = "";
                        String email = "";
                        // As with phones, rows with a null or empty address or type are skipped
                        // before any label is chosen.
                        while (emailCur.moveToNext()) {
                            email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            String emailType2 = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            if (email != null && email.length() != 0) {
                                if (emailType2 != null && emailType2.length() != 0) {
                                    int type = Integer
                                            .parseInt(emailCur
                                                    .getString(emailCur
                                                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
                                    switch (type) {
                                        case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                                            emailType = getString(R.string.custom);
                                            Log.e("Email", "Address: " + email);
                                            Log.e("Email", "TYPE_CUSTOM");
                                            break;
                                        case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                            emailType = getString(R.string.home);
                                            Log.e("Email", "Address: " + email);
                                            Log.e("Email", "TYPE_HOME");
                                            break;
                                        case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                            emailType = getString(R.string.work);
                                            Log.e("Email", "Address: " + email);
                                            Log.e("Email", "TYPE_WORK");
                                            break;
                                        case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                                            emailType = getString(R.string.other);
                                            Log.e("Email", "Address: " + email);
                                            Log.e("Email", "TYPE_OTHER");
                                            break;
                                        case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                                            emailType = getString(R.string.mobile);
                                            Log.e("Email", "Address: " + email);
                                            Log.e("Email", "TYPE_MOBILE");
                                            break;
                                        default:
                                            // Type codes outside the five handled ones get an
                                            // empty label, but the address is still kept, and the
                                            // duplicate test below compares that empty label like
                                            // any other.
                                            emailType = "";
                                            break;
                                    }

                                    // skip an entry whose address and type repeat the previous one
                                    if (lastEmailType.equals(emailType) && lastEmail.equals(email)) {
                                        lastEmailType = emailType;
                                        lastEmail = email;
                                        continue;
                                    }

                                    arrayEmailsTypes.add(emailType);
                                    arrayEmails.add(email);
                                    lastEmailType = emailType;
                                    lastEmail = email;
                                }
                            }
                        }
                        emailCur.close();
                    }
                    String selectionArgs[] = {id};
                    // Visits every data row of the contact and tries to load its PHOTO_URI. Any
                    // failure while parsing or loading falls back to the default drawable, and the
                    // last row processed decides which image is shown.
                    Cursor cursor = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI, null,
                            ContactsContract.Data.CONTACT_ID + " = ?",
                            selectionArgs, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {

                            try {
                                Uri imgURI = Uri.parse(cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Data.PHOTO_URI)));
                                Bitmap bitmap = MediaStore.Images.Media
                                        .getBitmap(getContentResolver(), imgURI);
                                imgContactImage.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imgContactImage.setImageBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.default_contact));
                            }

                        }
                        cursor.close();
                    }
                }
            }
            cur.close();
        }


        // Shows the first entry of each list and resets the selection to it. With no numbers, the
        // type row is hidden and the label shows a placeholder message, which is why the action
        // buttons test the list size rather than the label text.
        if (arrayPhoneNumber.size() > 0) {
            relativeSpinnerNumber.setVisibility(View.VISIBLE);
            txtContactNumber.setText(arrayPhoneNumber.get(0));
            txtSpinnerNumber.setText(arrayPhoneNumberTypes.get(0));
            selectedItemNumber = 0;
        } else {
            txtContactNumber.setText(getString(R.string.contact_has_no_number));
            relativeSpinnerNumber.setVisibility(View.GONE);
        }
        // Emails follow the same rules: the first address is shown and the selection reset, or
        // placeholder text and a hidden type row when the list is empty.
        if (arrayEmails.size() > 0) {
            relativeSpinnerEmail.setVisibility(View.VISIBLE);
            txtContactEmail.setText(arrayEmails.get(0));
            txtSpinnerEmail.setText(arrayEmailsTypes.get(0));
            selectedItemEmail = 0;
        } else {
            txtContactEmail.setText(getString(R.string.contact_has_no_email));
            relativeSpinnerEmail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every action reads the selected number or address from the label text, which
        // onDialogItemClick keeps in step with the selection.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relativeSpinnerEmail:
                // Tells onDialogItemClick which pair of lists the returned position indexes; it
                // must be set before the dialog opens.
                number = false;
                // The dialog receives only the type labels and the current email index, and
                // reports back to this activity.
                mDialogSpinnerItems = new DialogSpinnerItems(this, arrayEmailsTypes, selectedItemEmail, this);
                mDialogSpinnerItems.show();
                break;
            case R.id.relativeSpinnerNumber:
                number = true;
                mDialogSpinnerItems = new DialogSpinnerItems(this, arrayPhoneNumberTypes, selectedItemNumber, this);
                mDialogSpinnerItems.show();
                break;
            case R.id.imgSendEmailToContact:
                if (arrayEmails.size() > 0) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    // Passes the displayed address as the recipient and lets the user pick an app
                    // that handles ACTION_SEND with text/plain.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{txtContactEmail.getText().toString()});
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } else {
                    if (mToast != null)
                        mToast.cancel();
                    mToast = Toast.makeText(this, getString(R.string.contact_has_no_email), Toast.LENGTH_SHORT);
                    mToast.show();
                }
                break;
            case R.id.imgSendSMSToContact:
                if (arrayPhoneNumber.size() > 0) {
                    Intent sms = new Intent(Intent.ACTION_SENDTO);
                    sms.addCategory(Intent.CATEGORY_DEFAULT);
                    sms.setType("vnd.android-dir/mms-sms");
                    // Opens an SMS compose screen, addressed through an sms: URI built from the
                    // selected number.
                    sms.setData(Uri.parse("sms:" + txtContactNumber.getText().toString()));
                    startActivity(sms);
                } else {
                    if (mToast != null)
                        mToast.cancel();
                    mToast = Toast.makeText(this, getString(R.string.contact_has_no_number), Toast.LENGTH_SHORT);
                    mToast.show();
                }
                break;
            case R.id.imgCallContact:
                if (arrayPhoneNumber.size() > 0) {
                    // Places the call directly with ACTION_CALL only when CALL_PHONE is already
                    // granted; otherwise this screen does not ask for the permission and only
                    // shows a toast.
                    if (ContextCompat.checkSelfPermission(ContactInfoActivity.this,
                                         Manifest.permission.CALL_PHONE)
                                         == PackageManager.PERMISSION_GRANTED) {
                        // Uri.encode escapes every character except the unreserved ones and '+',
                        // so "+1 555" becomes "+1%20555" and keeps its leading plus.
                        String dial = "tel:" + Uri.encode(txtContactNumber.getText().toString(), "+");
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                    } else {
                        if (mToast != null)
                            mToast.cancel();
                        mToast = Toast.makeText(this, getString(R.string.need_to_enable_call_permission_first), Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                } else {
                    if (mToast != null)
                        mToast.cancel();
                    mToast = Toast.makeText(this, getString(R.string.contact_has_no_number), Toast.LENGTH_SHORT);
                    mToast.show();
                }
                break;
            case R.id.imgSettings:
                // A non-cancelable progress dialog covers the screen until settings() dismisses
                // it.
                progressBar = new ProgressDialog(ContactInfoActivity.this);
                progressBar.setTitle("Proccess");
                progressBar.setCancelable(false);
                progressBar.setMessage("Please Wait For Proccess");
                progressBar.show();
                // settings() runs at once on the main thread, so the dialog is visible only until
                // the branch it takes dismisses it.
                settings();
                break;
            case R.id.imgFavourite:
                String msg = "";
                // Flips the local star state first. The icon and the toast follow the new local
                // value, not the result of the provider update.
                if (favourite == 0) {
                    favourite = 1;
                    imgFavourite.setImageResource(R.drawable.btn_footer_favorites_selected);
                    msg = "Contact added to favorites";
                } else {
                    favourite = 0;
                    imgFavourite.setImageResource(R.drawable.btn_footer_favorite);
                    msg = "Contact removed from favorites";
                }
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.STARRED, favourite);
                // Writes the new STARRED value, matching the row by contactID as a bound selection
                // argument.
                getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Data._ID + "= ?", new String[]{contactID});

                if (mToast != null)
                    mToast.cancel();
                mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                mToast.show();
                break;
        }
    }

    /**
     * Opens ContactSettingsActivity for a result, passing the contact id, and picks a branch from
     * the static ad fields of Splashscreen. With ads off it also clears FLAG_NOT_TOUCHABLE from
     * the window. With ads on, a loaded interstitial of the configured type is shown after the
     * settings activity is started, and an unloaded one is skipped.
     */
    public void settings() {
        if (Splashscreen.ads == false) {
            progressBar.dismiss();
            Intent intent = new Intent(ContactInfoActivity.this, ContactSettingsActivity.class);
            intent.putExtra("contactID", contactID);
            startActivityForResult(intent, SETTINGS_REQUEST);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // Each of the two ad-type strings checks a different static interstitial object, each
            // with its own loaded test.
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    progressBar.dismiss();
                    Intent intent = new Intent(ContactInfoActivity.this, ContactSettingsActivity.class);
                    intent.putExtra("contactID", contactID);
                    startActivityForResult(intent, SETTINGS_REQUEST);
                    // show() is called after startActivityForResult, so the settings launch has
                    // already been requested when the ad is shown.
                    Splashscreen.interstitialAd.show();
                } else {
                    progressBar.dismiss();
                    Intent intent = new Intent(ContactInfoActivity.this, ContactSettingsActivity.class);
                    intent.putExtra("contactID", contactID);
                    startActivityForResult(intent, SETTINGS_REQUEST);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    progressBar.dismiss();
                    Intent intent = new Intent(ContactInfoActivity.this, ContactSettingsActivity.class);
                    intent.putExtra("contactID", contactID);
                    startActivityForResult(intent,SETTINGS_REQUEST);
                    Splashscreen.interstitialAd1.show();
                } else {
                    progressBar.dismiss();
                    Intent intent = new Intent(ContactInfoActivity.this, ContactSettingsActivity.class);
                    intent.putExtra("contactID", contactID);
                    startActivityForResult(intent, SETTINGS_REQUEST);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String contactBlocked = data.getStringExtra("Contact");
            if (contactBlocked.equalsIgnoreCase("Blocked")) {
                finish();
            } else {
                try {
                    ReadContactInfo(contactID);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    finish();
                }
            }
        } else if (data == null) {
            try {
                ReadContactInfo(contactID);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Currently shown indexes into the email and phone list pairs. Each ReadContactInfo resets
     * them to 0, and they are passed to DialogSpinnerItems as the current index.
     */
    private int selectedItemEmail = 0;
    private int selectedItemNumber = 0;
    /**
     * True while the open dialog lists phone types and false for email types; onClick sets it
     * before each dialog is shown.
     */
    private boolean number = true;
    @Override
    public void onDialogItemClick(int position) {

        if (number) {
            selectedItemNumber = position;
            txtSpinnerNumber.setText(arrayPhoneNumberTypes.get(selectedItemNumber));
            txtContactNumber.setText(arrayPhoneNumber.get(selectedItemNumber));
        } else {
            selectedItemEmail = position;
            txtSpinnerEmail.setText(arrayEmailsTypes.get(selectedItemEmail));
            txtContactEmail.setText(arrayEmails.get(selectedItemEmail));
        }
        mDialogSpinnerItems.dismiss();
    }
    @Override
    public void interstitialClosed(int code) {
        if (code == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }
}
