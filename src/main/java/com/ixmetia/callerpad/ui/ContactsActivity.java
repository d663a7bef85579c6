/*
 * Runs the contacts screen of a dialer app: it lists device contacts one row per contact, hides
 * any blocked contact, and lets the user search, open, add or delete a contact. Each onResume
 * re-checks the default-dialer role, reapplies the saved background and font, and reloads the list
 * into the adapter. Any returning child activity refreshes the shared contact cache and reloads
 * the list. The bottom icons open the other screens, sometimes showing an interstitial ad chosen
 * by flags on Splashscreen. A local "FinishAll" broadcast closes this and any other screen
 * listening for it.
 */
package com.ixmetia.callerpad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterContacts;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One Activity handles row clicks, long presses, button clicks and the delete dialog. The adapter
 * is built lazily by ApplyTypeface, so adapterContacts stays null until the first onResume.
 */
public class ContactsActivity extends Activity implements
        RecyclerClickListener, RecyclerLongClickListener, View.OnClickListener,
        OnDialogClickInterface {
    // views
    private static final int NEW_CONTACT_REQUEST = 555555;
    RecyclerView mRecyclerView;
    UniversalDialog mUniversalDialog;
    ImageView imgDialer, imgContacts, imgFavorites, imgCallLog, imgSettings;
    // adapter Stuff
    AdapterContacts adapterContacts;
    EditText etxSearch;
    // variables
    private String contactID = "";
    /**
     * Reassigned on each navigation click and dismissed by the matching navigation method, so only
     * the most recent dialog is held here.
     */
    private ProgressDialog progressBar;
    /**
     * Starts at -1, which no saved font number matches, so the first ApplyTypeface call always
     * builds the adapter.
     */
    private int currentFont = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy; any "FinishAll" broadcast in the app's
     * process closes this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ContactsActivity", "Broadcast FinishAll");
            finish();
        }
    };
    /**
     * Broadcasts "FinishAll" through LocalBroadcastManager, so only receivers inside this app's
     * process get it.
     */
    private void sendMessage() {
        Intent intent = new Intent("FinishAll");
        intent.setAction("FinishAll");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The broadcast then closes every other
        // registered screen, so backing out of contacts leaves the whole app.
        super.onBackPressed();
        sendMessage();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Logs the current default dialer package. On API 23 and up, if this app is not the default,
     * it asks the system to make it so, using request code 1111.
     */
    private void checkDefaultDialer() {
        final TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (tm != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("PN: ");
            // getDefaultDialerPackage exists only from API 23 (M), hence the version checks around
            // both calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                sb.append(tm.getDefaultDialerPackage());
            Log.e("Default", sb.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!getPackageName().equals(tm.getDefaultDialerPackage())) {
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                    // A cancelled result for 1111 makes onActivityResult finish the screen.
                    // Because this runs on every resume, the prompt comes back each time the
                    // screen is shown until the user accepts it.
                    startActivityForResult(intent, 1111);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the background and list refresh, so the role prompt may open while this
        // screen is still loading.
        checkDefaultDialer();

        // Builds a drawable name from the saved position, for example position 3 gives "bg_3",
        // with 0 as the default. If no drawable has that name, getIdentifier returns 0.
        @SuppressLint("DiscouragedApi")
        int resid = this.getResources().getIdentifier("bg_" + this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("BG_POSITION", 0), "drawable", this.getPackageName());
        // Passing 0 to setBackgroundResource clears the background instead of failing.
        findViewById(R.id.relativeBG).setBackgroundResource(resid);

        // Runs before ApplyTypeface reloads the rows. The null check covers the first resume, when
        // ApplyTypeface has not yet created the adapter.
        if (adapterContacts != null)
            adapterContacts.ResetSwipeLayout();

        // Every resume reloads contacts here, so contacts edited in other apps show up when the
        // user comes back.
        ApplyTypeface();

    }

    /**
     * If the saved font number (default 1) differs from currentFont, it loads the typeface from
     * assets, applies it to the title and search box, and builds a new adapter. Otherwise it only
     * swaps in a fresh contact list. Example: a first resume with FONT 2 gives -1 != 2, so string
     * resource "font2" supplies the asset path and a new adapter is attached.
     */
    private void ApplyTypeface() {
        // This comparison also decides whether the adapter exists yet, because currentFont only
        // stops being -1 once this branch has created one.
        if (currentFont != getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1)) {
            currentFont = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1);
            @SuppressLint("DiscouragedApi")
            Typeface t = Typeface.createFromAsset(getAssets(), getString(getResources().getIdentifier("font" + this.getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1), "string", this.getPackageName())));

            txtTittle.setTypeface(t);
            etxSearch.setTypeface(t);

            // A new adapter is needed because the typeface is fixed when it is created. Passing
            // this three times hooks in the click and long-click listeners.
            adapterContacts = new AdapterContacts(this, this, this, getContactList());
            mRecyclerView.setAdapter(adapterContacts);

        } else {
            // Reached only once an adapter exists, because the first call always takes the branch
            // above.
            adapterContacts.SetContacts(getContactList());
        }

    }

    /**
     * Wires up views and listeners only; the list itself first loads in onResume through
     * ApplyTypeface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Registered here and removed in onDestroy, so the receiver lives as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("FinishAll"));


        // One confirmation dialog is reused for every delete; its answer comes back through
        // onDialogItemClick.
        mUniversalDialog = new UniversalDialog(this, this, getString(R.string.do_you_really_want_to_delete_this_contact));

        mRecyclerView = findViewById(R.id.recyclerContacts);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);


        relativeHeaderButtonsHolder = findViewById(R.id.relativeHeaderButtonsHolder);
        relativeSearchHolder = findViewById(R.id.relativeSearchHolder);

        // The search holder's height is only known after layout, so a one-shot layout listener
        // reads it.
        relativeSearchHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the search bar above the header once its height is known
                relativeSearchHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The same height moves both the search bar and the header buttons, so the two
                // panels swap places exactly.
                height = relativeSearchHolder.getMeasuredHeight();
                relativeSearchHolder.setTranslationY(-height);
            }
        });

        etxSearch = findViewById(R.id.etxSearch);
        // Not focusable until the search bar has slid in, so touching the hidden field cannot open
        // the keyboard early.
        etxSearch.setFocusableInTouchMode(false);
        etxSearch.setFocusable(false);
        etxSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing filters the adapter. The null check covers text changes that arrive
                // before the first onResume has built the adapter.
                if (adapterContacts != null) {
                    adapterContacts.getFilter().filter(s.toString());
                }

            }
        });

        // The dialer, favorites and settings icons are handled in onClick; the contacts and
        // call-log icons share the same listener but have no case there.
        imgDialer = findViewById(R.id.imgDialer);
        imgDialer.setOnClickListener(this);
        imgContacts = findViewById(R.id.imgContacts);
        imgContacts.setOnClickListener(this);
        imgFavorites = findViewById(R.id.imgFavorites);
        imgFavorites.setOnClickListener(this);
        imgCallLog = findViewById(R.id.imgCallLog);
        imgCallLog.setOnClickListener(this);
        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);

        findViewById(R.id.imgNewContact).setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(this);
        findViewById(R.id.imgCloseSearch).setOnClickListener(this);

        txtTittle = findViewById(R.id.txtContactsTittle);


    }

    /**
     * Queries phone rows sorted by sort_key, skipping blocked contacts, and keeps only the first
     * number per contact ID. For example, a contact with a mobile and a work row gives one
     * MyContact with whichever number sorts first.
     */
    private ArrayList<MyContact> getContactList() {
        ArrayList<MyContact> contactList = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        String phoneNumber;

        // Used only as a set of contact IDs already added; the stored name is never read.
        Map<Long, String> contactIdMap = new HashMap<>();

        try {
            // A null selection from BlockListQuery means no filter, so every phone row is
            // returned.
            final Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, BlockListQuery(), null, "sort_key ASC");
            if (phones != null) {
                while (phones.moveToNext()) {
                    String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // A contact appears once per phone number in this table, so later rows for a
                    // contact already added are skipped.
                    if (!contactIdMap.containsKey(Long.parseLong(id))) {
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String photoCursor = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        contactIdMap.put(Long.parseLong(id), name);
                        // Any exception or out-of-memory error while loading the photo still adds
                        // the contact, just with a null bitmap.
                        try {
                            Log.e("Contact", "Name: " + name);
                            Log.e("Contact", "ID: " + id);
                            contactList.add(new MyContact(id, name, phoneNumber, MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photoCursor))));
                        } catch (Exception e) {
                            contactList.add(new MyContact(id, name, phoneNumber, null));
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            contactList.add(new MyContact(id, name, phoneNumber, null));
                            e.printStackTrace();
                        }
                    }
                }
                phones.close();
            }

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        // If the query fails, the catch below only logs it, and the caller gets whatever rows were
        // gathered up to then, possibly an empty list.
        return contactList;
    }

    /**
     * Builds a selection that excludes each blocked contact ID, or returns null when none are
     * blocked. Example: IDs 7 and 9 give "contact_id != '7' AND contact_id != '9'".
     */
    private String BlockListQuery() {

        BlockListDAO blockListDAO = new BlockListDAO(this);
        ArrayList<String> blockListids = blockListDAO.GetAllContactIDsList();
        // The IDs are copied into a list, so the database can be closed before the string is
        // built.
        blockListDAO.CloseDatabase();
        int length = blockListids.size();
        switch (length) {
            case 0:
                break;
            case 1:
                return "contact_id != '" + blockListids.get(0) + "'";
            default:

                if (blockListids.size() > 1) {
                    String temp = "";
                    // Every ID except the last gets a trailing " AND ", and the last one is
                    // appended alone below, so the string never ends with a dangling AND.
                    for (int i = 0; i < blockListids.size() - 1; i++) {
                        temp = temp + "contact_id != '" + blockListids.get(i) + "' AND ";
                    }
                    temp = temp + "contact_id != '" + blockListids.get(blockListids.size() - 1) + "'";
                    return temp;
                }


        }
        // Reached only when the block list is empty.
        return null;
    }

    /**
     * Opens the detail screen with the contact ID sent as a string. Request code 37642 makes
     * onActivityResult reload the list when the user returns.
     */
    @Override
    public void onItemClickListener(View v, long id) {
        Intent i = new Intent(this, ContactInfoActivity.class);
        i.putExtra("contactID", String.valueOf(id));
        startActivityForResult(i, 37642);
    }

    /**
     * The number-based click callback does nothing on this screen.
     */
    @Override
    public void onItemClickListener(View v, String number) {

    }

    /**
     * Every returning request, whether detail, new contact or the dialer prompt, re-initialises
     * ContactCache and reloads the rows. A failure shows a toast and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            ContactCache.GetInstance().Init(this);
            adapterContacts.SetContacts(getContactList());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Declining the default-dialer prompt closes the screen; the list reload above has already
        // run by then.
        if (requestCode == 1111 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Each navigation case first shows a non-cancellable progress dialog, and the called method
     * dismisses it before starting the next screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDialer:
                progressBar = new ProgressDialog(ContactsActivity.this);
                progressBar.setTitle("Proccess");
                progressBar.setCancelable(false);
                progressBar.setMessage("Please Wait For Proccess");
                progressBar.show();
                dialer();
                break;
            case R.id.imgFavorites:
                progressBar = new ProgressDialog(ContactsActivity.this);
                progressBar.setTitle("Proccess");
                progressBar.setCancelable(false);
                progressBar.setMessage("Please Wait For Proccess");
                progressBar.show();
                favorites();
                break;
            case R.id.imgNewContact:
                progressBar = new ProgressDialog(ContactsActivity.this);
                progressBar.setTitle("Proccess");
                progressBar.setCancelable(false);
                progressBar.setMessage("Please Wait For Proccess");
                progressBar.show();
                newContact();
                break;
            case R.id.imgSettings:
                progressBar = new ProgressDialog(ContactsActivity.this);
                progressBar.setTitle("Proccess");
                progressBar.setCancelable(false);
                progressBar.setMessage("Please Wait For Proccess");
                progressBar.show();
                setting();
                break;
            // Opening search slides the header up and out. Only when that animation ends does the
            // search bar slide down, and only after that does the field become focusable.
            case R.id.imgSearch:
                // Reset before the header slides away; this needs the adapter, which onResume has
                // built by the time the user can tap.
                adapterContacts.ResetSwipeLayout();
                relativeHeaderButtonsHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        relativeSearchHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                etxSearch.setFocusableInTouchMode(true);
                                etxSearch.setFocusable(true);
                            }
                        });

                    }
                });
                break;
            // Closing search runs the opening steps in reverse: the search bar slides up, the text
            // and filter are cleared, then the header slides back.
            case R.id.imgCloseSearch:
                relativeSearchHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        etxSearch.setText("");

                        // Filtering with an empty string restores the full list without a new
                        // contact query.
                        if (adapterContacts != null) {
                            adapterContacts.getFilter().filter("");
                        }

                        relativeHeaderButtonsHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Focus is dropped and the keyboard hidden only after the header
                                // is back, so no keyboard stays open over the restored buttons.
                                etxSearch.setFocusableInTouchMode(false);
                                etxSearch.setFocusable(false);
                                etxSearch.clearFocus();
                                if (etxSearch != null) {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(etxSearch.getWindowToken(), 0);
                                }
                            }
                        });

                    }
                });
                break;
        }
    }

    /**
     * Opens DialerActivity. When ads are enabled and the interstitial for the configured ad type
     * is loaded, the ad is shown right after the new activity starts, so it appears over that
     * screen. With no ad, or one not loaded yet, it just navigates.
     */
    public void dialer() {
        if (!Splashscreen.ads) {
            progressBar.dismiss();
            Intent d = new Intent(ContactsActivity.this, DialerActivity.class);
            startActivity(d);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Only the no-ads path clears FLAG_NOT_TOUCHABLE on this window.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, DialerActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, DialerActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, DialerActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd1.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, DialerActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

        }

    }

    /**
     * Same flow as dialer, but the target is FavoritesActivity, and the enter animation comes from
     * the platform's fade_in rather than the app's.
     */
    public void favorites() {
        if (!Splashscreen.ads) {
            progressBar.dismiss();
            Intent d = new Intent(ContactsActivity.this, FavoritesActivity.class);
            startActivity(d);
            overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, FavoritesActivity.class);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, FavoritesActivity.class);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, FavoritesActivity.class);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd1.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, FavoritesActivity.class);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                }
            }

        }

    }

    /**
     * Opens the system contact editor in insert mode with the same ad branching as the other
     * navigation methods. Its result comes back as NEW_CONTACT_REQUEST, which triggers a list
     * reload in onActivityResult.
     */
    public void newContact() {

        if (!Splashscreen.ads) {
            progressBar.dismiss();
            try {
                // ACTION_INSERT with the contacts directory type asks a contacts app for a blank
                // contact. The "finishActivityOnSaveCompleted" extra asks that editor to return
                // here after saving. If no app can handle it, the catch shows a toast instead.
                Intent intent=new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, NEW_CONTACT_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {

                    progressBar.dismiss();
                    try {
                        Intent intent=new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        startActivityForResult(intent, NEW_CONTACT_REQUEST);
                        // The ad is shown even when starting the editor throws, as the catch below
                        // also shows it.
                        Splashscreen.interstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
                        Splashscreen.interstitialAd.show();
                    }
                } else {
                    progressBar.dismiss();
                    try {
                        Intent intent=new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        startActivityForResult(intent, NEW_CONTACT_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    progressBar.dismiss();
                    try {
                        Intent intent=new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        startActivityForResult(intent, NEW_CONTACT_REQUEST);
                        Splashscreen.interstitialAd1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
                        Splashscreen.interstitialAd1.show();
                    }
                } else {
                    progressBar.dismiss();
                    try {
                        Intent intent=new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        startActivityForResult(intent, NEW_CONTACT_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Same flow as dialer, but the target is SettingsActivity.
     */
    public void setting() {
        if (!Splashscreen.ads) {
            progressBar.dismiss();
            Intent d = new Intent(ContactsActivity.this, SettingsActivity.class);
            startActivity(d);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, SettingsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, SettingsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, SettingsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd1.show();
                } else {
                    progressBar.dismiss();
                    Intent i = new Intent(ContactsActivity.this, SettingsActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

        }

    }

    /**
     * Deletes every raw contact linked to the contact ID in one batch. Success is judged by
     * comparing the adapter count with a fresh query: equal sizes report not deleted, otherwise
     * the list is reloaded and the search cleared.
     */
    private void DeleteContact(String contactId) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();

        // Matching on RawContacts.CONTACT_ID removes all linked raw contacts, so the whole
        // aggregated contact goes away.
        String where = ContactsContract.RawContacts.CONTACT_ID + " = ?";
        String[] params = new String[]{contactId};

        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, params)
                .build());
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            ops.clear();

            // This comparison runs a full contact query, and the else branch runs another one, so
            // a successful delete queries the provider twice.
            if (adapterContacts.GetCount() == getContactList().size()) {
                Toast.makeText(this, getString(R.string.contact_not_deleted), Toast.LENGTH_SHORT).show();
            } else {
                adapterContacts.SetContacts(getContactList());
                Toast.makeText(this, getString(R.string.contact_deleted), Toast.LENGTH_SHORT).show();
                // Clearing the search text triggers afterTextChanged, which resets the filter on
                // the adapter that was just refilled.
                etxSearch.setText("");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_while_deleting), Toast.LENGTH_SHORT).show();
        } catch (OperationApplicationException oae) {
            // log exception
            oae.printStackTrace();
            Toast.makeText(this, getString(R.string.error_while_deleting), Toast.LENGTH_SHORT).show();
        }

    }

    // variables
    TextView txtTittle;
    /**
     * Both panels are moved by translationY in onClick; their layout positions never change.
     */
    RelativeLayout relativeHeaderButtonsHolder, relativeSearchHolder;
    /**
     * Set once by the layout listener in onCreate; before that it is 0, so a slide would not move
     * anything.
     */
    private int height;
    /**
     * A long press only records the ID and asks for confirmation. The stored contactID is what
     * onDialogItemClick later deletes.
     */
    @Override
    public void onItemLongClickListener(View v, String contactID) {
        this.contactID = contactID;
        mUniversalDialog.show();
    }

    @Override
    public void onDialogItemClick(int viewID) {
        // Only the dialog's Yes button deletes; any other view ID leaves the contact in place.
        if (viewID == R.id.btnDialogUniversalYes) {
            DeleteContact(contactID);
        }
    }

}
