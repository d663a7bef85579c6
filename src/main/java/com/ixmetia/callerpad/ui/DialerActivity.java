/*
 * Runs the app's dial pad screen. Keypad presses build the `number` string, mirror it into
 * txtNumber, and a text watcher refilters the contact list adapter on every change. The adapter's
 * rows come from the ContactCache singleton, which calls back through onContactCacheFinish when it
 * has data. The call key starts a direct phone call, long presses apply speed-dial entries kept in
 * the "MY_PREF" shared preferences, and the nav icons open other screens. A local "FinishAll"
 * broadcast, sent by this activity on back, closes every activity listening for it, including this
 * one.
 */
package com.ixmetia.callerpad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterContactsDialer;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.helper.WrapContentLinearLayoutManager;
import com.ixmetia.callerpad.interfaces.ContactCacheFinishInterface;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import java.util.ArrayList;

/**
 * Acts as its own listener for keypad clicks and long presses, list row callbacks, the speed-dial
 * dialog's buttons and the contact cache's finish callback, so all of these meet in the `number`
 * and adapterContacts fields.
 */
public class DialerActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, RecyclerClickListener, RecyclerLongClickListener, OnDialogClickInterface, ContactCacheFinishInterface {
    /**
     * Request code that lets onActivityResult tell the add-contact editor's return apart from the
     * default-dialer request, which uses 1111.
     */
    private static final int ADD_CONTACT_REQUEST = 85246;
    AdapterContactsDialer adapterContacts;
    ImageView imgAddContact, imgBackSpace, imgCallLog, imgContacts, imgDialer, imgFavorites, imgSettings;
    RecyclerView mRecyclerView;
    /**
     * Sample id returned by SoundPool.load in Init and passed to play in PlaySoundOnTouch;
     * SoundPool loads asynchronously, so a press before loading ends plays nothing.
     */
    private int mSoundId;
    /**
     * Container around the number display, kept GONE while `number` is empty and made VISIBLE once
     * it holds at least one character.
     */
    RelativeLayout relativeNumberHolder;
    TextView txtNumber, txtPin0, txtPin1, txtPin2, txtPin3, txtPin4, txtPin5, txtPin6, txtPin7, txtPin8, txtPin9, txtPinHash, txtPinStar;
    /**
     * Finishes this activity on any "FinishAll" local broadcast, including the one this activity
     * sends from onBackPressed; it is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d("DialerActivity", "Broadcast FinishAll");
            DialerActivity.this.finish();
        }
    };
    /**
     * Null until Init builds it and reset to null after release in onDestroy, so
     * PlaySoundOnTouch's null check skips playback on a released pool.
     */
    SoundPool mSoundPool = null;
    /**
     * Delivers "FinishAll" to every receiver registered with this process's LocalBroadcastManager,
     * so each listening activity finishes itself.
     */
    private void sendMessage() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FinishAll"));
    }
    /**
     * The dial string being built. Every key handler changes this field first and then copies it
     * into txtNumber, so the two stay equal and the text watcher refilters with the same value.
     */
    String number = "";

    public void onDestroy() {
        // Must pair with the registration in onCreate; the receiver holds a reference to this
        // activity through DialerActivity.this.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
        if (this.mSoundPool != null) {
            this.mSoundPool.release();
            this.mSoundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Runs the normal back handling first, then broadcasts FinishAll so other listening screens
     * close too, and fades out.
     */
    public void onBackPressed() {
        super.onBackPressed();
        sendMessage();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Asks TelecomManager for the default dialer package and, when it is not this app, opens the
     * system prompt to make it the default with request code 1111. Because onResume calls this
     * each time, the prompt returns on every resume until accepted, and onActivityResult finishes
     * the activity when the prompt comes back cancelled.
     */
    private void checkDefaultDialer() {
        TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (tm != null) {
            Log.e("Default", "PN: " + tm.getDefaultDialerPackage());
            if (!getPackageName().equals(tm.getDefaultDialerPackage())) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                startActivityForResult(intent, 1111);
            }
        }
    }

    /**
     * Reapplies user choices each time the screen returns: the font only when it changed, and the
     * background drawable named "bg_" plus the stored BG_POSITION, e.g. 3 selects bg_3 and the
     * default 0 selects bg_0.
     */
    protected void onResume() {
        super.onResume();
        ApplyTypeface();
        Resources resources = getResources();
        findViewById(R.id.relativeBG).setBackgroundResource(resources.getIdentifier("bg_" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("BG_POSITION", 0), "drawable", getPackageName()));
        checkDefaultDialer();
        Log.e("onResume", "Dialer Activity");
    }

    /**
     * The -1 sentinel never matches a stored FONT value read with default 1, so the first
     * ApplyTypeface call always applies a font and rebuilds the adapter.
     */
    private int currentFont = -1;
    /**
     * The order matters: Init must create adapterContacts before ContactCache is handed this
     * activity, because onContactCacheFinish uses the adapter and txtNumber at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, new IntentFilter("FinishAll"));
        Init();
        ContactCache.GetInstance().SetInterface(this);
    }

    /**
     * Refills the adapter from the cache, then reruns the filter with the digits already typed so
     * the list matches the display instead of showing every contact.
     */
    public void onContactCacheFinish() {
        this.adapterContacts.SetContacts(getContactList());
        this.adapterContacts.getFilter().filter(this.txtNumber.getText().toString());
    }

    /**
     * Binds views and listeners, creates the key sound pool and an empty contact adapter, and
     * hooks the text watcher that drives filtering.
     */
    private void Init() {
        this.txtNumber = findViewById(R.id.txtNumber);
        // Not focusable, so no soft keyboard opens; the text changes only through the keypad
        // handlers and list callbacks.
        this.txtNumber.setFocusable(false);
        this.imgDialer = findViewById(R.id.imgDialer);
        this.imgDialer.setOnClickListener(this);
        this.imgContacts = findViewById(R.id.imgContacts);
        this.imgContacts.setOnClickListener(this);
        this.imgFavorites = findViewById(R.id.imgFavorites);
        this.imgFavorites.setOnClickListener(this);
        this.imgCallLog = findViewById(R.id.imgCallLog);
        this.imgCallLog.setOnClickListener(this);
        this.imgSettings = findViewById(R.id.imgSettings);
        this.imgSettings.setOnClickListener(this);
        // Digits 0 to 9 and backspace also get long-press handling (plus, speed dial, clear all);
        // star, hash and call get short clicks only.
        findViewById(R.id.pin_btn_0).setOnClickListener(this);
        findViewById(R.id.pin_btn_0).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_1).setOnClickListener(this);
        findViewById(R.id.pin_btn_1).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_2).setOnClickListener(this);
        findViewById(R.id.pin_btn_2).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_3).setOnClickListener(this);
        findViewById(R.id.pin_btn_3).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_4).setOnClickListener(this);
        findViewById(R.id.pin_btn_4).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_5).setOnClickListener(this);
        findViewById(R.id.pin_btn_5).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_6).setOnClickListener(this);
        findViewById(R.id.pin_btn_6).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_7).setOnClickListener(this);
        findViewById(R.id.pin_btn_7).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_8).setOnClickListener(this);
        findViewById(R.id.pin_btn_8).setOnLongClickListener(this);
        findViewById(R.id.pin_btn_9).setOnClickListener(this);
        findViewById(R.id.pin_btn_9).setOnLongClickListener(this);
        this.imgBackSpace = findViewById(R.id.pin_btn_backspace);
        this.imgBackSpace.setOnClickListener(this);
        this.imgBackSpace.setOnLongClickListener(this);
        this.imgAddContact = findViewById(R.id.imgAddContact);
        this.imgAddContact.setOnClickListener(this);
        this.relativeNumberHolder = findViewById(R.id.relativeHolder);
        // Hidden at start because `number` starts empty.
        this.relativeNumberHolder.setVisibility(View.GONE);
        findViewById(R.id.pin_btn_star).setOnClickListener(this);
        findViewById(R.id.pin_btn_hash).setOnClickListener(this);
        findViewById(R.id.pin_btn_call).setOnClickListener(this);
        this.txtPin0 = findViewById(R.id.txtPin0);
        this.txtPin1 = findViewById(R.id.txtPin1);
        this.txtPin2 = findViewById(R.id.txtPin2);
        this.txtPin3 = findViewById(R.id.txtPin3);
        this.txtPin4 = findViewById(R.id.txtPin4);
        this.txtPin5 = findViewById(R.id.txtPin5);
        this.txtPin6 = findViewById(R.id.txtPin6);
        this.txtPin7 = findViewById(R.id.txtPin7);
        this.txtPin8 = findViewById(R.id.txtPin8);
        this.txtPin9 = findViewById(R.id.txtPin9);
        this.txtPinHash = findViewById(R.id.txtPinHash);
        this.txtPinStar = findViewById(R.id.txtPinStar);
        // Up to 10 overlapping streams, so quick successive key presses can sound together; the
        // raw sample is looked up by the resource name "sound1".
        this.mSoundPool = new SoundPool.Builder().setMaxStreams(10).build();
        this.mSoundId = this.mSoundPool.load(this, getResources().getIdentifier("sound1", "raw", getPackageName()), 1);
        // Starts with no contacts; the list is filled later by ApplyTypeface, onContactCacheFinish
        // or onActivityResult.
        this.adapterContacts = new AdapterContactsDialer(this, this, this, new ArrayList<MyContact>());
        this.mRecyclerView = findViewById(R.id.recyclerContactsDialer);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setAdapter(this.adapterContacts);
        // Any setText on txtNumber, from keys, speed dial or list clicks, refilters the adapter
        // with the whole current string.
        this.txtNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (DialerActivity.this.adapterContacts != null) {
                    DialerActivity.this.adapterContacts.getFilter().filter(editable.toString());
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
    }

    /**
     * Compares the stored FONT with currentFont and acts only on a change. It loads the typeface
     * from the asset path held in the string resource "font" plus the value, e.g. FONT 2 reads
     * string font2, applies it to every key label and the number display, and builds a new adapter
     * from the cache. currentFont is updated before loading, so when an asset fails to load the
     * exception is only printed and the same value is not tried again until it changes.
     */
    private void ApplyTypeface() {
        try {
            if (this.currentFont != getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1)) {
                this.currentFont = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1);
                Resources resources = getResources();
                Typeface typeface = Typeface.createFromAsset(getAssets(), getString(resources.getIdentifier("font" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1), "string", getPackageName())));
                this.txtPin0.setTypeface(typeface);
                this.txtPin1.setTypeface(typeface);
                this.txtPin2.setTypeface(typeface);
                this.txtPin3.setTypeface(typeface);
                this.txtPin4.setTypeface(typeface);
                this.txtPin5.setTypeface(typeface);
                this.txtPin6.setTypeface(typeface);
                this.txtPin7.setTypeface(typeface);
                this.txtPin8.setTypeface(typeface);
                this.txtPin9.setTypeface(typeface);
                this.txtPinHash.setTypeface(typeface);
                this.txtPinStar.setTypeface(typeface);
                this.txtNumber.setTypeface(typeface);
                this.adapterContacts = new AdapterContactsDialer(this, this, this, getContactList());
                this.mRecyclerView.setAdapter(this.adapterContacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one MyContact per ContactCache index, reading id, name and number by the same index,
     * and decodes the stored photo URI into a Bitmap. Every index yields exactly one entry: when
     * the photo cannot be read (an exception such as a null or unreadable URI) or decoding runs
     * out of memory, the contact is still added with a null photo.
     */
    private ArrayList<MyContact> getContactList() {
        ArrayList<MyContact> contacts = new ArrayList<>();
        for (int i = 0; i < ContactCache.GetInstance().GetArraySize(); i++) {
            try {
                contacts.add(new MyContact(ContactCache.GetInstance().GetIDFromArray(i), ContactCache.GetInstance().GetNameFromArray(i), ContactCache.GetInstance().GetNumberFromArray(i), MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(ContactCache.GetInstance().GetPhotoFromArray(i)))));
            } catch (Exception e) {
                contacts.add(new MyContact(ContactCache.GetInstance().GetIDFromArray(i), ContactCache.GetInstance().GetNameFromArray(i), ContactCache.GetInstance().GetNumberFromArray(i), null));
                e.printStackTrace();
            } catch (OutOfMemoryError e3) {
                contacts.add(new MyContact(ContactCache.GetInstance().GetIDFromArray(i), ContactCache.GetInstance().GetNameFromArray(i), ContactCache.GetInstance().GetNumberFromArray(i), null));
                e3.printStackTrace();
            }
        }
        return contacts;
    }

    private String BlockListQuery() {
        BlockListDAO blockListDAO = new BlockListDAO(this);
        ArrayList<String> blockedContacts = blockListDAO.GetAllContactIDsList();
        blockListDAO.CloseDatabase();
        String where = "";
        if (blockedContacts.size() == 1) {
            return "contact_id != '" + blockedContacts.get(0) + "'";
        }
        if (blockedContacts.size() <= 1) {
            return null;
        }
        for (int i = 0; i < blockedContacts.size() - 1; i++) {
            where = where + "contact_id != '" + blockedContacts.get(i) + "' AND ";
        }
        return where + "contact_id != '" + blockedContacts.get(blockedContacts.size() - 1) + "'";
    }

    /**
     * Buzzes for 100 ms: VibrationEffect on API 26 and up, the older millisecond overload below
     * that.
     */
    private void VibrateOnTouch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
    }

    /**
     * Plays the loaded key sample at full left and right volume, priority 1, no loop, normal rate.
     */
    private void PlaySoundOnTouch() {
        if (this.mSoundPool != null) {
            this.mSoundPool.play(this.mSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    /**
     * Dispatches on the view id. The add-contact icon takes the last branch, the contacts,
     * favorites and settings icons go to their nav methods, and every other id goes to the keypad
     * switch. The dialer and call-log icons match no case there, so they only reach the visibility
     * check at the end.
     */
    public void onClick(View v) {
        if (v.getId() != R.id.imgAddContact) {
            if (v.getId() == R.id.imgContacts) {
                contact();
            } else if (v.getId() == R.id.imgFavorites) {
                fav();
            } else if (v.getId() != R.id.imgSettings) {
                switch (v.getId()) {
                    case R.id.pin_btn_0:
                        // Each key's feedback is gated separately by VIBRATION_ENABLED and
                        // SOUND_ENABLED, and both default to on when never set.
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #0");
                        // Appending and then setting the text keeps the field and the display
                        // equal and triggers a refilter, e.g. "12" becomes "120".
                        this.number += "0";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_1:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #1");
                        this.number += "1";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_2:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #2");
                        this.number += "2";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_3:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #3");
                        this.number += "3";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_4:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #4");
                        this.number += "4";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_5:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #5");
                        this.number += "5";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_6:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #6");
                        this.number += "6";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_7:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #7");
                        this.number += "7";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_8:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #8");
                        this.number += "8";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_9:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #9");
                        this.number += "9";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_backspace:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked backspace");
                        // With two or more characters only the last is dropped, e.g. "123" becomes
                        // "12". With one or none the string becomes empty and the holder is
                        // hidden; the check at the end of onClick won't show it again because the
                        // length is then 0.
                        if (this.number.length() >= 2) {
                            this.number = this.number.substring(0, this.number.length() - 1);
                        } else {
                            this.number = "";
                            this.relativeNumberHolder.setVisibility(View.GONE);
                        }
                        this.txtNumber.setText(this.number);
                        break;
                    // The call key vibrates but plays no sound. An empty number does nothing, and
                    // without the CALL_PHONE runtime permission only a toast is shown. Uri.encode
                    // keeps "+" and leaves "*" unencoded but escapes "#", e.g. "+12#" becomes
                    // "tel:+12%23".
                    case R.id.pin_btn_call:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (this.number.length() <= 0) {
                            break;
                        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, getString(R.string.permission_not_enabled), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(this.number, "+"))));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        }
                    case R.id.pin_btn_hash:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked #");
                        // Hash and star append like the digits; star is a character Uri.encode
                        // leaves as is, so it reaches the call URI unchanged.
                        this.number += "#";
                        this.txtNumber.setText(this.number);
                        break;
                    case R.id.pin_btn_star:
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true)) {
                            VibrateOnTouch();
                        }
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true)) {
                            PlaySoundOnTouch();
                        }
                        Log.v("PIN_CLICK_TEST", "clicked *");
                        this.number += "*";
                        this.txtNumber.setText(this.number);
                        break;
                }
            } else {
                setting();
            }
        } else if (this.adapterContacts.ContactExist(this.txtNumber.getText().toString())) {
            Toast.makeText(this, getString(R.string.this_number_is_already_added), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra("phone", this.txtNumber.getText().toString());
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, ADD_CONTACT_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.not_able_to_add_new_contact), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every click, nav clicks included, so the holder reappears whenever `number`
        // is non-empty.
        if (this.number.length() > 0) {
            this.relativeNumberHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens ContactsActivity. When Splashscreen.ads is false it starts the screen and clears
     * FLAG_NOT_TOUCHABLE on this window. When ads are on, adtype picks which static interstitial
     * to check, and a loaded one is shown after the screen starts; an adtype equal to neither
     * string starts nothing.
     */
    public void contact() {
        if (!Splashscreen.ads) {
            startActivity(new Intent(this, ContactsActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (Splashscreen.adtype.equals("facebook")) {
            if (Splashscreen.interstitialAd.isAdLoaded()) {
                startActivity(new Intent(this, ContactsActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                Splashscreen.interstitialAd.show();
            } else {
                startActivity(new Intent(this, ContactsActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (Splashscreen.adtype.equals("admob")) {
            if (Splashscreen.interstitialAd1.isLoaded()) {
                startActivity(new Intent(this, ContactsActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                Splashscreen.interstitialAd1.show();
            } else {
                startActivity(new Intent(this, ContactsActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Same branching as contact(), but it opens SettingsActivity.
     */
    public void setting() {
        if (!Splashscreen.ads) {
            startActivity(new Intent(this, SettingsActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (Splashscreen.adtype.equals("facebook")) {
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

    /**
     * Same branching as contact(), but it opens FavoritesActivity with the platform fade-in for
     * entry.
     */
    public void fav() {
        if (!Splashscreen.ads) {
            startActivity(new Intent(this, FavoritesActivity.class));
            overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (Splashscreen.adtype.equals("facebook")) {
            if (Splashscreen.interstitialAd.isAdLoaded()) {
                startActivity(new Intent(this, FavoritesActivity.class));
                overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                Splashscreen.interstitialAd.show();
            } else {
                startActivity(new Intent(this, FavoritesActivity.class));
                overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
            }
        } else if (Splashscreen.adtype.equals("admob")) {
            if (Splashscreen.interstitialAd1.isLoaded()) {
                startActivity(new Intent(this, FavoritesActivity.class));
                overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
                Splashscreen.interstitialAd1.show();
            } else {
                startActivity(new Intent(this, FavoritesActivity.class));
                overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Long press on 0 appends "+". Long press on 1 to 9 replaces the whole number with that slot's
     * stored number only when both its name and number differ from their "NO_NAME" and "NO_NUMBER"
     * defaults, e.g. "12" becomes "555" when slot 3 holds "555"; otherwise it opens the speed-dial
     * dialog. Backspace clears everything. No long press vibrates or plays a sound.
     */
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.pin_btn_0:
                this.number += "+";
                this.txtNumber.setText(this.number);
                this.relativeNumberHolder.setVisibility(View.VISIBLE);
                break;
            case R.id.pin_btn_1:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_1", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_1", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_1", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_2:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_2", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_2", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_2", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_3:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_3", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_3", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_3", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_4:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_4", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_4", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_4", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_5:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_5", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_5", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_5", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_6:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_6", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_6", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_6", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_7:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_7", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_7", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_7", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_8:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_8", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_8", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_8", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_9:
                if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NAME_9", "NO_NAME").equals("NO_NAME") && !getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_9", "NO_NUMBER").equals("NO_NUMBER")) {
                    this.number = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("SPEED_DIAL_NUMBER_9", "NO_NUMBER");
                    this.txtNumber.setText(this.number);
                    this.relativeNumberHolder.setVisibility(View.VISIBLE);
                    break;
                } else {
                    StartDialog();
                    break;
                }
            case R.id.pin_btn_backspace:
                this.number = "";
                this.txtNumber.setText(this.number);
                this.relativeNumberHolder.setVisibility(View.GONE);
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver onClick and the
        // digit isn't appended as well.
        return true;
    }

    /**
     * Shows the speed-dial prompt with this activity as the button callback, and onDialogItemClick
     * handles the choice.
     */
    private void StartDialog() {
        new UniversalDialog(this, this, getString(R.string.assign_a_contact_to_speed_dial)).show();
    }

    public void onItemLongClickListener(View view, String number) {
    }

    /**
     * Tapping a list row replaces the dial string with that row's number; the setText refilters
     * the list to it. The holder's visibility is not changed here.
     */
    public void onItemClickListener(View view, String number) {
        this.number = number;
        this.txtNumber.setText(this.number);
    }

    public void onItemClickListener(View view, long contactID) {
        this.number = String.valueOf(contactID);
        this.txtNumber.setText(String.valueOf(contactID));
    }

    /**
     * Only the dialog's yes button acts, opening SpeedDialActivity so a number can be assigned;
     * other button ids are ignored.
     */
    public void onDialogItemClick(int btnID) {
        if (btnID == R.id.btnDialogUniversalYes) {
            startActivity(new Intent(this, SpeedDialActivity.class));
        }
    }

    /**
     * After the add-contact editor returns, with any result code, it reinitialises ContactCache,
     * waits 500 ms on this thread, builds a fresh adapter from the cache and reads `number` back
     * from the display. Clearing and then resetting the text fires the watcher twice, so the final
     * filter on the new adapter uses the current number. A cancelled default-dialer request (code
     * 1111) closes the activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CONTACT_REQUEST) {
            ContactCache.GetInstance().Init(this);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.adapterContacts = new AdapterContactsDialer(this, this, this, getContactList());
            this.mRecyclerView.setAdapter(this.adapterContacts);
            this.number = this.txtNumber.getText().toString();
            this.txtNumber.setText("");
            this.txtNumber.setText(this.number);
        } else if (requestCode == 1111 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
