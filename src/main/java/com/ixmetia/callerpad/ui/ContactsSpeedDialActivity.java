/*
 * Shows the contacts held by the shared contact cache as a filterable list and returns the tapped
 * contact's name and number to the calling activity as its result. onCreate builds the adapter
 * from getContactList and registers this activity with the cache, so onContactCacheFinish can
 * rebuild the list when the cache fills; onDestroy removes that registration. The search bar
 * starts shifted up by its own measured height after the first layout. The search and close
 * buttons then swap the header and the search bar using chained animations based on that same
 * height.
 */
package com.ixmetia.callerpad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterContactsSpeedDial;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.ixmetia.callerpad.helper.WrapContentLinearLayoutManager;
import com.ixmetia.callerpad.interfaces.ContactCacheFinishInterface;
import com.ixmetia.callerpad.interfaces.RecyclerSpeedDialListener;

import java.util.ArrayList;

public class ContactsSpeedDialActivity extends Activity implements RecyclerSpeedDialListener, View.OnClickListener, ContactCacheFinishInterface {
    RelativeLayout relativeHeaderButtonsHolder, relativeSearchHolder;
    AdapterContactsSpeedDial adapterContacts;
    EditText etxSearch;
    ArrayList<MyContact> myContacts;
    /**
     * Measured height of the search holder, set once after the first layout and used as the hide
     * offset for both the header and the search bar; it stays 0 until that layout pass runs.
     */
    private int height;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_speed_dial);
        ThaliaAdManager.getInstance().LoadAllInterstititials();
        Resources resources = getResources();
        SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // The drawable is looked up by name from the saved index, so BG_POSITION 3 selects bg_3
        // and a missing key selects bg_0.
        findViewById(R.id.relativeBG).setBackgroundResource(resources.getIdentifier("bg_" + sp.getInt("BG_POSITION", 0), "drawable", getPackageName()));
        // The initial list is whatever the cache holds right now, which may be empty;
        // onContactCacheFinish later replaces it.
        this.adapterContacts = new AdapterContactsSpeedDial(this, this, getContactList());
        RecyclerView recyclerContacts = findViewById(R.id.recyclerContacts);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerContacts.setLayoutManager(layoutManager);
        recyclerContacts.setAdapter(this.adapterContacts);
        this.relativeHeaderButtonsHolder = findViewById(R.id.relativeHeaderButtonsHolder);
        this.relativeSearchHolder = findViewById(R.id.relativeSearchHolder);

        // Hide the search bar above the header once its height is known
        relativeSearchHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering first makes this run only once; otherwise any later layout pass
                // would reset the translation to -height and hide the bar while it is open.
                relativeSearchHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = relativeSearchHolder.getMeasuredHeight();
                relativeSearchHolder.setTranslationY(-height);
            }
        });

        etxSearch = findViewById(R.id.etxSearch);
        // The field stays unfocusable while hidden, so it cannot take focus or raise the keyboard
        // until the open animation makes it focusable.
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
                if (adapterContacts != null) {
                    // Each edit filters with the whole current text; an empty string is passed
                    // when the search is closed.
                    adapterContacts.getFilter().filter(s.toString());
                }
            }
        });


        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(this);
        findViewById(R.id.imgCloseSearch).setOnClickListener(this);
        ContactCache.GetInstance().SetInterface(this);
    }

    @Override
    public void onContactCacheFinish() {
        // Rebuilds the full list from the cache, reloading every photo, and hands it to the
        // adapter in place of the old one.
        this.adapterContacts.SetContacts(getContactList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback so the cache does not call back into this destroyed activity.
        ContactCache.GetInstance().SetInterface(null);
    }

    /**
     * Creates a new list on every call and replaces myContacts, adding one entry per cache index
     * with its id, name, number and a bitmap loaded from the stored photo URI string.
     */
    private ArrayList<MyContact> getContactList() {
        this.myContacts = new ArrayList<>();
        for (int i = 0; i < ContactCache.GetInstance().GetArraySize(); i++) {
            try {
                this.myContacts.add(new MyContact(ContactCache.GetInstance().GetIDFromArray(i), ContactCache.GetInstance().GetNameFromArray(i), ContactCache.GetInstance().GetNumberFromArray(i), MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(ContactCache.GetInstance().GetPhotoFromArray(i)))));
            } catch (Exception e) {
                // Any exception from parsing or loading the photo still adds the contact, with a
                // null bitmap, so the list keeps one entry per cache index.
                this.myContacts.add(new MyContact(ContactCache.GetInstance().GetIDFromArray(i), ContactCache.GetInstance().GetNameFromArray(i), ContactCache.GetInstance().GetNumberFromArray(i), null));
                e.printStackTrace();
            }
        }
        return this.myContacts;
    }


    @Override
    public void onItemClickListener(View itemView, String name, String number) {
        Log.e("Contact", "Name: " + name);
        Log.e("Contact", "Number: " + number);
        // The caller receives the name and number under these extra keys, together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("contactName", name);
        intent.putExtra("contactPhoneNumber", number);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
            return;
        }
        if (v.getId() == R.id.imgCloseSearch) {
            // Closing runs in sequence: the search bar slides up first, then the text and filter
            // are cleared, then the header slides back, and only then does the field lose focus
            // and the keyboard hide, so the two bars never overlap.
            relativeSearchHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    etxSearch.setText("");
                    if (adapterContacts != null) adapterContacts.getFilter().filter("");
                    relativeHeaderButtonsHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            etxSearch.setFocusableInTouchMode(false);
                            etxSearch.setFocusable(false);
                            etxSearch.clearFocus();
                            if (etxSearch != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(etxSearch.getWindowToken(), 0);
                            }
                        }
                    });
                }
            });
        } else if (v.getId() == R.id.imgSearch) {
            // Opening runs the reverse sequence: the header slides up by the same height, and only
            // after it has finished does the search bar slide down to 0.
            relativeHeaderButtonsHolder.animate().translationY(-height).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    relativeSearchHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The field becomes focusable only once the bar is fully in place.
                            etxSearch.setFocusableInTouchMode(true);
                            etxSearch.setFocusable(true);
                        }
                    });
                }
            });
        }
    }
}
