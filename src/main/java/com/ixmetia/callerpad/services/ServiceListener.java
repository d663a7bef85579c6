/*
 * Watches the phone's call state through TelephonyManager and drives the two call screens from it:
 * ringing starts ServiceIncomingCall, off-hook switches to ServiceOutgoingCall, and idle stops
 * both. Each state change first checks the number against the block list and rejects the call held
 * in MyCall on a match. Static fields keep the previous state, and the helper compares against it
 * to ignore repeats and to tell incoming calls from outgoing ones.
 */
package com.ixmetia.callerpad.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixmetia.callerpad.helper.BlockListDAO;
import com.ixmetia.callerpad.helper.MyCall;

import java.util.ArrayList;
import java.util.Date;

public class ServiceListener extends Service {
    /**
     * Static, so it survives a recreated service instance in the same process; it starts at idle
     * so the first ringing event is acted on.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    public ServiceListener() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system restarts the service after killing it, and onCreate registers
        // the listener again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Reread and closed on every event, so changes to the block list apply from the next
            // state change.
            BlockListDAO blockListDAO = new BlockListDAO(ServiceListener.this);
            ArrayList<String> blockedNumbers = blockListDAO.GetAllContactNumbersInList();
            blockListDAO.CloseDatabase();

            for (String eachNumber : blockedNumbers) {
                // PhoneNumberUtils.compare matches numbers that differ only in formatting, such as
                // spaces or dashes.
                if (PhoneNumberUtils.compare(ServiceListener.this, eachNumber, incomingNumber)) {
                    rejectCall(ServiceListener.this);
                    break;
                }
            }


            onCallStateChangedHelper(state, incomingNumber);
        }
    };

    public void onCallStateChangedHelper(int state, String incomingNumber) {
        if (lastState == state) {
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = incomingNumber;
                Log.e("RECEIVER", "onIncomingCallReceived O");
                Intent intent = new Intent(this, ServiceIncomingCall.class);
                intent.putExtra("number", incomingNumber);
                startForegroundService(intent);

                //Incoming call
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // It depends where the call was answered
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    // Ringing followed by off-hook is an answered incoming call, so the ringing
                    // overlay is swapped for the in-call screen with the caller's number.
                    isIncoming = true;
                    callStartTime = new Date();
                    Log.e("RECEIVER", "onIncomingCallAnswered O");
                    stopService(new Intent(this, ServiceIncomingCall.class));

                    Intent intent1 = new Intent(this, ServiceOutgoingCall.class);
                    intent1.putExtra("number", incomingNumber);
                    startForegroundService(intent1);
                } else {
                    // Off-hook without a preceding ring is an outgoing call; no number is passed
                    // to the in-call screen.
                    isIncoming = false;
                    callStartTime = new Date();
                    Log.e("RECEIVER", "onOutgoingCallStarted O");
                    startForegroundService(new Intent(this, ServiceOutgoingCall.class));
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //missed call or end call

                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    // Example: ringing then idle lands here, while ringing, off-hook, idle reaches
                    // the isIncoming branch; all three branches stop both screens.
                    Log.e("RECEIVER", "onMissedCall O");
                    stopService(new Intent(this, ServiceIncomingCall.class));
                    stopService(new Intent(this, ServiceOutgoingCall.class));
                } else if (isIncoming) {
                    Log.e("RECEIVER", "onIncomingCallEnded O");
                    stopService(new Intent(this, ServiceIncomingCall.class));
                    stopService(new Intent(this, ServiceOutgoingCall.class));
                } else {
                    Log.e("RECEIVER", "onOutgoingCallStarted O");
                    stopService(new Intent(this, ServiceIncomingCall.class));
                    stopService(new Intent(this, ServiceOutgoingCall.class));
                }
                break;
        }
        // Updated after the switch so each branch above can still read the previous state.
        lastState = state;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void rejectCall(Context context) {
        try {
            // Acts on the call CallService stored in MyCall; if that fails, the exception and its
            // cause are printed.
            if (MyCall.getMyCall().getCall().getState() == Call.STATE_RINGING) {
                MyCall.getMyCall().getCall().reject(false, "");
            } else {
                MyCall.getMyCall().getCall().disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getCause() != null)
                e.getCause().printStackTrace();
        }
    }

}
