/*
 * Shows a full-screen overlay for a ringing call, with the caller's number, name and photo, a
 * chosen background and a pulsing image. Its Accept and Decline buttons act on the call held in
 * MyCall. onCreate builds and adds the window once, onStartCommand fills in the caller details
 * from the "number" extra, and onDestroy removes the window. CallService or ServiceListener starts
 * it when a call rings and stops it once the call is answered or ends; Decline stops it directly.
 */
package com.ixmetia.callerpad.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.helper.MyCall;
import com.ixmetia.callerpad.helper.ObservableObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;

public class ServiceIncomingCall extends Service implements View.OnClickListener {
    WindowManager winManager;

    RelativeLayout viewRelative;
    CircleImageView imgContactImage;
    RelativeLayout relativeBackground;
    ImageView imgAccept, imgDecline, imgAnimImage;
    TextView txtContactName, txtContactNumber;

    WindowManager.LayoutParams localLayoutParamsImageView, localLayoutParams;
    /**
     * Caller number from the latest start intent; null when the extra is absent.
     */
    String number;

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O an overlay must use TYPE_APPLICATION_OVERLAY, and a service started with
        // startForegroundService must call startForeground promptly, which the notification below
        // does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("Create Incoming Service", "Build SDK: " + Build.VERSION.SDK_INT);
            localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // Full-screen overlay that also shows over the lock screen
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            localLayoutParamsImageView = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    , PixelFormat.TRANSLUCENT);

            // Make this service run in the foreground, supplying the ongoing
            // notification to be shown to the user while in this state.
            Notification notification = new Notification.Builder(this, getPackageName()).setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.app_name))
                            .setContentText("Tittle").setAutoCancel(true).build();


            // Set the notification to start as a foreground service
            startForeground(2, notification);
        } else {
            Log.e("Create Incoming Service", "Build SDK: " + Build.VERSION.SDK_INT);
            localLayoutParams = new WindowManager.LayoutParams();
            // Before O the older system window type is used and no foreground notification is
            // posted.
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            // Full-screen overlay that also shows over the lock screen
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            localLayoutParamsImageView = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    , PixelFormat.TRANSLUCENT);
        }

        // The same settings file is read again in onStartCommand for the per-contact background
        // and animation choices.
        SharedPreferences shp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        float density = shp.getFloat("DENSITY", 1.0f);

        localLayoutParamsImageView.gravity = Gravity.LEFT | Gravity.CENTER;
        int size = (int) (80 * density);
        localLayoutParamsImageView.width = size;
        localLayoutParamsImageView.height = localLayoutParamsImageView.width;

        // The layout is inflated into this container, and this same container is added to and
        // later removed from the window manager.
        viewRelative = new RelativeLayout(this);
        viewRelative.setFocusable(true);

        View.inflate(this, R.layout.service_incoming_call, viewRelative);

        imgContactImage = viewRelative.findViewById(R.id.imgContactImage);
        imgAccept = viewRelative.findViewById(R.id.imgAccept);
        imgAccept.setOnClickListener(this);
        imgDecline = viewRelative.findViewById(R.id.imgDecline);
        imgDecline.setOnClickListener(this);
        imgAnimImage = viewRelative.findViewById(R.id.imgAnimImage);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        imgAnimImage.setAnimation(animation);

        txtContactName = viewRelative.findViewById(R.id.txtContactName);
        txtContactNumber = viewRelative.findViewById(R.id.txtContactNumber);
        relativeBackground = viewRelative.findViewById(R.id.relativeBackground);

        winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The overlay is added only when the incoming-screen setting is on, which it is by
        // default; when it is off the service runs but shows nothing.
        try {

            if (shp.getBoolean("ENABLE_INCOMING_SCREEN", true))
                winManager.addView(viewRelative, localLayoutParams);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            // If the window manager refuses the overlay, the service stops at once rather than
            // running without a window.
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra may be absent, in which case the number shows as unknown and the lookups below
        // run with null.
        number = intent.getStringExtra("number");

        if (number == null) {
            txtContactNumber.setText(getString(R.string.unknown));
        } else {
            txtContactNumber.setText(number);
        }
        MyContact contact = getContactNameAndImage(this, number);

        String contactID = contact.getContactID();
        SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // Per-contact choice, falling back to the global one and then to 0. Example: contact ID 42
        // with no entry of its own and BG_POSITION 3 selects bg_3. An unknown caller's null ID
        // makes the key CALL_SCREEN_BG_POSITIONnull.
        int position_of_bg = prefs.getInt("CALL_SCREEN_BG_POSITION" + contactID, prefs.getInt("BG_POSITION", 0));
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // clears the background.
        int drawId = getResources().getIdentifier("bg_" + position_of_bg, "drawable", getPackageName());
        relativeBackground.setBackgroundResource(drawId);

        contact = getContactNameAndImage(this, number);
        contactID = contact.getContactID();
        // Same fallback for the pulsing image, which picks drawable anim_image_<n>; the
        // per-contact key shares its prefix with the global key.
        position_of_bg = prefs.getInt("ANIM_IMAGE_POSITION" + contactID, prefs.getInt("ANIM_IMAGE_POSITION", 0));
        drawId = getResources().getIdentifier("anim_image_" + position_of_bg, "drawable", getPackageName());
        Bitmap b = BitmapFactory.decodeResource(getResources(), drawId);
        imgAnimImage.setImageBitmap(b);

        contact = getContactNameAndImage(this, number);
        // The placeholder contact is already named Unknown, so this branch matters only when a
        // matched row has no display name.
        if (contact.getName() == null) {
            txtContactName.setText(getString(R.string.unknown));
        } else {
            txtContactName.setText(getContactNameAndImage(this, number).getName());
        }

        // With no contact photo the method returns early, and the layout's own image stays in
        // place.
        if (getContactNameAndImage(this, number).getContactImage() == null)
            return START_NOT_STICKY;
        else
            imgContactImage.setImageBitmap(getContactNameAndImage(this, number).getContactImage());


        // START_NOT_STICKY: if the process is killed, the overlay is not recreated without a new
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Throws if the view was never added, for example with the incoming screen disabled;
            // the catch lets onDestroy continue.
            winManager.removeView(viewRelative);
            imgAnimImage.setAnimation(null);
            imgAccept.setAnimation(null);
            imgDecline.setAnimation(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Kept in its own try so it still runs when removing the overlay failed.
            ObservableObject.getInstance().updateValue(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAccept:
                // Accept
                try {
                    // Answers with the call's own video state, so a video call is accepted as
                    // video; the overlay stays until a call-state handler stops this service.
                    MyCall.getMyCall().getCall().answer(MyCall.getMyCall().getCall().getDetails().getVideoState());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgDecline:
                // Decline
                if (MyCall.getMyCall().getCall().getState() == Call.STATE_RINGING) {
                    // A ringing call is rejected without a text reply; a call in any other state
                    // is disconnected.
                    MyCall.getMyCall().getCall().reject(false, "");
                } else {
                    MyCall.getMyCall().getCall().disconnect();
                }
                // Removes the overlay at once through onDestroy instead of waiting for the
                // disconnect to be reported.
                stopSelf();
                break;
        }
    }

    private void rejectCall() {
        try {

            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.setAccessible(true); // Make it accessible
            m.invoke(telephonyService); // invoke endCall()

        } catch (Exception e) {
            e.printStackTrace();
            if (e.getCause() != null)
                e.getCause().printStackTrace();
        }
    }

    /**
     * Delegates to CallService's static lookup so both services resolve callers the same way.
     */
    public MyContact getContactNameAndImage(Context context, String number) {
        return CallService.getContactNameAndImage(context, number);
    }

    private void broadcastHeadsetConnected() {
        final boolean broadcast;
        if (Build.MANUFACTURER.equalsIgnoreCase(
                "HTC")) {
            final AudioManager audioManager = (AudioManager) getSystemService(
                    AUDIO_SERVICE);
            broadcast = !audioManager.isWiredHeadsetOn();
        } else {
            broadcast = false;
        }
        if (broadcast) {
            Intent headsetIntent;
            headsetIntent = new Intent(
                    Intent.ACTION_HEADSET_PLUG);
            headsetIntent.addFlags(
                    Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetIntent.putExtra(
                    "state", 0);
            headsetIntent.putExtra(
                    "name", "mysms");
            try {
                sendOrderedBroadcast(
                        headsetIntent, null);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
