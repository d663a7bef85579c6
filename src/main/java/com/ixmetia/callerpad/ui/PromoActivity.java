/*
 * Shows a vertical list filled by PromoAdapter, with the background image and title font taken
 * from the values stored in "MY_PREF". The back icon sends the user back the same way as the
 * system Back key.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapters.PromoAdapter;

public class PromoActivity extends Activity {
    RecyclerView mRecyclerView;
    PromoAdapter mPromoAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        int bgPosition = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0);
        RelativeLayout rl = findViewById(R.id.relativeBG);
        // BG_POSITION picks a drawable named "bg_" plus the index, so the default 0 gives bg_0.
        rl.setBackgroundResource(getResources().getIdentifier("bg_" + bgPosition, "drawable", getPackageName()));

        //set font
        Resources resources = getResources();
        SharedPreferences prefs = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        int fontDefault = prefs.getInt("FONT", 1);
        TextView txt = findViewById(R.id.txtTittle);
        // As on the main screen, the FONT index, 1 by default, names a "font" string resource
        // whose value is the asset path of the typeface.
        Typeface type = Typeface.createFromAsset(getAssets(), getString(resources.getIdentifier("font" + fontDefault, "string", getPackageName())));
        txt.setTypeface(type);

        mRecyclerView = findViewById(R.id.recyclerPromo);
        mPromoAdapter = new PromoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPromoAdapter);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the icon and the system Back key behave the same.
                onBackPressed();
            }
        });
    }
}
