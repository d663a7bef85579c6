/*
 * Gives Robolectric screen tests a common base. Before each test it registers a fresh contacts
 * provider and makes the app the default dialer with contacts and call permissions. Subclasses
 * then build activities with start, follow the screens those activities launch, and read lists
 * through names and row. Background work is drained by settle, which names and row call first, so
 * lists show the results of filters and caches that post back to the main thread. All helpers
 * drive the one main looper, so they must be called from the test thread in the order the test
 * needs.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.stubs.ContactsStubProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared start for the screen tests: contacts stand-in, call permission, app as default phone app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected ContactsStubProvider provider;
    protected Application app;

    @Before
    public void setUpScreens() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own provider instance with a new in-memory database, empty until the
        // test seeds it with addContact.
        provider = Screens.contacts();
        Screens.beDefaultDialer(app);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned, so
        // views and listeners are ready to click.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen the given one just opened, with the intent it sent. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Fails unless the screen's next started intent is for the given class, and consumes that
        // intent, so a second follow looks at the launch after it.
        return Screens.open(from, screen);
    }

    /** The screen's last started activity is the given action on the given URI. */
    protected static void assertSent(Activity from, String action, String uri) {
        // Takes and removes the next started intent; if nothing was started it is null and the
        // test fails on getAction.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        assertEquals(Uri.parse(uri), sent.getData());
    }

    protected void block(long id, String number) {
        BlockListDAO dao = new BlockListDAO(app);
        // Writes straight to the app's block list, with the id passed as its decimal string, for
        // example 42 as "42".
        dao.InsertContactToDatabase(String.valueOf(id), number);
        dao.CloseDatabase();
    }

    /** Lets background work (search filters, the contact cache) post back to the main thread. */
    protected static void settle() {
        // Twenty rounds of idling and 10 ms sleeps give worker threads about 200 ms to post their
        // results; the final idle runs whatever was posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and holds the view the way a finger does, past the long-press timeout, then lifts. */
    protected static void longPress(View view) {
        // Down at (1,1) at time 0; the looper then moves 100 ms past the long-press timeout so the
        // long-press callback fires before the up event at time 600.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> names(RecyclerView list) {
        settle();
        // Without a measure and layout the RecyclerView creates no child rows and getChildCount
        // stays 0; only rows that fit in the 4000 px height are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtContactName)).getText().toString());
        return names;
    }

    protected static View row(RecyclerView list, String name, int id) {
        // names settles and lays out the list first; the first row whose name matches wins, and
        // its child view with the given id is returned.
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.txtContactName)).getText().toString().equals(name))
                return child.findViewById(id);
        }
        throw new AssertionError("no row " + name);
    }
}
