/*
 * Shows the privacy policy text over the user's chosen background, with the title and text in the
 * chosen font; the back icon behaves like the system back key.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmetia.callerpad.R;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // BG_POSITION (default 0) picks the drawable bg_<N>, so 2 gives bg_2. An N with no such
        // drawable gives id 0, and setBackgroundResource(0) leaves the view with no background.
        findViewById(R.id.relativeBG).setBackgroundResource(getResources().getIdentifier("bg_" + prefs.getInt("BG_POSITION", 0), "drawable", getPackageName()));

        // FONT (default 1) names the string fontN, and that string's value is the asset path
        // loaded as the typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(getResources().getIdentifier("font" + prefs.getInt("FONT", 1), "string", getPackageName())));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        TextView txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(typeface);
        txtPrivacyPolicy.setText(R.string.privacy_policy_text);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
