/*
 * Hosts the launch screen of a phone-dialer app: it caches display sizes, registers launcher
 * shortcuts and a notification channel, and shows a loading overlay while a start-up interstitial
 * from ThaliaAdManager loads. The overlay is removed by the countdown timer or the ad callbacks,
 * which share the flags minTimePassed, showAppStart and startIsLoaded and the field
 * mCountDownTimer. Pressing Start or Settings first makes sure the app is the default dialer, then
 * that READ_CONTACTS and CALL_PHONE are granted, and only then opens the chosen screen. Both
 * checks can leave the activity and come back through onActivityResult or
 * onRequestPermissionsResult, which re-enter CheckPermissions.
 */
package com.ixmetia.callerpad.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.helper.ContactCache;
import com.ixmetia.callerpad.helper.CountDownTimer;
import com.ixmetia.callerpad.helper.ThaliaAdManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MainScreenActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.OnInterstitialLoaded {
    Button btnStart;
    Button btnSettings;
    RelativeLayout NativeHolder;
    ImageLoader imageLoader;
    private ProgressDialog progressBar;
    /**
     * Which button began the dialer and permission flow: 1 for Start, 2 for Settings. It is kept
     * in a field because the flow resumes later in async callbacks that must know where to go.
     */
    int btnClicked = 1;
    boolean inFocus = true;
    /**
     * The two request codes keep dialer-role results from Start and from Settings apart in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SET_DEFAULT_DIALER_FROM_START = 54321;
    private static final int REQUEST_CODE_SET_DEFAULT_DIALER_FROM_SETTINGS = 12345;
    private final static int PERMISSION_REQUEST = 19735;
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
    boolean appIsUsable;

    RelativeLayout loadingHolder;
    AVLoadingIndicatorView avi;
    CountDownTimer mCountDownTimer;
    /**
     * Set once at least 3 seconds of the loading timer have passed; interstitialLoaded checks it
     * to decide whether to just record the result or act on it.
     */
    boolean minTimePassed = false;
    /**
     * Becomes true only after onPause, so the onResume that follows onCreate does not resume a
     * timer that was just started.
     */
    boolean resumeCounter = false;
    boolean showAppStart = true;
    /**
     * Start ad result recorded before the 3 second mark, read by the timer's onTick; it starts as
     * no response so early ticks change nothing.
     */
    int startIsLoaded = ThaliaAdManager.START_AD_NO_RESPONSE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        Init();

        // Written to the "LOADING" preferences file, which is separate from the "MY_PREF" file
        // whose FIRST_TIME flag CheckPermissions clears.
        getSharedPreferences("LOADING", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME", true).apply();

        NativeHolder = findViewById(R.id.relativeNativeHolder);

        GetScreenWidthAndHeight();

        initImageLoader();

        createShortcuts();

        // Notification channels exist only from Android O; the channel id is the package name and
        // its importance is low.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getPackageName(), "channel_name", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Sets up the overlay views and timer before the ad manager gets this activity as its
        // listener, since interstitialLoaded and interstitialClosed use loadingHolder, avi and
        // mCountDownTimer.
        initLoading();

        ThaliaAdManager.getInstance().setTestDevice("YOUR_TEST_DEVICE_ID");
        ThaliaAdManager.getInstance().setContext(this, this, this);
        ThaliaAdManager.getInstance().setLogOnOf(true);

    }

    /**
     * Configures the Universal Image Loader singleton with disk caching, exact stretched scaling,
     * ARGB_8888 bitmaps and a weak-reference memory cache; init is given the config built here.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Dynamic shortcuts need Android 7.1; the three shortcuts open this screen, PromoActivity and
     * the channel link in a viewer.
     */
    private void createShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "id0")
                    .setShortLabel(getString(R.string.shortcut_text_open_app_short)) // chu thich duoi shortcut

                    .setLongLabel(getString(R.string.shortcut_text_open_app, getString(R.string.app_name)))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_open_app))
                    .setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), MainScreenActivity.class))
                    .build();
            ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "id1")
                    .setShortLabel(getString(R.string.shortcut_text_more_kb_short))
                    .setLongLabel(getString(R.string.shortcut_text_more_kb))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_more_apps))
                    .setIntent(new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), PromoActivity.class))
                    .build();
            ShortcutInfo shortcut3 = new ShortcutInfo.Builder(this, "id2")
                    .setShortLabel(getString(R.string.shortcut_text_open_channel_short))
                    .setLongLabel(getString(R.string.shortcut_text_open_channel))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_channel_link))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))))
                    .build();

            List<ShortcutInfo> list = new ArrayList<>();
            list.add(shortcut1);
            list.add(shortcut2);
            list.add(shortcut3);

            // setDynamicShortcuts replaces the whole set, so running this on every onCreate does
            // not add duplicates.
            shortcutManager.setDynamicShortcuts(list);
        }
    }

    /**
     * Called from onResume, so a font picked on another screen shows on the two buttons when the
     * user returns here.
     */
    private void ApplyTypeface() {
        SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        int fontIndex = prefs.getInt("FONT", 1);

        // The FONT index selects a string resource named "font" plus the index, whose value is the
        // asset path; with the default 1 it reads "font1". The stored index must match an existing
        // resource of that name.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), getString(getResources().getIdentifier("font" + fontIndex, "string", getPackageName())));
        btnStart.setTypeface(mTypeface);
        btnSettings.setTypeface(mTypeface);
    }

    /**
     * Starts a 10 second timer ticking each second; the overlay is hidden at the first tick from 3
     * seconds on where the ad has loaded or failed, or at the latest when the timer finishes.
     */
    private void initLoading() {
        showAppStart = true;
        loadingHolder = findViewById(R.id.loading_holder);
        avi = findViewById(R.id.avi);

        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("TIMER_TEST", "onTick: " + String.valueOf(millisUntilFinished));

                // Elapsed time is 10000 minus the remaining time: with 7000 ms left, 3000 ms have
                // passed and the minimum wait is met.
                if (10000 - millisUntilFinished >= 3000) {
                    minTimePassed = true;

                    // A loaded ad clears showAppStart, fades the overlay out over 500 ms and sets
                    // it to GONE when the fade ends, then cancels the timer so no later tick
                    // repeats this.
                    if (startIsLoaded == ThaliaAdManager.START_AD_LOADED) {
                        avi.hide();
                        showAppStart = false;
                        loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loadingHolder.setVisibility(View.GONE);
                            }
                        });

                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                    } else if (startIsLoaded == ThaliaAdManager.START_AD_ERROR) {
                        // A failed ad also fades the overlay out, but leaves avi and showAppStart
                        // as they are.
                        Log.v("TIMER_TEST", "onTick: not loaded > 3 sec");
                        loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loadingHolder.setVisibility(View.GONE);
                            }
                        });

                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                    }
                }
            }

            // After 10 seconds the overlay is removed whatever the ad state is, so the screen is
            // never blocked for longer.
            @Override
            public void onFinish() {
                Log.v("TIMER_TEST", "counter finished");
                avi.hide();
                showAppStart = false;
                loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });

                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Must run after setContentView, because findViewById returns the views of the inflated
     * layout.
     */
    private void Init() {
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);

        findViewById(R.id.txtPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    /**
     * Stores width, height and density in "MY_PREF", each with its own edit and apply, for other
     * screens to read.
     */
    private void GetScreenWidthAndHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", metrics.widthPixels).apply();
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", metrics.heightPixels).apply();
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putFloat("DENSITY", metrics.density).apply();

        int heightNormal = metrics.heightPixels;

        // getMetrics gave the usable height without system bars; getRealMetrics overwrites metrics
        // with the full display height.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int heightAll = metrics.heightPixels;

        // The difference is saved as the navigation bar height, e.g. 2340 real minus 2214 usable
        // gives NAV_HEIGHT 126; if there is no difference it stores 0.
        if (heightAll > heightNormal) {
            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("NAV_HEIGHT", (heightAll - heightNormal)).apply();
        } else
            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("NAV_HEIGHT", 0).apply();
    }

    /**
     * Both buttons share one path: if the app is already the default dialer it goes on to the
     * permission check, otherwise it asks the system to make this package the default dialer and
     * waits for the result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart: {
                btnClicked = 1;
                if (checkDefaultDialer()) {
                    CheckPermissions();
                } else {
                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                    startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER_FROM_START);
                }
                break;
            }
            case R.id.btnSettings: {
                btnClicked = 2;
                if (checkDefaultDialer()) {
                    CheckPermissions();
                } else {

                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                    startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER_FROM_SETTINGS);
                }
                break;
            }
        }
    }

    /**
     * Skipped when the intent carries OpenDialerFromService set to true.
     */
    private void StartDefaultScreen() {
        if (!getIntent().getBooleanExtra("OpenDialerFromService", false)) {
            // DEFAULT_SCREEN maps 0 to the dialer, 1 to contacts, 2 to favorites and 4 to
            // settings; any other value, including 3, opens the dialer.
            switch (getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("DEFAULT_SCREEN", 0)) {
                case 0: {
                    startActivity(new Intent(this, DialerActivity.class));
                    break;
                }
                case 1: {
                    startActivity(new Intent(this, ContactsActivity.class));
                    break;
                }
                case 2: {
                    startActivity(new Intent(this, FavoritesActivity.class));
                    break;
                }
                case 4: {
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                }
                default: {
                    startActivity(new Intent(this, DialerActivity.class));
                    break;
                }
            }
        }
    }

    /**
     * From Android M, if the app may not draw over other apps, this opens the system overlay
     * settings for this package. It does not wait for the outcome, and the screen launched just
     * before it stays underneath.
     */
    private void CheckOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                String packageName = getPackageName();

                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName));
                startActivity(i);
            }
        }
    }


    /**
     * Only when both permissions are granted does it clear FIRST_TIME, open the screen for
     * btnClicked, run the overlay check and fill the contact cache; otherwise it asks for the
     * permissions again.
     */
    private void CheckPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            switch (btnClicked) {
                case 1: {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME", false).apply();
                    StartDefaultScreen();
                    CheckOverlayPermission();
                    break;
                }
                case 2: {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME", false).apply();
                    startActivity(new Intent(MainScreenActivity.this, SettingsActivity.class));
                    CheckOverlayPermission();
                    break;
                }
            }
            ContactCache.GetInstance().Init(this);
        } else {
            requestPermissions();
        }
    }

    /**
     * When neither permission needs a rationale, as on the first request or after "don't ask
     * again", it requests both at once. Otherwise it shows a dialog that cannot be dismissed: OK
     * asks again and Cancel closes the activity.
     */
    private void requestPermissions() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(MainScreenActivity.this, Manifest.permission.READ_CONTACTS) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(MainScreenActivity.this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(MainScreenActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
            Log.e("PERMISSION", "REQUEST AGAIN");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenActivity.this);
            builder.setTitle(getString(R.string.permission_have_to));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainScreenActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            Log.e("PERMISSION", "SHOW DIALOG");
        }
    }

    /**
     * A result array whose length is not 2, such as an empty one from a cancelled request, matches
     * neither branch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST: {
                // If either permission was denied and the system still allows a rationale for one
                // of them, the rationale flow in requestPermissions runs again.
                if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        requestPermissions();
                        return;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                            requestPermissions();
                            return;
                        } else {
                            // When no rationale may be shown, further requests fail silently, so
                            // this dialog offers the app details settings page where the user can
                            // grant them by hand.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenActivity.this);
                            builder.setTitle(getString(R.string.permissions_needed));
                            builder.setCancelable(false);
                            builder.setNegativeButton(getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        }
                    }
                } else if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // Re-checks both permissions instead of trusting the result array, so the next
                    // screen opens only once both are granted.
                    Log.v("PERMISSION_TEST", "wams instantiate 1");
                    CheckPermissions();
                }
                break;
            }
        }
    }

    /**
     * Returns false when no TelecomManager is available and on versions below M, where the default
     * dialer package cannot be read.
     */
    private boolean checkDefaultDialer() {
        final TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        if (telecomManager == null)
            return false;

        StringBuilder builder = new StringBuilder();
        builder.append("PN: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            builder.append(telecomManager.getDefaultDialerPackage());
        Log.e("Default", builder.toString());

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /**
     * Results for the two dialer-role request codes go on to the permission check when accepted; a
     * refusal leaves appIsUsable false and nothing else happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code runs the same navigation as CheckPermissions for the current
        // btnClicked, but without filling the contact cache.
        if (requestCode == 946831257) {
            switch (btnClicked) {
                case 1: {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME", false).apply();
                    StartDefaultScreen();
                    CheckOverlayPermission();
                    break;
                }
                case 2: {
                    getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("FIRST_TIME", false).apply();
                    startActivity(new Intent(MainScreenActivity.this, SettingsActivity.class));
                    CheckOverlayPermission();
                    break;
                }
            }
        } else {
            if (requestCode == REQUEST_CODE_SET_DEFAULT_DIALER_FROM_START) {
                if (resultCode == Activity.RESULT_OK) {
                    CheckPermissions();
                } else {
                    appIsUsable = false;
                }
            } else if (requestCode == REQUEST_CODE_SET_DEFAULT_DIALER_FROM_SETTINGS) {
                if (resultCode == Activity.RESULT_OK) {
                    CheckPermissions();
                } else {
                    appIsUsable = false;
                }
            }
        }
    }

    /**
     * Reads the ad settings from static fields on Splashscreen. When ads are on and the
     * interstitial for the configured network has loaded, Back shows that ad and the activity
     * stays open; in every other case it finishes.
     */
    @Override
    public void onBackPressed() {
        if (!Splashscreen.ads) {
            finish();
            return;
        }

        if (Splashscreen.adtype.equals("facebook")) {
            if (Splashscreen.interstitialAd.isAdLoaded()) {
                Splashscreen.interstitialAd.show();
                return;
            }

        } else if (Splashscreen.adtype.equals("admob")) {
            if (Splashscreen.interstitialAd1.isLoaded()) {
                Splashscreen.interstitialAd1.show();
                return;
            }
        }
        finish();


    }

    /**
     * The timer is resumed only if onPause paused it before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("TAG", "On Resume");
        Log.e("TAG", "resumeCounter: " + resumeCounter);
        Log.e("TAG", "showAppStart: " + showAppStart);

        ApplyTypeface();

        inFocus = true;
        if (mCountDownTimer != null && resumeCounter) {
            mCountDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFocus = false;
        Log.e("TAG", "On Pause");
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ThaliaAdManager.getInstance().destroyInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ad manager passes a code; the integer resource Exit closes the activity, and any other
     * code removes the overlay at once, with no fade, and stops the timer.
     */
    @Override
    public void interstitialClosed(int code) {
        if (code == getResources().getInteger(R.integer.Exit))
            finish();
        else {
            avi.hide();
            showAppStart = false;
            loadingHolder.setVisibility(View.GONE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    /**
     * Before the 3 second mark it only records the result for onTick to act on. After it, a loaded
     * ad leaves the overlay in place while showAppStart is still set; in every other case the
     * overlay fades out and the timer stops.
     */
    @Override
    public void interstitialLoaded(boolean loaded) {
        Log.v("TIMER_TEST", "interstitialLoaded " + loaded);

        if (!minTimePassed) {
            Log.v("TIMER_TEST", "interstitialLoaded < 3sec");
            if (loaded)
                startIsLoaded = ThaliaAdManager.START_AD_LOADED;
            else
                startIsLoaded = ThaliaAdManager.START_AD_ERROR;
        } else {
            if (loaded && showAppStart) {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec show ad");
            } else {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec don't show ad");
                showAppStart = false;
                loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });

                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
            }
        }
    }
}
