/*
 * Drives the settings screen as the user reaches it from the main screen. Its buttons must open
 * their screens. The keypad sound and vibration switches must silence the dialer's keys and still
 * read off when settings is reopened. The default-screen choice must decide what Start opens and
 * which box shows as checked. Each test begins through Screens, which runs the splash and main
 * screens with the app already the default dialer with contacts and call permissions.
 */
package com.ixmetia.callerpad.ui;

import android.app.Dialog;
import android.os.Vibrator;
import android.widget.CheckBox;

import com.ixmetia.callerpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsOpensCustomizeSpeedDialAndBlockList() throws Exception {
        SettingsActivity settings = Screens.start(R.id.btnSettings, SettingsActivity.class);
        settings.findViewById(R.id.btnCustomize).performClick();
        Screens.open(settings, CustomizeActivity.class);
        settings.findViewById(R.id.btnAddSpeedDial).performClick();
        Screens.open(settings, SpeedDialActivity.class);
        settings.findViewById(R.id.btnBlockList).performClick();
        Screens.open(settings, BlockListActivity.class);
    }

    @Test
    public void keypadSoundAndVibrationSwitchesAreKeptAndSilenceTheKeys() throws Exception {
        SettingsActivity settings = Screens.start(R.id.btnSettings, SettingsActivity.class);
        // The test expects these single clicks to leave both switches off, as the reopened
        // settings screen checks at the end.
        settings.findViewById(R.id.btnEnableSound).performClick();
        settings.findViewById(R.id.btnEnableVibration).performClick();
        settings.findViewById(R.id.imgDialer).performClick();
        DialerActivity dialer = Screens.open(settings, DialerActivity.class);
        dialer.findViewById(R.id.pin_btn_1).performClick();
        assertEquals("1", Screens.text(dialer, R.id.txtNumber));
        // mSoundPool is read from the dialer directly; sound1 not played and zero vibration
        // milliseconds together show that the key press made no sound and no vibration.
        assertFalse(shadowOf(dialer.mSoundPool).wasResourcePlayed(R.raw.sound1));
        assertEquals(0, shadowOf(dialer.getSystemService(Vibrator.class)).getMilliseconds());

        dialer.findViewById(R.id.imgSettings).performClick();
        // A new SettingsActivity instance reads the stored values, so unchecked boxes here show
        // the switches were saved and not just held by the first instance.
        SettingsActivity again = Screens.open(dialer, SettingsActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.cbxEnableSound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbxEnableVibration)).isChecked());
    }

    @Test
    public void theDefaultScreenChosenIsShownAsChosenAndIsWhatStartOpens() throws Exception {
        MainScreenActivity main = Screens.main(true);
        main.findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = Screens.open(main, SettingsActivity.class);
        int[] rows = {R.id.btnContacts, R.id.btnFavorites, R.id.btnCallLog, R.id.btnDialer};
        int[] boxes = {R.id.cbxContacts, R.id.cbxFavorites, R.id.cbxCallLog, R.id.cbxDialer};
        // The call log row is expected to open DialerActivity just as the dialer row does, so
        // Start must open the dialer for both i = 2 and i = 3.
        Class<?>[] screens = {ContactsActivity.class, FavoritesActivity.class, DialerActivity.class, DialerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(R.id.btnChooseDefaultScreen).performClick();
            // The latest dialog is the chooser opened on the line above; clicking a row stores
            // that choice before Start is pressed.
            ShadowDialog.getLatestDialog().findViewById(rows[i]).performClick();
            main.findViewById(R.id.btnStart).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            settings.findViewById(R.id.btnChooseDefaultScreen).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            for (int box : boxes)
                assertEquals(box == boxes[i], ((CheckBox) shown.findViewById(box)).isChecked());
            // Dismissed so the next round's click opens a new dialog, which getLatestDialog then
            // returns.
            shown.dismiss();
        }
    }
}
