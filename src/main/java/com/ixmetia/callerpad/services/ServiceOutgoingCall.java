/*
 * Shows an in-call overlay window for an outgoing call and keeps it updated while the service
 * runs. onCreate builds two overlay layouts: the full call screen, and a small floating image that
 * stands in for it while minimized. It then adds the full screen if the ENABLE_OUTGOING_SCREEN
 * preference allows, and starts a self-rescheduling Handler timer that prints elapsed time.
 * onStartCommand fills in the number, contact name, background and photo, so it relies on the
 * views that onCreate created. onClick swaps the two overlays, toggles speaker or mute, or ends
 * the call; onDestroy removes the overlays, resets audio and stops the timer.
 */
package com.ixmetia.callerpad.services;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.Call;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.helper.MyCall;
import com.ixmetia.callerpad.helper.ObservableObject;
import com.ixmetia.callerpad.helper.Stopwatch;
import com.ixmetia.callerpad.ui.ContactsActivity;
import com.ixmetia.callerpad.ui.DialerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ServiceOutgoingCall extends Service implements View.OnClickListener {

    WindowManager winManager;
    RelativeLayout viewRelative;
    ImageView mImageView;
    ImageView imgDecline, imgSpeakerphone, imgMute, imgContacts, imgDialer, imgMinimize, imgContactImage;
    /**
     * Two separate parameter sets: one for the full-screen call window and one for the small
     * floating image shown while it is minimized.
     */
    WindowManager.LayoutParams localLayoutParams;
    WindowManager.LayoutParams localLayoutParamsImageView;

    TextView txtContactName, txtContactNumber, txtTimeElapsed;
    RelativeLayout relativeBackground;

    Stopwatch timer;
    /**
     * Formats elapsed milliseconds as minutes and seconds; the constructor sets it to UTC so the
     * value reads as a duration, e.g. 75000 ms prints "01:15" with no local time-zone offset
     * added.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Message codes handled by mHandler; REFRESH_RATE is the delay in milliseconds between
     * elapsed-time text updates.
     */
    final int MSG_START_TIMER = 0;
    final int MSG_STOP_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;
    final int REFRESH_RATE = 100;

    /**
     * Set only by StartRecording after MediaRecorder.start succeeds; audiofile and recorder stay
     * null until then.
     */
    boolean recordStarted;
    File audiofile = null;

    MediaRecorder recorder;

    public ServiceOutgoingCall() {
        timer = new Stopwatch();
        // Without UTC, a zone with a half-hour offset would shift the printed minutes of every
        // duration.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only used through
        // startService-style starts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * window screen design
         * parameters set and inflate the view
         */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.e("Create Incoming Service", "Build SDK: " + Build.VERSION.SDK_INT);

            // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; the other system window
            // types used in the else branch are no longer accepted there.
            localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            localLayoutParamsImageView = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

            Notification.Builder builder = new Notification.Builder(this, getPackageName())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Tittle")
                    .setAutoCancel(true);
            Notification notification = builder.build();
            // On O and later, the service is promoted to the foreground with this notification,
            // which uses the package name as its channel id; the pre-O branch posts no
            // notification.
            startForeground(1, notification);

        } else {

            Log.e("Create Outgoing Service", "Build SDK: " + Build.VERSION.SDK_INT);

            localLayoutParams = new WindowManager.LayoutParams();
            // Before O, the call screen uses TYPE_SYSTEM_ERROR and the floating image uses
            // TYPE_SYSTEM_ALERT, both of which draw over other apps.
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            localLayoutParamsImageView = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        }

        // The floating restore image is pinned to the left edge, centred vertically, as a 50sdp
        // square.
        localLayoutParamsImageView.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        localLayoutParamsImageView.width = getResources().getDimensionPixelSize(R.dimen._50sdp);
        localLayoutParamsImageView.height = getResources().getDimensionPixelSize(R.dimen._50sdp);

        viewRelative = new RelativeLayout(this);
        viewRelative.setFocusable(true);
        // The layout is inflated with viewRelative as its parent, so every findViewById below
        // searches that overlay tree.
        View.inflate(this, R.layout.service_outgoing_call, viewRelative);

        imgDecline = viewRelative.findViewById(R.id.imgDecline);
        imgDecline.setOnClickListener(this);

        imgSpeakerphone = viewRelative.findViewById(R.id.imgSpeakerphone);
        imgSpeakerphone.setOnClickListener(this);

        imgMute = viewRelative.findViewById(R.id.imgMute);
        imgMute.setOnClickListener(this);

        imgDialer = viewRelative.findViewById(R.id.imgDialer);
        imgDialer.setOnClickListener(this);

        imgContacts = viewRelative.findViewById(R.id.imgContacts);
        imgContacts.setOnClickListener(this);

        imgMinimize = viewRelative.findViewById(R.id.imgMinimize);
        imgMinimize.setOnClickListener(this);

        imgContactImage = viewRelative.findViewById(R.id.imgContactImage);

        txtContactName = viewRelative.findViewById(R.id.txtContactName);

        txtContactNumber = viewRelative.findViewById(R.id.txtContactNumber);

        txtTimeElapsed = viewRelative.findViewById(R.id.txtTimeElapsed);

        relativeBackground = viewRelative.findViewById(R.id.relativeBackground);

        winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        try {
            // When the preference is off (it defaults to on), the window is never shown, but its
            // views still exist and are filled in by onStartCommand; if the window cannot be
            // added, the service stops itself.
            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("ENABLE_OUTGOING_SCREEN", true))
                winManager.addView(viewRelative, localLayoutParams);
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
            stopSelf();
        }

        /**
         * maximize the window screen, if user minimize the call screen
         */

        mImageView = new ImageView(this);
        mImageView.setImageResource(R.drawable.btn_call_screen_maximize);
        // Restores the call screen: the floating image is removed before the full window is
        // re-added, so the two are never attached at the same time.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winManager.removeView(mImageView);
                winManager.addView(viewRelative, localLayoutParams);
            }
        });

        // The elapsed-time count starts when the service is created, not when the remote side
        // answers.
        mHandler.sendEmptyMessage(MSG_START_TIMER);
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the service, and all timer text updates run there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_TIMER:
                    timer.start(); //start timer
                    // Kicks off the update loop immediately; each MSG_UPDATE_TIMER then reposts
                    // itself every REFRESH_RATE ms until MSG_STOP_TIMER removes the pending one.
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
                    break;

                case MSG_UPDATE_TIMER:
                    if (txtTimeElapsed != null) {
                        txtTimeElapsed.setText(timeFormat
                                .format(timer.getElapsedTime()));
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE); //text view is update
                    break;

                case MSG_STOP_TIMER:
                    // Pending updates are cleared before the final text is written, so a queued
                    // update cannot overwrite the stopped value.
                    mHandler.removeMessages(MSG_UPDATE_TIMER); // no more updates.
                    timer.stop(); //stop timer
                    if (txtTimeElapsed != null) {
                        txtTimeElapsed.setText(timeFormat
                                .format(timer.getElapsedTime()));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Creates <external storage>/<Music>/<app name> and records into a temp file whose name starts
     * with "sound" plus the current date-time; createTempFile appends its own random digits before
     * ".wav". MediaRecorder must be configured in this order (source, format, encoder, output
     * file) before prepare and start. Any failure is only logged, and recordStarted stays false.
     */
    private void StartRecording(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String date = sdf.format(cal.getTime());
            File dir = Environment.getExternalStorageDirectory();
            String musicDir = Environment.DIRECTORY_MUSIC;
            String appName = getResources().getString(R.string.app_name);
            File file = new File(dir.toString()+"/"+musicDir+"/"+appName);
            file.mkdirs();
            recorder = new MediaRecorder();
            audiofile = File.createTempFile("sound"+date, ".wav", file);
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(audiofile.getAbsolutePath());

            recorder.prepare();

            recorder.start();

            recordStarted = true;

            Toast.makeText(this, getString(R.string.recording_started), Toast.LENGTH_SHORT).show();

            Log.e("RECORDING", "STARTED");
        } catch (Exception e) {
            Log.e("RECORDING", "EXCEPTION");
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String number= intent.getStringExtra("number");

        if (number==null) {
            txtContactNumber.setText(getString(R.string.unknown));
        } else {
            txtContactNumber.setText(number);
        }

        // Each getContactNameAndImage call in this method repeats the lookup through CallService;
        // the result is not kept between calls.
        String id = getContactNameAndImage(this, number).getContactID();

        SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // A per-contact key wins over the global one, which wins over 0; e.g. id "42" reads
        // "CALL_SCREEN_BG_POSITION42", and if that is absent and BG_POSITION is 3, the drawable
        // "bg_3" is used. A null id yields the key "CALL_SCREEN_BG_POSITIONnull".
        int position =sharedPreferences.getInt("CALL_SCREEN_BG_POSITION"+id,sharedPreferences.getInt("BG_POSITION",0));

        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // clears the background.
        relativeBackground.setBackgroundResource(getResources().getIdentifier("bg_" + position, "drawable", getPackageName()));

        String name = getContactNameAndImage(this, number).getName();

        if (name == null)
            txtContactName.setText(getString(R.string.unknown));
        else
            txtContactName.setText(name);

        // The restart policy depends on the photo: without one the service is not restarted after
        // being killed; with one the original intent is redelivered.
        if (getContactNameAndImage(this, number).getContactImage() == null)
            return START_NOT_STICKY;

        imgContactImage.setImageBitmap(getContactNameAndImage(this, number).getContactImage());

        return START_REDELIVER_INTENT;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each cleanup step has its own try so a failure in one does not skip the rest; observers
        // are sent the value 100.
        try {
            ObservableObject.getInstance().updateValue(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Normally only one of viewRelative and mImageView is attached, so one of these two
            // removals throws and the exception is caught.
            winManager.removeView(viewRelative);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            winManager.removeView(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Speaker and mute are turned off and the audio mode returned to normal, undoing what
            // Speakers and Mute set during the call.
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);

            audioManager.setMicrophoneMute(false);

            audioManager.setMode(AudioManager.MODE_NORMAL);

            mHandler.sendEmptyMessage(MSG_STOP_TIMER);

            // Comes last in this block because recorder is null unless StartRecording ran; the
            // resulting exception is caught after the audio reset and timer stop have already
            // happened.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Minimize, dialer and contacts all swap the full window for the floating image, so
            // the overlay does not cover the screen beneath; dialer and contacts also launch an
            // activity.
            case R.id.imgMinimize:
                winManager.removeView(viewRelative);
                winManager.addView(mImageView, localLayoutParamsImageView);
                break;
            case R.id.imgDialer:
                winManager.removeView(viewRelative);
                winManager.addView(mImageView, localLayoutParamsImageView);
                OpenDialer();
                break;
            case R.id.imgContacts:
                winManager.removeView(viewRelative);
                winManager.addView(mImageView, localLayoutParamsImageView);
                OpenContacts();
                break;
            case R.id.imgSpeakerphone:
                Speakers();
                break;
            case R.id.imgMute:
                Mute();
                break;
            case R.id.imgDecline:
                // stopSelf only requests shutdown, so the call handling below still runs. A call
                // that is still ringing is rejected without a text reply; any other state is
                // disconnected.
                stopSelf();
                if(MyCall.getMyCall().getCall().getState() == Call.STATE_RINGING)
                    MyCall.getMyCall().getCall().reject(false, "");
                else
                    MyCall.getMyCall().getCall().disconnect();
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context; together with
     * CLEAR_TASK it replaces any existing task, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recents list.
     */
    private void OpenContacts() {
        ComponentName cName = new ComponentName(getApplicationContext(), ContactsActivity.class);
        Intent intent = new Intent();
        intent.setComponent(cName);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void OpenDialer() {
        ComponentName cName = new ComponentName(getApplicationContext(), DialerActivity.class);
        Intent intent = new Intent();
        // Extra that tells DialerActivity it was opened from this call screen.
        intent.putExtra("OpenDialerFromService", true);
        intent.setComponent(cName);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Waits 500 ms on the click thread, then flips speakerphone based on AudioManager's current
     * state rather than a stored flag. MODE_IN_CALL is set in both branches, and the icon is
     * switched to match the new state.
     */
    private void Speakers() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            imgSpeakerphone.setImageResource(R.drawable.btn_call_screen_speakers);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true);
            imgSpeakerphone.setImageResource(R.drawable.btn_call_screen_speakers_sel);
        }
    }


    /**
     * Same pattern as Speakers: after a 500 ms wait, microphone mute is flipped from its current
     * AudioManager state, MODE_IN_CALL is set, and the icon follows.
     */
    private void Mute() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (audioManager.isMicrophoneMute()) {
            Log.e("MICROPHONE", "MUTE");
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setMicrophoneMute(false);
            imgMute.setImageResource(R.drawable.btn_call_screen_mute);
        } else {
            Log.e("MICROPHONE", "UN MUTE");
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setMicrophoneMute(true);
            imgMute.setImageResource(R.drawable.btn_call_screen_mute_sel);
        }
    }

    /**
     * Delegates to CallService's static lookup; onStartCommand reads the contact id, name and
     * photo from the MyContact it returns.
     */
    public MyContact getContactNameAndImage(Context context, String phoneNumber) {
        return CallService.getContactNameAndImage(context, phoneNumber);
    }

}
