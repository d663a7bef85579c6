/*
 * Settings screen that reads and writes the "MY_PREF" shared preferences: it shows the sound and
 * vibration toggles, and on every resume applies the stored font and background. Each resume also
 * asks the system to make this app the default dialer whenever it is not, and the screen closes if
 * that prompt is cancelled. A local "FinishAll" broadcast closes the screen too. Every navigation
 * method follows one pattern: with Splashscreen.ads false it opens the target screen directly;
 * otherwise it opens the target and then shows the matching Splashscreen interstitial, if one is
 * loaded, for the configured ad type.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.dialogs.ChooseDefaultScreenDialog;

public class SettingsActivity extends Activity implements View.OnClickListener{
	/**
	 * Label views that get the stored typeface. They are assigned in onCreate, which runs before
	 * onResume calls ApplyTypeface, so they are set by the time the font is applied.
	 */
	TextView txtTittle, txtCustomize, txtChooseDefaultScreen, txtEnableSound, txtEnableVibration, txtBlockList, txtAddSpeedDial;
	/**
	 * Checkboxes that mirror the SOUND_ENABLED and VIBRATION_ENABLED preferences. They are flipped
	 * by their row buttons rather than read on their own.
	 */
	CheckBox cbxSound, cbxVibration;

	/**
	 * Any local broadcast with action "FinishAll" finishes this activity, so another screen can
	 * close it. It is registered in onCreate and unregistered in onDestroy, which keeps the two
	 * calls paired for the activity's lifetime.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("SettingsActivity", "Broadcast FinishAll");
			finish();
		}
	};

	private void sendMessage() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FinishAll"));
	}

	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Asks the system to make this app the default dialer. The request code 1111 links the prompt
	 * to onActivityResult. Because onResume calls this, the prompt appears again on each resume
	 * while another package is still the default.
	 */
	private void checkDefaultDialer() {
		TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
		if (telecomManager != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("PN: ");
			// getDefaultDialerPackage needs API 23 (M), so on older devices the log line holds
			// only "PN: " and no prompt is started.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				builder.append(telecomManager.getDefaultDialerPackage());
			}
			Log.e("Default", builder.toString());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// A null default package also fails the equals check, so the prompt is shown in
				// that case as well.
				if (!getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
					Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
					intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
					startActivityForResult(intent, 1111);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1111:
				if (resultCode == RESULT_CANCELED) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplyTypeface();
		// Builds the drawable name from the stored position, for example BG_POSITION 3 gives
		// "bg_3", and with no stored value the default 0 gives "bg_0". getIdentifier returns 0
		// when no drawable has that name, and setBackgroundResource(0) clears the background.
		int mainBG = getResources().getIdentifier("bg_" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("BG_POSITION", 0), "drawable", getPackageName());
		View relativeBG = findViewById(R.id.relativeBG);
		relativeBG.setBackgroundResource(mainBG);
		checkDefaultDialer();
	}

	/**
	 * Resolves the string resource "font" + FONT (default 1, so "font1"). The value of that string
	 * is used as an asset path for the typeface, which is then set on every label field.
	 */
	private void ApplyTypeface() {
		String fontname = getString(getResources().getIdentifier("font" + getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FONT", 1), "string", getPackageName()));
		Typeface font = Typeface.createFromAsset(getAssets(), fontname);
		txtTittle.setTypeface(font);
		txtCustomize.setTypeface(font);
		txtChooseDefaultScreen.setTypeface(font);
		txtEnableSound.setTypeface(font);
		txtEnableVibration.setTypeface(font);
		txtBlockList.setTypeface(font);
		txtAddSpeedDial.setTypeface(font);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver,
				new IntentFilter("FinishAll"));

		cbxSound = findViewById(R.id.cbxEnableSound);
		// Both checkboxes default to checked when the preference has never been written.
		cbxSound.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("SOUND_ENABLED", true));
		cbxVibration = findViewById(R.id.cbxEnableVibration);
		cbxVibration.setChecked(getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("VIBRATION_ENABLED", true));

		findViewById(R.id.imgDialer).setOnClickListener(this);
		findViewById(R.id.imgContacts).setOnClickListener(this);
		findViewById(R.id.imgFavorites).setOnClickListener(this);
		findViewById(R.id.imgCallLog).setOnClickListener(this);
		findViewById(R.id.btnCustomize).setOnClickListener(this);
		findViewById(R.id.btnChooseDefaultScreen).setOnClickListener(this);
		findViewById(R.id.btnEnableSound).setOnClickListener(this);
		findViewById(R.id.btnEnableVibration).setOnClickListener(this);
		findViewById(R.id.btnBlockList).setOnClickListener(this);
		findViewById(R.id.btnAddSpeedDial).setOnClickListener(this);

		txtTittle = findViewById(R.id.txtTittle);
		txtCustomize = findViewById(R.id.txtCustomize);
		txtChooseDefaultScreen = findViewById(R.id.txtChooseDefaultScreen);
		txtEnableSound = findViewById(R.id.txtEnableSound);
		txtEnableVibration = findViewById(R.id.txtEnableVibration);
		txtBlockList = findViewById(R.id.txtBlockList);
		txtAddSpeedDial = findViewById(R.id.txtAddSpeedDial);

		// The back arrow goes through onBackPressed, so it behaves the same as the system back
		// key.
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCustomize:
				customize();
				break;
			case R.id.btnChooseDefaultScreen:
				new ChooseDefaultScreenDialog(this).show();
				break;
			case R.id.btnEnableSound:
				// The row button flips the checkbox and then stores the new state. apply() writes
				// the preference asynchronously, so the checkbox is the immediate source of truth
				// on this screen.
				cbxSound.setChecked(!cbxSound.isChecked());
				getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("SOUND_ENABLED", cbxSound.isChecked()).apply();
				break;
			case R.id.btnEnableVibration:
				cbxVibration.setChecked(!cbxVibration.isChecked());
				getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("VIBRATION_ENABLED", cbxVibration.isChecked()).apply();
				break;
			case R.id.btnBlockList:
				blockList();
				break;
			case R.id.btnAddSpeedDial:
				speedDial();
				break;
			case R.id.imgDialer:
				dialer();
				break;
			case R.id.imgContacts:
				contacts();
				break;
			case R.id.imgFavorites:
				favorites();
				break;
			default:
				break;
		}
	}

	/**
	 * When ads are on, CustomizeActivity is started first and the interstitial is shown
	 * afterwards, so the user reaches the new screen with the ad on top. "facebook" checks
	 * isAdLoaded on interstitialAd, and "admob" checks isLoaded on interstitialAd1.
	 */
	public void customize() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, CustomizeActivity.class));
			// The not-touchable window flag is cleared only on the no-ads path.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, CustomizeActivity.class));
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, CustomizeActivity.class));
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, CustomizeActivity.class));
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, CustomizeActivity.class));
				}
			}
		}
	}

	/**
	 * Same ad-gated flow as customize, with SpeedDialActivity as the target.
	 */
	public void speedDial() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, SpeedDialActivity.class));
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, SpeedDialActivity.class));
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, SpeedDialActivity.class));
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, SpeedDialActivity.class));
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, SpeedDialActivity.class));
				}
			}
		}
	}

	/**
	 * Same ad-gated flow as customize, with BlockListActivity as the target.
	 */
	public void blockList() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, BlockListActivity.class));
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, BlockListActivity.class));
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, BlockListActivity.class));
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, BlockListActivity.class));
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, BlockListActivity.class));
				}
			}
		}
	}

	/**
	 * Same ad-gated flow, but overridePendingTransition runs right after each startActivity so
	 * that DialerActivity opens with the app's fade animations. It has to follow startActivity to
	 * affect that transition.
	 */
	public void dialer() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, DialerActivity.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, DialerActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, DialerActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, DialerActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, DialerActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	}

	/**
	 * Same flow as dialer, opening FavoritesActivity with the app's fade-in and fade-out
	 * animations.
	 */
	public void favorites() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, FavoritesActivity.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, FavoritesActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, FavoritesActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, FavoritesActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, FavoritesActivity.class));
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	}

	/**
	 * Same flow as dialer, opening ContactsActivity. Here the enter animation is the platform's
	 * android.R.anim.fade_in, while the exit animation is the app's own fade_out.
	 */
	public void contacts() {
		if (Splashscreen.ads == false) {
			startActivity(new Intent(SettingsActivity.this, ContactsActivity.class));
			overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			if (Splashscreen.adtype.equals("facebook")) {
				if (Splashscreen.interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SettingsActivity.this, ContactsActivity.class));
					overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, ContactsActivity.class));
					overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
				}
			} else if (Splashscreen.adtype.equals("admob")) {
				if (Splashscreen.interstitialAd1.isLoaded()) {
					startActivity(new Intent(SettingsActivity.this, ContactsActivity.class));
					overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
					Splashscreen.interstitialAd1.show();
				} else {
					startActivity(new Intent(SettingsActivity.this, ContactsActivity.class));
					overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	}

}
