/*
 * Robolectric tests for the call screens driven by CallService. Each test hands Telecom Call
 * objects to the service, then inspects the overlay services it starts, the windows they add, the
 * notifications posted and the Telecom commands the app sends. Contacts come from a stub provider
 * holding Alice, who has a photo, and Bob. Background 1 and animation 2 are saved as the global
 * choices, and a caller can override them with keys suffixed by their contact id.
 */
package com.ixmetia.callerpad.services;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.internal.telecom.IInCallAdapter;
import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.stubs.ContactsStubProvider;
import com.ixmetia.callerpad.ui.ContactsActivity;
import com.ixmetia.callerpad.ui.CustomizeActivity;
import com.ixmetia.callerpad.ui.DialerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    private final List<String> telecom = new ArrayList<>(); // what the app asked Telecom to do
    /**
     * The default zone is saved so tearDown can restore it after the timer test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private CallService callService;
    /**
     * Alice's contact id, used to build her per-contact preference keys and to find her
     * missed-call notification, whose id is that contact id.
     */
    private long alice;

    @Before
    public void setUp() {
        // Granted so the app's contact lookups are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsStubProvider contacts = Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
        alice = contacts.addContact("Alice", "5551234");
        // Only Alice gets photo bytes; Bob has none, so he falls back to the default picture.
        contacts.setPhoto(alice, new byte[]{1});
        contacts.addContact("Bob", "5557777");
        prefs.edit().putInt("BG_POSITION", 1).putInt("ANIM_IMAGE_POSITION", 2).apply();
        // A fresh CallService for each test; call() reads its private mPhone to build calls.
        callService = Robolectric.buildService(CallService.class).create().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // A call as Telecom hands it to the InCallService, already in its first state.
    private Call call(String number, int state) {
        // Every method the app invokes on the adapter is recorded by name and returns null, so no
        // real Telecom is needed. For example, answering a call appends answerCall.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IInCallAdapter.class},
                (proxy, method, args) -> {
                    telecom.add(method.getName());
                    return null;
                });
        // Call's constructor is not public, so it is invoked by reflection with the service's
        // phone, a call id and the recording adapter.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, ReflectionHelpers.getField(callService, "mPhone")),
                ClassParameter.from(String.class, "TC@1"),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, app.getPackageName()),
                ClassParameter.from(int.class, 35));
        // Only the handle, a tel: uri of the number, is set. The state is set before onCallAdded
        // so the service first sees the call already in that state.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null)).build());
        shadowOf(call).setState(state);
        callService.onCallAdded(call);
        return call;
    }

    /**
     * The state is set first and the callback fired after, so a listener that reads getState()
     * sees the new value.
     */
    private static void moveTo(Call call, int state) {
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
    }

    /**
     * Takes the next started service, checks that it is the expected screen, and runs it with the
     * exact intent the app sent, so extras such as the number reach it.
     */
    private <T extends Service> T overlay(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /**
     * The resource id a bitmap was decoded from. The tests expect -1 for Alice's picture, which is
     * built from photo bytes rather than a drawable.
     */
    private static int resOf(Drawable d) {
        return shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
    }

    private static int bgOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * The views currently added to the window manager, which tells which overlays are on screen.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ringingCallShowsTheContactsScreenAndItsButtonsAnswerOrReject() {
        // Alice's own keys override the global ones: background 3 and animation 4 instead of 1 and
        // 2.
        prefs.edit().putInt("CALL_SCREEN_BG_POSITION" + alice, 3).putInt("ANIM_IMAGE_POSITION" + alice, 4).apply();
        call("5551234", Call.STATE_RINGING);

        // A ringing call must start ServiceIncomingCall in the foreground with a notification
        // icon, and must add its root view as a window.
        ServiceIncomingCall screen = overlay(ServiceIncomingCall.class);
        assertNotNull(shadowOf(screen).getLastForegroundNotification().getSmallIcon());
        assertTrue(windows().contains(screen.viewRelative));
        assertEquals("Alice", screen.txtContactName.getText().toString());
        assertEquals("5551234", screen.txtContactNumber.getText().toString());
        // -1 shows the picture came from Alice's photo bytes, not from the default drawable.
        assertEquals(-1, resOf(screen.imgContactImage.getDrawable()));
        assertEquals(R.drawable.bg_3, bgOf(screen.relativeBackground));
        assertEquals(R.drawable.anim_image_4, resOf(screen.imgAnimImage.getDrawable()));

        assertEquals(View.VISIBLE, screen.imgAccept.getVisibility());
        screen.imgAccept.performClick();
        // Each tap adds exactly one command, so the list shows answer and then reject in tap
        // order.
        assertEquals(List.of("answerCall"), telecom);
        screen.imgDecline.performClick();
        assertEquals(List.of("answerCall", "rejectCall"), telecom);
    }

    @Test
    public void dialledCallShowsTheInCallScreenCountsAndItsButtonsWork() {
        prefs.edit().putInt("CALL_SCREEN_BG_POSITION" + alice, 5).apply();
        // moveTo fires the state callback a second time with the same DIALING state that was set
        // before the call was added.
        Call call = call("5551234", Call.STATE_DIALING);
        moveTo(call, Call.STATE_DIALING);

        ServiceOutgoingCall screen = overlay(ServiceOutgoingCall.class);
        assertNotNull(shadowOf(screen).getLastForegroundNotification().getSmallIcon());
        assertEquals("Alice", screen.txtContactName.getText().toString());
        assertEquals("5551234", screen.txtContactNumber.getText().toString());
        assertEquals(R.drawable.bg_5, bgOf(screen.relativeBackground));
        // 65.5 s of main-looper time pass; the display keeps whole minutes and seconds, so 65 s
        // shows as 01:05.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(65_500));
        assertEquals("01:05", screen.txtTimeElapsed.getText().toString());

        // Speaker and mute are checked on the AudioManager state itself, not on the icons.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        screen.imgSpeakerphone.performClick();
        screen.imgMute.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(audio.isMicrophoneMute());

        // Minimize replaces the full overlay with the small mImageView bubble as the only window,
        // and tapping the bubble swaps back.
        screen.imgMinimize.performClick();
        assertEquals(List.of(screen.mImageView), windows());
        screen.mImageView.performClick();
        assertEquals(List.of(screen.viewRelative), windows());
        screen.imgDialer.performClick();
        // The dialer is opened with OpenDialerFromService set, so it can tell it was launched from
        // the call screen.
        Intent dialer = shadowOf(app).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), dialer.getComponent().getClassName());
        assertTrue(dialer.getBooleanExtra("OpenDialerFromService", false));
        // The bubble is tapped to bring back the full screen before pressing contacts.
        screen.mImageView.performClick();
        screen.imgContacts.performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Hanging up a dialled call sends disconnectCall rather than rejectCall, and the overlay
        // service stops itself.
        screen.imgDecline.performClick();
        assertEquals(List.of("disconnectCall"), telecom);
        assertTrue(shadowOf(screen).isStoppedBySelf());
    }

    @Test
    public void endedCallTakesBothScreensAwayAndOnlyAMissedOneIsNoticed() {
        Call call = call("5551234", Call.STATE_RINGING);
        overlay(ServiceIncomingCall.class);
        // On disconnect both overlay services are stopped, incoming first then outgoing, and no
        // new service is started.
        moveTo(call, Call.STATE_DISCONNECTED);

        assertEquals(ServiceIncomingCall.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ServiceOutgoingCall.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed-call notification uses Alice's contact id as its id and her name as its
        // title.
        assertEquals("Alice", shadowOf(nm).getNotification((int) alice).extras.getString("android.title"));
        assertEquals("Missed call", shadowOf(nm).getNotification((int) alice).extras.getString("android.text"));

        // Only a call that rang and ended without becoming ACTIVE counts as missed. Bob's answered
        // call and the dialled call add nothing, while the unknown ringing number adds one titled
        // Unknown, for two in total.
        Call answered = call("5557777", Call.STATE_RINGING);
        moveTo(answered, Call.STATE_ACTIVE);
        moveTo(answered, Call.STATE_DISCONNECTED);
        moveTo(call("5559999", Call.STATE_DIALING), Call.STATE_DISCONNECTED);
        moveTo(call("5550000", Call.STATE_RINGING), Call.STATE_DISCONNECTED);
        assertEquals(List.of("Alice", "Unknown"), shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "Missed call".equals(n.extras.getString("android.text")))
                .map(n -> n.extras.getString("android.title")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void callFromABlockedNumberIsEnded() {
        // The splash starts ServiceListener, which is then run with that same intent so it reacts
        // to phone-state changes below.
        Robolectric.buildActivity(Splashscreen.class).setup();
        Intent listener = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ServiceListener.class, listener).create().startCommand(0, 1);
        BlockListDAO blockList = new BlockListDAO(app);
        // Alice is stored by her contact id together with a formatted number.
        blockList.InsertContactToDatabase(String.valueOf(alice), "555-1234");
        blockList.CloseDatabase();

        call("5551234", Call.STATE_RINGING);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing state for a number that is not blocked sends nothing to Telecom.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5557777");
        assertEquals(List.of(), telecom);
        // Alice's number makes the app reject the live call.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(List.of("rejectCall"), telecom);
    }

    @Test
    public void customizeChoicesDecideWhetherTheScreensShow() {
        // One click on each enable button, starting from default settings, must leave both screens
        // out of the window list, even though both services still start.
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        customize.findViewById(R.id.btnEnableIncomingScreen).performClick();
        customize.findViewById(R.id.btnEnableOutgoingScreen).performClick();

        Call call = call("5551234", Call.STATE_RINGING);
        View incoming = overlay(ServiceIncomingCall.class).viewRelative;
        moveTo(call, Call.STATE_ACTIVE);
        View outgoing = overlay(ServiceOutgoingCall.class).viewRelative;
        assertFalse(windows().contains(incoming) || windows().contains(outgoing));
    }

    @Test
    public void callerWithoutOwnChoicesGetsTheGlobalOnesAndAStrangerIsUnknown() {
        // Bob has no per-contact keys and no photo, so the global bg_1 and anim_image_2 apply,
        // along with default_contact.
        call("5557777", Call.STATE_RINGING);
        ServiceIncomingCall bob = overlay(ServiceIncomingCall.class);
        assertEquals("Bob", bob.txtContactName.getText().toString());
        assertEquals(R.drawable.bg_1, bgOf(bob.relativeBackground));
        assertEquals(R.drawable.anim_image_2, resOf(bob.imgAnimImage.getDrawable()));
        assertEquals(R.drawable.default_contact, resOf(bob.imgContactImage.getDrawable()));

        // 5550000 matches no contact, so the name shows Unknown and the global background still
        // applies.
        call("5550000", Call.STATE_RINGING);
        ServiceIncomingCall stranger = overlay(ServiceIncomingCall.class);
        assertEquals("Unknown", stranger.txtContactName.getText().toString());
        assertEquals(R.drawable.bg_1, bgOf(stranger.relativeBackground));
    }

    @Test
    public void timerShowsMinutesAndSecondsOfTheCallInAnyTimeZoneAndStopsWithIt() {
        // Asia/Kolkata is offset by 5:30 from UTC, so any formatting of the elapsed time as a
        // local clock time would show in the text.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ServiceOutgoingCall screen = Robolectric.buildService(ServiceOutgoingCall.class, new Intent().putExtra("number", "5551234"))
                .create().startCommand(0, 1).get();
        // 125.5 s pass, which shows as 02:05.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(125_500));
        assertEquals("02:05", screen.txtTimeElapsed.getText().toString());
        // Ten more seconds after onDestroy leave the text unchanged, so the ticking stops together
        // with the service.
        screen.onDestroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("02:05", screen.txtTimeElapsed.getText().toString());
    }
}
