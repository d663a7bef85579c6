/*
 * Settings screen that toggles the incoming and outgoing call screens, opens pickers for the
 * background and the animation image, and opens a font dialog. All choices live in the "MY_PREF"
 * preferences: the toggles are written here, while BG_POSITION and FONT are only read. onResume
 * reapplies the font and the background, so changes made in the activity launched from here show
 * when the user returns. The picker methods start BBSetActivity with a type extra and, depending
 * on Splashscreen's ad flags, show an interstitial that has already loaded.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.Splashscreen;
import com.ixmetia.callerpad.dialogs.SetFontDialog;
import com.ixmetia.callerpad.helper.ThaliaAdManager;

public class CustomizeActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed {
    /**
     * These checkboxes reflect the saved preference values; they are changed through the row
     * buttons in onClick.
     */
    CheckBox cbxIncoming, cbxOutgoing;
    /**
     * Labels that ApplyTypeface restyles with the chosen font.
     */
    TextView txtTittle, txtChooseBG, txtChooseAnimImage, txtChooseFont, txtIncoming, txtOutgoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        ThaliaAdManager.getInstance().LoadAllInterstititials();
        cbxIncoming = findViewById(R.id.cbxEnableIncomingScreen);
        SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // Both screens count as enabled when the key has never been saved.
        boolean incoming = sp.getBoolean("ENABLE_INCOMING_SCREEN", true);
        cbxIncoming.setChecked(incoming);
        cbxOutgoing = findViewById(R.id.cbxEnableOutgoingScreen);
        boolean outgoing = sp.getBoolean("ENABLE_OUTGOING_SCREEN", true);
        cbxOutgoing.setChecked(outgoing);
        findViewById(R.id.btnChooseBackground).setOnClickListener(this);
        findViewById(R.id.btnChooseAnimImage).setOnClickListener(this);
        findViewById(R.id.btnChooseFont).setOnClickListener(this);
        findViewById(R.id.btnEnableIncomingScreen).setOnClickListener(this);
        findViewById(R.id.btnEnableOutgoingScreen).setOnClickListener(this);
        this.txtTittle = findViewById(R.id.txtTittle);
        this.txtChooseBG = findViewById(R.id.txtChooseBackground);
        this.txtChooseAnimImage = findViewById(R.id.txtChooseAnimImage);
        this.txtChooseFont = findViewById(R.id.txtChooseFont);
        this.txtIncoming = findViewById(R.id.txtEnableIncomingScreen);
        this.txtOutgoing = findViewById(R.id.txtEnableOutgoingScreen);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running here rather than in onCreate also picks up font or background changes made while
        // another activity was in front.
        ApplyTypeface();
        Resources resources = getResources();
        SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        findViewById(R.id.relativeBG).setBackgroundResource(resources.getIdentifier("bg_" + sp.getInt("BG_POSITION", 0), "drawable", getPackageName()));
    }

    private void ApplyTypeface() {
        Typeface tf;
        SharedPreferences perf = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        Resources resources = getResources();
        // The asset path is the string resource named "font" plus the saved index, so FONT 2 reads
        // R.string.font2 and an unset key reads font1; if no such resource exists, getString
        // throws Resources.NotFoundException.
        tf = Typeface.createFromAsset(getAssets(), getString(resources.getIdentifier("font" + perf.getInt("FONT", 1), "string", getPackageName())));

        this.txtTittle.setTypeface(tf);
        this.txtChooseBG.setTypeface(tf);
        this.txtChooseAnimImage.setTypeface(tf);
        this.txtChooseFont.setTypeface(tf);
        this.txtIncoming.setTypeface(tf);
        this.txtOutgoing.setTypeface(tf);

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChooseAnimImage:
                chooseAnimImage();
                return;
            case R.id.btnChooseBackground:
                chooseBackground();
                return;
            case R.id.btnChooseFont:
                final SetFontDialog fontDialog = new SetFontDialog(this);
                // Dismissing a dialog does not trigger onResume, so the typeface is reapplied here
                // to show the newly chosen font at once.
                fontDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        CustomizeActivity.this.ApplyTypeface();
                    }
                });
                fontDialog.show();
                return;
            case R.id.btnEnableIncomingScreen:
                // The new checked state is read back after toggling, so the stored value always
                // matches what the checkbox shows.
                this.cbxIncoming.setChecked(!this.cbxIncoming.isChecked());
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("ENABLE_INCOMING_SCREEN", this.cbxIncoming.isChecked()).apply();
                return;
            case R.id.btnEnableOutgoingScreen:
                this.cbxOutgoing.setChecked(!this.cbxOutgoing.isChecked());
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("ENABLE_OUTGOING_SCREEN", this.cbxOutgoing.isChecked()).apply();
                return;
            default:
                return;
        }
    }

    /**
     * Starts BBSetActivity with type 2. When ads are on, it shows the configured network's
     * interstitial right after starting the activity, but only if that ad has already loaded;
     * otherwise it just starts the activity.
     */
    public void chooseAnimImage() {
        Intent intent;
        if (!Splashscreen.ads) {
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (Splashscreen.adtype.equals("facebook")) {
            if (Splashscreen.interstitialAd.isAdLoaded()) {
                intent = new Intent(this, BBSetActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                // The activity is started before show() is called, and the early return keeps the
                // activity from being started a second time below.
                Splashscreen.interstitialAd.show();
                return;
            }
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (!Splashscreen.adtype.equals("admob")) {
        } else {
            if (Splashscreen.interstitialAd1.isLoaded()) {
                intent = new Intent(this, BBSetActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                Splashscreen.interstitialAd1.show();
                return;
            }
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    /**
     * Same flow as chooseAnimImage, but it passes type 1 so BBSetActivity handles the background
     * choice.
     */
    public void chooseBackground() {
        Intent intent;
        if (!Splashscreen.ads) {
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (Splashscreen.adtype.equals("facebook")) {
            if (Splashscreen.interstitialAd.isAdLoaded()) {
                intent = new Intent(this, BBSetActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                Splashscreen.interstitialAd.show();
                return;
            }
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (!Splashscreen.adtype.equals("admob")) {
        } else {
            if (Splashscreen.interstitialAd1.isLoaded()) {
                intent = new Intent(this, BBSetActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                Splashscreen.interstitialAd1.show();
                return;
            }
            intent = new Intent(this, BBSetActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Callback from the ad manager after an interstitial closes; the screen finishes only when the
     * code equals the R.integer.Back resource value.
     */
    public void interstitialClosed(int code) {
        if (code == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }
}
