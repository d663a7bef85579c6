/*
 * Receives calls from the telecom framework, keeps the current call in MyCall, and switches
 * between the incoming-call and in-call screens as the call's state changes. onCallAdded registers
 * callCallback on each call and starts ServiceIncomingCall for a ringing one. The callback starts
 * ServiceOutgoingCall while the call is dialing or once it is active, and stops both screens on
 * disconnect. prevState holds the last state seen, so a call that goes straight from ringing to
 * disconnected is reported as a missed-call notification named through getContactNameAndImage.
 */
package com.ixmetia.callerpad.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.helper.MyCall;

public class CallService extends InCallService {

    /**
     * One value for the whole service, written by onCallAdded and after every callback; the
     * disconnect branch reads it to tell a missed call from an answered one.
     */
    private int prevState = 0;

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);

        // Paired with the unregister in onCallRemoved.
        call.registerCallback(callCallback);
        Log.e("CallService", "onCallAdded");

        // Stored so the overlay and listener services can later answer, reject or disconnect this
        // call.
        MyCall.getMyCall().setCall(call);
        prevState = call.getState();
        Log.e("CallService", "State:onCallAdded: " + call.getState());
        if (call.getState() == Call.STATE_RINGING) {
            Intent intent = new Intent(CallService.this, ServiceIncomingCall.class);
            String no = "";
            try {
                // For a tel: handle the scheme-specific part is the bare number; a missing handle
                // throws, which leaves the number empty.
                no = call.getDetails().getHandle().getSchemeSpecificPart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("number", no);
            startService(intent);
        }

    }


    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);

        call.unregisterCallback(callCallback);
        Log.e("CallService", "onCallRemoved");
    }

    Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            Log.e("CallService", "State: " + state);

            // Tests the call's current state rather than the state argument; dialing and
            // connecting fall to the else branch.
            if (call.getState() != Call.STATE_DIALING && call.getState() != Call.STATE_CONNECTING) {
                if (call.getState() == Call.STATE_ACTIVE) {

                    // An answered incoming call swaps the ringing overlay for the in-call screen;
                    // an outgoing call reaching active restarts that screen with its number.
                    stopService(new Intent(CallService.this, ServiceIncomingCall.class));
                    Intent intent = new Intent(CallService.this, ServiceOutgoingCall.class);
                    String no = "";
                    try {
                        no = call.getDetails().getHandle().getSchemeSpecificPart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("number", no);
                    startService(intent);
                } else if (call.getState() == Call.STATE_DISCONNECTED) {
                    stopService(new Intent(CallService.this, ServiceIncomingCall.class));
                    stopService(new Intent(CallService.this, ServiceOutgoingCall.class));

                    try {
                        // Example: ringing then disconnected leaves prevState at ringing, so a
                        // notification is posted; ringing, active, disconnected leaves it at
                        // active and posts nothing.
                        if (prevState == Call.STATE_RINGING) {
                            sendNotification(CallService.this, call.getDetails().getHandle().getSchemeSpecificPart());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                prevState = call.getState();
            } else {
                Intent intent = new Intent(CallService.this, ServiceOutgoingCall.class);
                String no = "";
                try {
                    no = call.getDetails().getHandle().getSchemeSpecificPart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("number", no);
                startService(intent);
            }

            prevState = call.getState();
        }
    };

    /**
     * Posts a missed-call notification titled with the contact's name, or the placeholder name for
     * unknown numbers; any exception is printed and nothing is shown.
     */
    private void sendNotification(Context context, String mobileNumber) {
        try {
            MyContact contact = getContactNameAndImage(context, mobileNumber);

            // Used only to combine the sound and vibrate default flags before they are copied onto
            // the builder.
            Notification notification = new Notification();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Notification.Builder builder = new Notification.Builder(context, context.getPackageName())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.notification_bg_color))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setContentTitle(contact.getName())
                    .setContentText("Missed call")
                    .setAutoCancel(true);

            builder.setDefaults(notification.defaults);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The ID is the contact ID, or the number's hash when no contact matched, so a
                // later miss from the same caller replaces the earlier notification.
                notificationManager.notify(contact.getContactID() == null ? mobileNumber.hashCode() : Integer.parseInt(contact.getContactID()), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching contact's ID, name and photo for a number. Without READ_CONTACTS,
     * with no cursor or with no matching row, it returns a placeholder named Unknown with a null
     * ID and photo.
     */
    public static MyContact getContactNameAndImage(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI

            };

            Cursor cursor = context.getContentResolver()
                    .query(uri, projection, null, null, null);

            if (cursor == null) {
                return new MyContact(null, "Unknown", number, null);
            }
            if (cursor.moveToFirst()) {
                Bitmap photo = null;
                try {
                    // A contact without a photo, or an unreadable photo URI, leaves photo null
                    // instead of failing the lookup.
                    photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyContact contact = new MyContact(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)), cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)), number, photo);
                cursor.close();
                return contact;
            }
            cursor.close();
        }
        return new MyContact(null, "Unknown", number, null);
    }
}
