/*
 * Tests the contacts and favorites lists. Contacts are seeded through the provider and some are
 * blocked. Each test then reads row names from the list, clicks parts of a row, and checks the
 * started intent or the list's new contents. Blocked contacts are left out of both lists, and
 * favorites also require the starred flag. Search is driven by setting text on the search field
 * and reading the names left in the list.
 */
package com.ixmetia.callerpad.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends ScreenTest {

    @Test
    public void listsContactsWithoutBlockedAndTapOpensInfo() {
        long ann = provider.addContact("Ann", "111");
        long bob = provider.addContact("Bob", "222");
        long cid = provider.addContact("Cid", "333");
        provider.addContact("Dan", "444");
        // Each block is given both the contact id and its number. With Bob and Cid left out, Ann
        // and Dan remain in that order.
        block(bob, "222");
        block(cid, "333");
        ContactsActivity contacts = start(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerContacts);
        assertEquals(Arrays.asList("Ann", "Dan"), names(list));

        row(list, "Ann", R.id.contactHolder).performClick();
        ContactInfoActivity info = follow(contacts, ContactInfoActivity.class);
        // The info screen receives the tapped contact's id as a string extra.
        assertEquals(String.valueOf(ann), info.getIntent().getStringExtra("contactID"));
    }

    @Test
    public void searchFindsByNameAsTypedOrByNumber() {
        provider.addContact("Ann Lee", "111");
        provider.addContact("Bob", "222");
        ContactsActivity contacts = start(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerContacts);
        EditText search = contacts.findViewById(R.id.etxSearch);

        assertEquals(2, Screens.countAfterFilterThread(list.getAdapter(), "Bob"));
        search.setText("Ann");
        // "Ann" matches the start of the name "Ann Lee".
        assertEquals(Collections.singletonList("Ann Lee"), names(list));
        // "22" matches only Bob's number 222, so search covers numbers as well as names.
        search.setText("22");
        assertEquals(Collections.singletonList("Bob"), names(list));
        // Empty text brings back the full list.
        search.setText("");
        assertEquals(Arrays.asList("Ann Lee", "Bob"), names(list));
    }

    @Test
    public void swipedRowCallsAndTexts() {
        provider.addContact("Ann", "111");
        ContactsActivity contacts = start(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerContacts);

        // The call and text buttons inside the row use that row's number.
        row(list, "Ann", R.id.imgCallContact).performClick();
        assertSent(contacts, Intent.ACTION_CALL, "tel:111");
        row(list, "Ann", R.id.imgSendSMSToContact).performClick();
        assertSent(contacts, Intent.ACTION_SENDTO, "sms:111");
    }

    @Test
    public void longPressAsksThenDeletesWithoutOpeningInfo() {
        provider.addContact("Ann", "111");
        provider.addContact("Bob", "222");
        ContactsActivity contacts = start(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerContacts);

        // A long press must not also trigger the row click, so no activity is started.
        longPress(row(list, "Ann", R.id.contactHolder));
        assertNull(shadowOf(contacts).getNextStartedActivity());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes)).performClick();
        // After yes, the list refreshes without Ann.
        assertEquals(Collections.singletonList("Bob"), names(list));
    }

    @Test
    public void newContactButtonOpensContactsAppInsert() {
        ContactsActivity contacts = start(ContactsActivity.class);
        contacts.findViewById(R.id.imgNewContact).performClick();
        Intent insert = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent carries the contacts content type rather than a data URI.
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
    }

    @Test
    public void favoritesListsOnlyStarredUnblockedContacts() {
        long ann = provider.addContact("Ann", "111");
        provider.addContact("Bob", "222");
        long cid = provider.addContact("Cid", "333");
        // Ann and Cid are starred but Cid is also blocked, and Bob is unstarred, so only Ann may
        // be listed.
        provider.setStarred(ann, true);
        provider.setStarred(cid, true);
        block(cid, "333");
        FavoritesActivity favorites = start(FavoritesActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recyclerFavouritesContacts);
        assertEquals(Collections.singletonList("Ann"), names(list));

        row(list, "Ann", R.id.contactHolder).performClick();
        assertEquals(String.valueOf(ann), follow(favorites, ContactInfoActivity.class).getIntent().getStringExtra("contactID"));
    }
}
