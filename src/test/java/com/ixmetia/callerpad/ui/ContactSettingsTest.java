/*
 * Tests the contact settings screen, which is only reached through the info screen's settings
 * button. The info activity is therefore kept in a field so it can be checked after settings acts.
 * Each test clicks one settings button and checks the started intent, the contacts provider or the
 * block list database. Delete and block are first confirmed through the yes button of the latest
 * dialog, and both must also end with the info screen finishing.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Button;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.helper.BlockListDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactSettingsTest extends ScreenTest {
    /**
     * Set by open and read afterwards by the delete and block tests to check that info finishes
     * too.
     */
    private ContactInfoActivity info;

    /** Opens the contact's info screen and, from its settings button, the settings screen. */
    private ContactSettingsActivity open(long id) {
        info = start(ContactInfoActivity.class, new Intent(app, ContactInfoActivity.class).putExtra("contactID", String.valueOf(id)));
        info.findViewById(R.id.imgSettings).performClick();
        return follow(info, ContactSettingsActivity.class);
    }

    /**
     * Assumes the newest dialog is the confirmation just opened. The helper calls settle after the
     * yes click, before the caller runs its checks.
     */
    private static void answerYes() {
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes)).performClick();
        settle();
    }

    @Test
    public void editsAndChoosesCallScreenBackgroundAndAnimatedImage() {
        long ann = provider.addContact("Ann", "111");
        ContactSettingsActivity settings = open(ann);

        settings.findViewById(R.id.btnEditContact).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann), edit.getData());
        settings.findViewById(R.id.btnChooseBackground).performClick();
        Intent background = shadowOf(settings).getNextStartedActivity();
        assertEquals(BBSetActivity.class.getName(), background.getComponent().getClassName());
        // Background and animated image open the same picker activity, told apart by the int
        // "type" extra: 3 for background and 2 for image. Both pass the contact id as a string.
        assertEquals(3, background.getIntExtra("type", 0));
        assertEquals(String.valueOf(ann), background.getStringExtra("contactID"));
        settings.findViewById(R.id.btnChooseAnimImage).performClick();
        Intent image = shadowOf(settings).getNextStartedActivity();
        assertEquals(2, image.getIntExtra("type", 0));
        assertEquals(String.valueOf(ann), image.getStringExtra("contactID"));
    }

    @Test
    public void deleteAsksThenDeletesAndClosesInfo() {
        long ann = provider.addContact("Ann", "111");
        ContactSettingsActivity settings = open(ann);
        settings.findViewById(R.id.btnDeleteContact).performClick();
        answerYes();
        // Only Ann was added, so a count of zero means the delete removed her.
        Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        assertTrue(settings.isFinishing());
        assertTrue(info.isFinishing());
    }

    @Test
    public void blockAsksThenBlocksAllNumbersAndInfoCloses() {
        long ann = provider.addContact("Ann", "111");
        provider.addPhone(ann, "222", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        ContactSettingsActivity settings = open(ann);
        settings.findViewById(R.id.btnBlockContact).performClick();
        answerYes();
        BlockListDAO dao = new BlockListDAO(app);
        assertTrue(dao.GetAllContactIDs().containsKey(String.valueOf(ann)));
        // Both numbers, 111 and 222, go into the block list, while the id map is keyed by the
        // contact id as a string.
        assertEquals(2, dao.GetAllContactNumbers().size());
        // Closes the database the DAO opened for these checks.
        dao.CloseDatabase();
        // A second block on the same contact shows the already-blocked toast instead of asking
        // again.
        settings.findViewById(R.id.btnBlockContact).performClick();
        assertEquals(app.getString(R.string.contact_is_already_blocked), ShadowToast.getTextOfLatestToast());

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Settings finished with RESULT_OK. This passes its result intent back to info's pending
        // startActivityForResult, and info must finish on receiving it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(info.isFinishing());
    }
}
