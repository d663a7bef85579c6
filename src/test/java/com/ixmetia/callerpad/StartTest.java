/*
 * Robolectric check of the launch path. The package's launcher intent must name Splashscreen, and
 * Splashscreen must start ServiceListener, open MainScreenActivity and finish. The main screen it
 * opens must then show its start and settings buttons.
 */
package com.ixmetia.callerpad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixmetia.callerpad.services.ServiceListener;
import com.ixmetia.callerpad.ui.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithStartAndSettings() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixmetia.callerpad");
        assertEquals(Splashscreen.class.getName(), launcher.getComponent().getClassName());

        // setup() runs onCreate through onResume, so the started service and activity are already
        // queued on the shadow when they are read.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launcher).setup().get();
        assertEquals(ServiceListener.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the exact intent the splash sent, so it sees whatever that
        // intent carried.
        Activity main = Robolectric.buildActivity(MainScreenActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSettings).getVisibility());
    }
}
