/*
 * Tests the customize screen and that its background, animated image and font choices carry over
 * to other screens. The customize helper walks from the main screen through settings. The pick
 * helper opens the shared BBSetActivity picker, clicks an item, then opens a new picker whose
 * checkboxes reflect the saved choice. After a choice, each screen in SCREENS is built fresh and
 * checked, so the choice must be readable when a screen is created, not only while customize is
 * open.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    /**
     * Each of these screens is checked for both the chosen background and the chosen font. The
     * main screen is checked only for its font, through btnStart.
     */
    private static final Class<?>[] SCREENS = {DialerActivity.class, SettingsActivity.class, CustomizeActivity.class,
            BBSetActivity.class, PromoActivity.class, PrivacyPolicyActivity.class};

    private static CustomizeActivity customize() throws Exception {
        SettingsActivity settings = Screens.start(R.id.btnSettings, SettingsActivity.class);
        settings.findViewById(R.id.btnCustomize).performClick();
        return Screens.open(settings, CustomizeActivity.class);
    }

    /** Opens the picker behind the button, picks the item at position and reopens the picker. */
    private static BBSetActivity pick(CustomizeActivity customize, int button, int position) {
        customize.findViewById(button).performClick();
        // Both the background and the image buttons open BBSetActivity, and Screens.open returns
        // the one just started.
        RecyclerView items = Screens.open(customize, BBSetActivity.class).findViewById(R.id.recyclerBG);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The second picker is a new activity, so its checked item comes from the stored choice
        // and not from the click just made.
        customize.findViewById(button).performClick();
        return Screens.open(customize, BBSetActivity.class);
    }

    private static void assertChosen(BBSetActivity picker, int position) {
        RecyclerView items = picker.findViewById(R.id.recyclerBG);
        // Exactly one checkbox, the one at position, may be checked, and all the others must be
        // unchecked.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++)
            assertEquals(i == position, ((CheckBox) items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cbxBBItem)).isChecked());
    }

    @Test
    public void theBackgroundChosenIsShownAsChosenAndOnEveryScreen() throws Exception {
        BBSetActivity picker = pick(customize(), R.id.btnChooseBackground, 3);
        assertChosen(picker, 3);
        for (Class<?> screen : SCREENS)
            assertEquals(screen.getSimpleName(), R.drawable.bg_3, Screens.background(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get()));
    }

    @Test
    public void theAnimatedImageChosenIsShownAsChosen() throws Exception {
        assertChosen(pick(customize(), R.id.btnChooseAnimImage, 2), 2);
    }

    @Test
    public void theFontChosenIsShownOnEveryScreen() throws Exception {
        CustomizeActivity customize = customize();
        customize.findViewById(R.id.btnChooseFont).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFont5).performClick();
        // Advances the main looper by one second so any work posted after the font click runs
        // before the font is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        String serif = customize.getString(R.string.font5);
        assertEquals(serif, Screens.font(customize.findViewById(R.id.txtTittle)));
        for (Class<?> screen : SCREENS)
            assertEquals(screen.getSimpleName(), serif, Screens.font(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get().findViewById(
                    screen == DialerActivity.class ? R.id.txtNumber : R.id.txtTittle)));
        assertEquals(serif, Screens.font(Robolectric.buildActivity(MainScreenActivity.class).setup().get().findViewById(R.id.btnStart)));
        customize.findViewById(R.id.btnChooseFont).performClick();
        // Reopening the font dialog shows font 5 as checked.
        assertEquals(true, ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbxFont5)).isChecked());
    }
}
