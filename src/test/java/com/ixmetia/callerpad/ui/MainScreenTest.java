/*
 * Tests the main screen. Start first sends TelecomManager's change-default-dialer intent, then
 * requests contacts and call permissions together, and only after both are granted opens the
 * dialer. When both are denied, no new request is made and an alert offers the app's details
 * settings. Other tests cover back with ads on, the settings route, the privacy policy text, the
 * timing of the loading cover and the three dynamic shortcuts, including the promo list.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startAsksForTheRoleAndPermissionsThenOpensTheDefaultScreen() throws Exception {
        MainScreenActivity main = Screens.main(false);
        main.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult role = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, role.intent.getAction());
        assertEquals(main.getPackageName(), role.intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));

        // Marks this app as the default dialer before the role result is delivered, after which
        // the screen goes on to ask for permissions.
        shadowOf(main.getSystemService(TelecomManager.class)).setDefaultDialerPackage(main.getPackageName());
        shadowOf(main).receiveResult(role.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions are asked for in one request, READ_CONTACTS first.
        assertArrayEquals(new String[]{READ_CONTACTS, CALL_PHONE}, asked.requestedPermissions);

        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // Calls onRequestPermissionsResult directly with both grants, because Robolectric does not
        // deliver permission results by itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.open(main, DialerActivity.class);
    }

    @Test
    public void permissionsDeniedForGoodAreNotAskedAgainButTheAppSettingsAreOffered() throws Exception {
        MainScreenActivity main = Screens.main(false);
        // The app is already the default dialer here, so start goes straight to the permission
        // request.
        shadowOf(main.getSystemService(TelecomManager.class)).setDefaultDialerPackage(main.getPackageName());
        main.findViewById(R.id.btnStart).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Clears earlier started intents so the read below sees only the settings intent.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The last request is still the same object, so denial did not trigger a second request.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backLeavesWhenAdsAreOnButNoneIsReady() throws Exception {
        MainScreenActivity main = Screens.main(true);
        // The static flag is reset in finally so it stays off for other tests even if
        // onBackPressed throws.
        Splashscreen.ads = true;
        try {
            main.onBackPressed();
        } finally {
            Splashscreen.ads = false;
        }
        // With ads on but none ready, back finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsPrivacyPolicyLoadingCoverAndShortcutsUpToMoreApps() throws Exception {
        MainScreenActivity main = Screens.main(false);
        main.findViewById(R.id.btnSettings).performClick();
        Intent role = shadowOf(main).getNextStartedActivity();
        // Makes this app the default dialer before the role result is returned, so the settings
        // button leads on to SettingsActivity.
        Screens.beDefaultDialer(main.getApplication());
        shadowOf(main).receiveResult(role, Activity.RESULT_OK, null);
        Screens.open(main, SettingsActivity.class);

        main.findViewById(R.id.txtPrivacyPolicy).performClick();
        PrivacyPolicyActivity privacy = Screens.open(main, PrivacyPolicyActivity.class);
        assertEquals(privacy.getString(R.string.privacy_policy_text), Screens.text(privacy, R.id.txtPrivacyPolicy));

        View cover = main.findViewById(R.id.loading_holder);
        // The cover is visible before the looper is idled and gone after 11 seconds of main looper
        // time.
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, cover.getVisibility());

        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : main.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            shortcuts.put(shortcut.getId(), shortcut.getIntent());
        // Three dynamic shortcuts are expected: id0 opens the main screen, id1 the promo screen
        // and id2 the link_to_channel URI.
        assertEquals(3, shortcuts.size());
        assertEquals(MainScreenActivity.class.getName(), shortcuts.get("id0").getComponent().getClassName());
        assertEquals(main.getString(R.string.link_to_channel), shortcuts.get("id2").getDataString());
        // Builds the promo screen from the id1 shortcut's intent. Its first item must be this app,
        // and clicking it opens the market details page for this package.
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, shortcuts.get("id1")).setup().get();
        RecyclerView apps = promo.findViewById(R.id.recyclerPromo);
        View first = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(promo.getString(R.string.app_name), ((TextView) first).getText().toString());
        first.performClick();
        assertEquals("market://details?id=com.ixmetia.callerpad", shadowOf(promo).getNextStartedActivity().getDataString());
    }
}
