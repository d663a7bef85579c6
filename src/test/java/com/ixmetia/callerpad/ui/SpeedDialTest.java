/*
 * Walks the speed-dial flow for slot 3. Two contacts are loaded into the contact cache, and the
 * picker is searched to choose Ann. Her number comes back as the picker's result, and the slot
 * then shows it, stores it under SPEED_DIAL_NUMBER_3 and clears it again.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.helper.ContactCache;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpeedDialTest extends ScreenTest {

    @Test
    public void fillsSlotWithSearchedContactsNumberThenClearsIt() {
        provider.addContact("Ann", "111");
        provider.addContact("Bob", "222");
        // Clearing the static singleton makes GetInstance build a new cache from this test's
        // provider rather than reuse one left by an earlier test; the loop waits until that load
        // finishes.
        ReflectionHelpers.setStaticField(ContactCache.class, "mContactCache", null);
        ContactCache.GetInstance().Init(app);
        while (!ContactCache.GetInstance().IsFreeToUse())
            settle();

        SpeedDialActivity speedDial = start(SpeedDialActivity.class);
        speedDial.findViewById(R.id.imgAddSpeedDial3).performClick();
        Intent pick = shadowOf(speedDial).peekNextStartedActivityForResult().intent;
        ContactsSpeedDialActivity picker = follow(speedDial, ContactsSpeedDialActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerContacts);
        // Only the filter-thread half runs, so the count must still be 2 even though only Bob
        // would match; the shown list may change only when the results are published.
        assertEquals(2, Screens.countAfterFilterThread(list.getAdapter(), "Bob"));
        ((EditText) picker.findViewById(R.id.etxSearch)).setText("Ann");
        assertEquals(Collections.singletonList("Ann"), names(list));
        row(list, "Ann", R.id.contactHolder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric passes no result between activities on its own, so the picker's result
        // intent is delivered by hand together with the original request intent.
        shadowOf(speedDial).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("111", speedDial.getSharedPreferences("MY_PREF", 0).getString("SPEED_DIAL_NUMBER_3", ""));
        assertEquals("Ann", ((TextView) speedDial.findViewById(R.id.txtContactName3)).getText().toString());
        assertEquals("111", ((TextView) speedDial.findViewById(R.id.txtContactNumber3)).getText().toString());
        assertEquals(View.VISIBLE, speedDial.findViewById(R.id.imgRemoveSpeedDial3).getVisibility());

        speedDial.findViewById(R.id.imgRemoveSpeedDial3).performClick();
        // Clearing stores the NO_NUMBER marker rather than removing the key, and the slot label
        // and add button are shown again.
        assertEquals("NO_NUMBER", speedDial.getSharedPreferences("MY_PREF", 0).getString("SPEED_DIAL_NUMBER_3", ""));
        assertEquals(View.VISIBLE, speedDial.findViewById(R.id.txtSpeedDial3).getVisibility());
        assertEquals(View.VISIBLE, speedDial.findViewById(R.id.imgAddSpeedDial3).getVisibility());
    }
}
