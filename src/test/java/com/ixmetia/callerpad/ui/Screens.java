package com.ixmetia.callerpad.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.stubs.ContactsStubProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as its user takes it, and what the screen tests read, shared by them. */
final class Screens {

    static ContactsStubProvider contacts() {
        return Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
    }

    /** Splashscreen, then MainScreenActivity; ready: the app is already the default phone app with its permissions. */
    static MainScreenActivity main(boolean ready) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With ready false nothing is granted and the app is not the default phone app.
        if (ready)
            beDefaultDialer(app);
        // Granted before the splash runs, so the app finds it may draw overlays.
        ShadowSettings.setCanDrawOverlays(true);
        // Clears the ContactCache singleton so this start loads contacts afresh instead of reusing
        // an earlier test's cache.
        Field cache = ContactCache.class.getDeclaredField("mContactCache");
        cache.setAccessible(true);
        cache.set(null, null);
        return open(Robolectric.buildActivity(Splashscreen.class).setup().get(), MainScreenActivity.class);
    }

    static void beDefaultDialer(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
    }

    /** Main's Start or Settings button, then the screen it opens once the contacts are loaded. */
    static <T extends Activity> T start(int button, Class<T> screen) throws Exception {
        MainScreenActivity main = main(true);
        main.findViewById(button).performClick();
        // The started intent is read only once the contact cache reports it is free to use.
        waitFor(() -> ContactCache.GetInstance().IsFreeToUse());
        return open(main, screen);
    }

    /** Builds the screen the app started last, which must be the one given. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when another screen was started; throws NullPointerException when none was.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and 20 ms of looper time, about 5 s real and 10 s of
        // main-thread time; the assert below fails if still not done.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs only a search's filter-thread half, where Android runs it; the item count shown must not change before the results are published. */
    static int countAfterFilterThread(RecyclerView.Adapter<?> adapter, String typed) {
        // performFiltering is protected, so it is called by reflection, and publishResults never
        // runs here.
        ReflectionHelpers.callInstanceMethod(((Filterable) adapter).getFilter(), "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, typed));
        return adapter.getItemCount();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String font(View text) {
        // Reads the family name Robolectric records for the typeface, not the font file itself.
        return shadowOf(((TextView) text).getTypeface()).getFontDescription().getFamilyName();
    }

    static int background(Activity screen) {
        // The resource id the background was built from, so it compares against R.drawable ids.
        return shadowOf(screen.findViewById(R.id.relativeBG).getBackground()).getCreatedFromResId();
    }
}
