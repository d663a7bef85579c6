/*
 * Robolectric tests of the contact info screen. Each test seeds contacts through the inherited
 * provider and opens the screen with the contact id as a string extra. It then reads the screen's
 * text views, clicks its buttons, and checks either the intents the screen starts or the starred
 * column in the contacts provider. The pick helper drives the chooser dialog that opens from a
 * spinner row, and starred reads the contact's row back from the provider.
 */
package com.ixmetia.callerpad.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ContactInfoTest extends ScreenTest {

    /**
     * The screen reads the id from the "contactID" extra as a String, not a long, so the id is
     * converted with String.valueOf.
     */
    private ContactInfoActivity open(long id) {
        return start(ContactInfoActivity.class, new Intent(app, ContactInfoActivity.class).putExtra("contactID", String.valueOf(id)));
    }

    /**
     * Casts the found view to TextView. An id that names another view type throws
     * ClassCastException, and an id missing from the layout throws NullPointerException.
     */
    private static String text(ContactInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNumbersAndMailsWithTypesAndCallsTextsMailsThePickedOnes() {
        long ann = provider.addContact("Ann", "111");
        provider.addPhone(ann, "222", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        provider.addEmail(ann, "ann@home.org", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        provider.addEmail(ann, "ann@work.org", ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        ContactInfoActivity info = open(ann);
        assertEquals("Ann", text(info, R.id.txtContactName));
        assertEquals("111", text(info, R.id.txtPhoneNumber));
        // Before any pick, the screen shows the number given to addContact with the Mobile label,
        // and the first added mail with its Home label.
        assertEquals("Mobile", text(info, R.id.txtSpinnerNumber));
        assertEquals("ann@home.org", text(info, R.id.txtContactEmail));
        assertEquals("Home", text(info, R.id.txtSpinnerEmail));

        info.findViewById(R.id.relativeSpinnerNumber).performClick();
        pick(1, "Work");
        info.findViewById(R.id.relativeSpinnerEmail).performClick();
        pick(1, "Work");
        assertEquals("222", text(info, R.id.txtPhoneNumber));
        assertEquals("Work", text(info, R.id.txtSpinnerNumber));
        assertEquals("ann@work.org", text(info, R.id.txtContactEmail));

        // Call and text use the picked number, 222, rather than the first one, 111.
        info.findViewById(R.id.imgCallContact).performClick();
        assertSent(info, Intent.ACTION_CALL, "tel:222");
        info.findViewById(R.id.imgSendSMSToContact).performClick();
        assertSent(info, Intent.ACTION_SENDTO, "sms:222");
        info.findViewById(R.id.imgSendEmailToContact).performClick();
        // The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra, so the mail
        // intent is read from there.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"ann@work.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void keepsDistinctNumbersAndMailsOfOneTypeShowsMailsAndPhotoWithoutANumberAndCallsServiceCodes() {
        long bea = provider.addContact("Bea", "111");
        provider.addPhone(bea, "222", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        provider.addEmail(bea, "bea@home.org", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        provider.addEmail(bea, "bea@mail.org", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        ContactInfoActivity info = open(bea);
        info.findViewById(R.id.relativeSpinnerNumber).performClick();
        pick(1, "Mobile");
        info.findViewById(R.id.relativeSpinnerEmail).performClick();
        pick(1, "Home");
        assertEquals("222", text(info, R.id.txtPhoneNumber));
        assertEquals("bea@mail.org", text(info, R.id.txtContactEmail));

        // Cid gets a null number, which checks that the mail and the photo still load for a
        // contact with no phone.
        long cid = provider.addContact("Cid", null);
        provider.addEmail(cid, "cid@home.org", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        provider.setPhoto(cid, new byte[]{1});
        info = open(cid);
        assertEquals("cid@home.org", text(info, R.id.txtContactEmail));
        ImageView photo = info.findViewById(R.id.imgContactImage);
        // A bitmap decoded from the stored photo bytes reports -1 as its created-from-resource id,
        // unlike a default image loaded from a resource.
        assertEquals(-1, shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getCreatedFromResId());

        // A number with * and # must reach the call intent unchanged. getSchemeSpecificPart
        // decodes any escaping of # in the URI before the comparison.
        info = open(provider.addContact("Dan", "*100#"));
        info.findViewById(R.id.imgCallContact).performClick();
        assertEquals("*100#", shadowOf(info).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    /** Picks the row of the open DialogSpinnerItems, checking its label; the dialog closes. */
    private static void pick(int position, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerTest);
        // Without measure and layout the RecyclerView creates no child views, and getChildAt would
        // return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        TextView row = (TextView) rows.getChildAt(position);
        assertEquals(label, row.getText().toString());
        row.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void starsAndUnstars() {
        long ann = provider.addContact("Ann", "111");
        ContactInfoActivity info = open(ann);
        info.findViewById(R.id.imgFavourite).performClick();
        // STARRED reads 1 after the first click and 0 after the second, so the button toggles the
        // flag rather than only setting it.
        assertEquals(1, starred(ann));
        info.findViewById(R.id.imgFavourite).performClick();
        assertEquals(0, starred(ann));
    }

    private int starred(long id) {
        // Selects the row by an _id clause built by string concatenation. If no row matches,
        // moveToFirst returns false and getInt fails, so the contact must exist.
        Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "_id = " + id, null, null);
        c.moveToFirst();
        int starred = c.getInt(c.getColumnIndex(ContactsContract.Contacts.STARRED));
        c.close();
        return starred;
    }
}
