/*
 * Tests the dialer screen. Key presses build the number, and the call key starts ACTION_CALL. Long
 * presses type a plus, clear the number or use speed dial, and the suggestion list filters
 * contacts as digits are typed. Contacts come from the stub provider returned by Screens.contacts
 * and reach the dialer through ContactCache. One test clears that singleton so the lists must fill
 * in once Init runs after the screen is open. The last test drives AdapterContactsDialer's filter
 * directly and waits on its completion callback.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.adapters.AdapterContactsDialer;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.stubs.ContactsStubProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /**
     * Clicks each key in the given order, so a repeated id presses that key again.
     */
    private static void press(Activity dialer, int... keys) {
        for (int key : keys)
            dialer.findViewById(key).performClick();
    }

    @Test
    public void keysBuildTheNumberCallDialsItAndTheBottomBarOpensTheScreens() throws Exception {
        DialerActivity dialer = Screens.start(R.id.btnStart, DialerActivity.class);
        // A long press on 0 types +. Then 4, 4 and 7 are typed and backspace removes the 7,
        // leaving "+44".
        dialer.findViewById(R.id.pin_btn_0).performLongClick();
        press(dialer, R.id.pin_btn_4, R.id.pin_btn_4, R.id.pin_btn_7, R.id.pin_btn_backspace);
        assertEquals("+44", Screens.text(dialer, R.id.txtNumber));
        // A key press also plays sound1 through the screen's SoundPool and vibrates for 100 ms.
        assertTrue(shadowOf(dialer.mSoundPool).wasResourcePlayed(R.raw.sound1));
        assertEquals(100, shadowOf(dialer.getSystemService(Vibrator.class)).getMilliseconds());

        press(dialer, R.id.pin_btn_call);
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+44", call.getDataString());
        // A long press on backspace clears the whole number.
        dialer.findViewById(R.id.pin_btn_backspace).performLongClick();
        assertEquals("", Screens.text(dialer, R.id.txtNumber));
        // * and # stay in the dialed number unchanged.
        press(dialer, R.id.pin_btn_star, R.id.pin_btn_1, R.id.pin_btn_hash, R.id.pin_btn_call);
        assertEquals("*1#", shadowOf(dialer).getNextStartedActivity().getData().getSchemeSpecificPart());
        dialer.findViewById(R.id.pin_btn_backspace).performLongClick();

        press(dialer, R.id.imgContacts);
        Screens.open(dialer, ContactsActivity.class);
        press(dialer, R.id.imgFavorites);
        Screens.open(dialer, FavoritesActivity.class);
        press(dialer, R.id.imgSettings);
        Screens.open(dialer, SettingsActivity.class);
    }

    @Test
    public void typingFiltersTheSuggestionsATapFillsTheNumberAndAddContactKnowsIt() throws Exception {
        ContactsStubProvider contacts = Screens.contacts();
        contacts.addContact("Ann Lee", "555 1234");
        contacts.addContact("Bob Ray", "777 8888");
        DialerActivity dialer = Screens.start(R.id.btnStart, DialerActivity.class);
        RecyclerView suggestions = dialer.findViewById(R.id.recyclerContactsDialer);
        assertEquals(2, suggestions.getAdapter().getItemCount());

        press(dialer, R.id.pin_btn_5, R.id.pin_btn_5);
        // "55" is found only in Ann's 555 1234. The wait needs both the adapter count and the
        // laid-out child before the row can be clicked.
        Screens.waitFor(() -> suggestions.getAdapter().getItemCount() == 1 && suggestions.getChildCount() == 1);
        suggestions.getChildAt(0).performClick();
        // Tapping the suggestion fills in its number without the space.
        assertEquals("5551234", Screens.text(dialer, R.id.txtNumber));
        press(dialer, R.id.imgAddContact);
        // 5551234 already belongs to a saved contact, so add contact only shows a toast.
        assertEquals(dialer.getString(R.string.this_number_is_already_added), ShadowToast.getTextOfLatestToast());

        // Adding 9 gives 55512349, which matches no contact, so add contact starts an insert with
        // that number in the "phone" extra.
        press(dialer, R.id.pin_btn_9, R.id.imgAddContact);
        Intent insert = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("55512349", insert.getStringExtra("phone"));
    }

    @Test
    public void suggestionsAndTheSpeedDialPickerFillInWhenTheContactCacheFinishesLoading() throws Exception {
        ContactsStubProvider contacts = Screens.contacts();
        contacts.addContact("Ann Lee", "555 1234");
        contacts.addContact("Bob Ray", "777 8888");
        MainScreenActivity main = Screens.main(true);
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        RecyclerView suggestions = dialer.findViewById(R.id.recyclerContactsDialer);
        press(dialer, R.id.pin_btn_5);
        // ContactCache has not been initialised at this point, so the typed digit finds no
        // suggestions until Init runs below.
        assertEquals(0, suggestions.getAdapter().getItemCount());
        ContactCache.GetInstance().Init(main);
        Screens.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);

        // Clears the static singleton so the speed dial picker also opens with an empty cache.
        ReflectionHelpers.setStaticField(ContactCache.class, "mContactCache", null);
        ContactsSpeedDialActivity picker = Robolectric.buildActivity(ContactsSpeedDialActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerContacts);
        assertEquals(0, list.getAdapter().getItemCount());
        ContactCache.GetInstance().Init(main);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void longPressOnEachKeyFillsItsSpeedDialNumberOrOffersToSetOne() throws Exception {
        DialerActivity dialer = Screens.start(R.id.btnStart, DialerActivity.class);
        // Slot 5 has no number yet, so the long press asks first, and yes opens SpeedDialActivity.
        dialer.findViewById(R.id.pin_btn_5).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        SpeedDialActivity speedDial = Screens.open(dialer, SpeedDialActivity.class);

        for (int slot = 1; slot <= 9; slot++) {
            speedDial.findViewById(id("imgAddSpeedDial" + slot)).performClick();
            Intent picked = new Intent().putExtra("contactName", "Slot " + slot).putExtra("contactPhoneNumber", "90" + slot);
            // Fakes the picker's result with a name and number. The same key's long press must
            // then fill that number, for example "903" for slot 3.
            shadowOf(speedDial).receiveResult(shadowOf(speedDial).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            dialer.findViewById(id("pin_btn_" + slot)).performLongClick();
            assertEquals("90" + slot, Screens.text(dialer, R.id.txtNumber));
        }
    }

    @Test
    public void searchFindsNamesWhateverTheCaseAndPartsOfNumbers() throws Exception {
        AdapterContactsDialer adapter = new AdapterContactsDialer(RuntimeEnvironment.getApplication(), null, null, new ArrayList<>(Arrays.asList(
                new MyContact("1", "Ann Lee", "5551234", null), new MyContact("2", "Bob Ray", "7778888", null))));
        String[] typed = {"Ann", "lee", "BOB", "888", "", "Zed"};
        // Expected counts match typed position by position: names match in any case, "888" matches
        // part of Bob's number, empty shows both, and Zed matches none.
        int[] found = {1, 1, 1, 1, 2, 0};
        assertEquals(2, Screens.countAfterFilterThread(adapter, "Ann"));
        for (int i = 0; i < typed.length; i++) {
            // The flag is a one-element array so the lambda can set it. The count is only read
            // after the filter's callback has run.
            boolean[] done = {false};
            adapter.getFilter().filter(typed[i], n -> done[0] = true);
            Screens.waitFor(() -> done[0]);
            assertEquals(typed[i], found[i], adapter.getItemCount());
        }
    }

    private static int id(String name) {
        // Finds pin_btn_N and imgAddSpeedDialN by name so the nine slots can be walked in a loop.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.ixmetia.callerpad");
    }
}
