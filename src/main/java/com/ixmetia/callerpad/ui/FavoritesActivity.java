/*
 * Shows the device's starred contacts, minus any contact IDs held in the block-list database, in a
 * RecyclerView, with a search bar that slides in over the header and filters the adapter as the
 * user types. onCreate wires the views and a first adapter. Each onResume then applies the saved
 * background, asks to become the default dialer on API 23 and up, and either rebuilds the adapter
 * with the saved font or just reloads its contacts. A local "FinishAll" broadcast closes the
 * activity, and pressing back both closes it and sends that broadcast. The header icons open the
 * other screens.
 */
package com.ixmetia.callerpad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterContacts;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoritesActivity extends Activity implements RecyclerClickListener, RecyclerLongClickListener, View.OnClickListener {

    RecyclerView mRecyclerView;
    EditText etxSearch;
    TextView txtTittle;
    ImageView imgDialer, imgContacts, imgFavorites, imgCallLog, imgSettings;
    RelativeLayout relativeHeaderButtonsHolder, relativeSearchHolder;
    AdapterContacts adapterContacts;
    /**
     * Measured height of the search holder, taken once on its first layout. Both bars slide by
     * this amount: the search holder rests at -height when hidden and at 0 when shown, and the
     * header moves to -height to make room.
     */
    private int height;
    /**
     * -1 means no font has been applied yet, so the first onResume takes the ApplyTypeface branch
     * as long as the stored FONT index is not -1.
     */
    private int currentFont = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy. It finishes this activity whenever any
     * sender in the process broadcasts "FinishAll" locally, including this activity's own
     * sendMessage.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("FavoritesActivity", "Broadcast FinishAll");
            finish();
        }
    };

    /**
     * Sends the local "FinishAll" action so that every activity registered for it finishes too.
     */
    private void sendMessage() {
        Intent intent = new Intent("FinishAll");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The broadcast goes out after super has started closing this activity, so other screens
        // listening for "FinishAll" close as well and back leaves the whole stack.
        sendMessage();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * On API 23 and up, when another package holds the default dialer role, this launches the
     * system prompt to change it with request code 1111. onActivityResult finishes the activity if
     * that prompt is cancelled. Below API 23 it only logs the "PN: " prefix.
     */
    private void checkDefaultDialer() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        if (telecomManager != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("PN: ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                sb.append(telecomManager.getDefaultDialerPackage());

            Log.e("Default", sb.toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            getPackageName());
                    startActivityForResult(intent, 1111);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        View relativeLayout = findViewById(R.id.relativeBG);
        // The saved BG_POSITION picks a drawable by name, so position 0 resolves to "bg_0".
        // getIdentifier returns 0 when no such drawable exists.
        int bg = getResources().getIdentifier("bg_" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("BG_POSITION", 0), "drawable", getPackageName());
        relativeLayout.setBackgroundResource(bg);

        checkDefaultDialer();
        // The contacts get reloaded in both branches: ApplyTypeface builds a new adapter from a
        // fresh contact list, and the else branch refreshes the existing adapter with the same
        // query.
        if (currentFont != getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1)) {
            currentFont = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1);
            ApplyTypeface();
        } else {
            adapterContacts.SetContacts(getContactList());
        }

    }

    /**
     * The font index selects a string resource by name, so FONT=3 looks up "font3". That string's
     * value is the asset path that Typeface.createFromAsset loads. The method then replaces the
     * adapter with a new one loaded from getContactList.
     */
    private void ApplyTypeface() {
        int font = getResources().getIdentifier("font" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1), "string", getPackageName());
        Typeface typeFace = Typeface.createFromAsset(getAssets(), getString(font));
        txtTittle.setTypeface(typeFace);
        etxSearch.setTypeface(typeFace);
        adapterContacts = new AdapterContacts(this, FavoritesActivity.this, FavoritesActivity.this, getContactList());
        mRecyclerView.setAdapter(adapterContacts);
    }

    /**
     * Creating the activity view
     *
     * @param savedInstanceState a bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FinishAll"));
        // Built before the RecyclerView is looked up, without the stored typeface. The first
        // onResume replaces it through ApplyTypeface.
        adapterContacts = new AdapterContacts(this, FavoritesActivity.this, FavoritesActivity.this, getContactList());

        mRecyclerView = findViewById(R.id.recyclerFavouritesContacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapterContacts);

        relativeHeaderButtonsHolder = findViewById(R.id.relativeHeaderButtonsHolder);
        relativeSearchHolder = findViewById(R.id.relativeSearchHolder);
        // The listener runs once, after the first layout pass gives the search holder a real
        // measured height. It then removes itself so the bar is not pushed off screen again on
        // later layouts.
        relativeSearchHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Remove listener
                relativeSearchHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Assign height
                height = relativeSearchHolder.getMeasuredHeight();

                // Place view off screen
                relativeSearchHolder.setTranslationY(-height);
            }
        });

        etxSearch = findViewById(R.id.etxSearch);
        // The search field stays non-focusable while its bar is hidden, so it cannot take focus or
        // raise the keyboard. The search animation in onClick turns focus on only after the bar is
        // fully shown.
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
            public void afterTextChanged(Editable editable) {
                // Each edit passes the full current text to the adapter's filter, and an empty
                // string is passed through to the filter as well.
                if (adapterContacts != null)
                    adapterContacts.getFilter().filter(editable.toString());
            }
        });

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
        findViewById(R.id.imgSearch).setOnClickListener(this);
        findViewById(R.id.imgCloseSearch).setOnClickListener(this);

        txtTittle = findViewById(R.id.txtContactsTittle);
    }

    /**
     * Queries phone-number rows that match BlockListQuery, sorted by primary sort key ascending. A
     * contact with several numbers appears in several rows, so contactsMap keeps only the first
     * row seen for each contact ID. On any outer exception, such as a non-numeric ID, it returns
     * whatever was collected up to that point.
     */
    private ArrayList<MyContact> getContactList() {
        ArrayList<MyContact> contactLists = new ArrayList<>();
        Map<Long, String> contactsMap = new HashMap<>();

        try {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, BlockListQuery(), null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
            if (phones != null) {
                while (phones.moveToNext()) {
                    String ID = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    if (!contactsMap.containsKey(Long.parseLong(ID))) {
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String PhotoURI = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                        contactsMap.put(Long.parseLong(ID), name);

                        try {
                            Log.e("Contact", "Name: " + name);
                            Log.e("Contact", "ID: " + ID);

                            // When the photo can't be loaded, for example when the row has no
                            // photo URI, the catch below still adds the contact, with a null
                            // bitmap.
                            Bitmap person = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(PhotoURI));
                            contactLists.add(new MyContact(ID, name, number, person));
                        } catch (Exception e) {
                            contactLists.add(new MyContact(ID, name, number, null));
                            e.printStackTrace();
                        }

                    }

                }
                phones.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactLists;
    }

    /**
     * Builds the selection for starred contacts that are not on the block list. IDs ["5","9"]
     * produce "contact_id != '5' AND contact_id != '9' AND starred=1". One ID gives the same shape
     * with a single clause, and an empty list gives just "starred=1". The DAO is closed before the
     * list it returned is used.
     */
    private String BlockListQuery() {
        BlockListDAO blockListDAO = new BlockListDAO(this);
        ArrayList<String> contactIDS = blockListDAO.GetAllContactIDsList();
        blockListDAO.CloseDatabase();
        if (contactIDS.size() == 1) {
            return ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " != '" + contactIDS.get(0) + "' AND " + ContactsContract.Contacts.STARRED + "=1";
        } else if (contactIDS.size() > 1) {
            String result = "";
            for (int i = 0; i < contactIDS.size() - 1; i++) {
                result = result + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " != '" + contactIDS.get(i) + "' AND ";
            }
            result = result + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " != '" + contactIDS.get(contactIDS.size() - 1) + "' AND " + ContactsContract.Contacts.STARRED + "=1";

            return result;
        }
        return ContactsContract.Contacts.STARRED + "=1";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded after any returning request, including 454545 from
        // ContactInfoActivity, before the dialer-role result is checked.
        adapterContacts.SetContacts(getContactList());

        if (requestCode == 1111) {
            // If the default-dialer prompt from checkDefaultDialer was cancelled, the activity
            // closes.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

    }

    @Override
    public void onItemClickListener(View view, long contactID) {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        // The long ID is sent as a String extra under "contactID".
        intent.putExtra("contactID", String.valueOf(contactID));
        startActivityForResult(intent, 454545);
    }

    @Override
    public void onItemClickListener(View view, String number) {

    }

    @Override
    public void onItemLongClickListener(View view, String contactID) {

    }

    @Override
    public void onClick(View view) {
        // Icons with no case here, such as imgFavorites, do nothing when tapped.
        switch (view.getId()) {
            case R.id.imgDialer:
                dialer();
                break;
            case R.id.imgContacts:
                startActivity(new Intent(this, ContactsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.imgSettings:
                setting();
                break;
            case R.id.imgSearch:
                // Any open swipe row in the adapter is reset before the search bar appears. After
                // that the two slides run one after the other: the header moves up, and when it
                // ends the search holder moves down to 0 and the field becomes focusable.
                adapterContacts.ResetSwipeLayout();
                relativeHeaderButtonsHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Show the view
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
            case R.id.imgCloseSearch:

                // Hide view
                relativeSearchHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        etxSearch.setText("");
                        if (adapterContacts != null)
                            adapterContacts.getFilter().filter("");
                        // Show the view
                        relativeHeaderButtonsHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                etxSearch.setFocusableInTouchMode(false);
                                etxSearch.setFocusable(false);
                                etxSearch.clearFocus();
                                if (etxSearch != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(etxSearch.getWindowToken(), 0);
                                }
                            }
                        });

                    }
                });
                break;
        }
    }

    /**
     * When Splashscreen.ads is off, this opens DialerActivity and clears FLAG_NOT_TOUCHABLE on the
     * window. Otherwise the Splashscreen.adtype string picks which interstitial object to check.
     * The dialer starts either way, and the interstitial is shown over it only when loaded. If
     * adtype matches neither string, nothing happens.
     */
    public void dialer() {
        if (!Splashscreen.ads) {
            startActivity(new Intent(this, DialerActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(this, DialerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd.show();
                } else {
                    startActivity(new Intent(this, DialerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    startActivity(new Intent(this, DialerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd1.show();
                } else {
                    startActivity(new Intent(this, DialerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Same flow as dialer, but the screen it opens is SettingsActivity.
     */
    public void setting() {
        if (!Splashscreen.ads) {
            startActivity(new Intent(this, SettingsActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            if (Splashscreen.adtype.equals("facebook")) {
                if (Splashscreen.interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd.show();
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (Splashscreen.adtype.equals("admob")) {
                if (Splashscreen.interstitialAd1.isLoaded()) {
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    Splashscreen.interstitialAd1.show();
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }
}
