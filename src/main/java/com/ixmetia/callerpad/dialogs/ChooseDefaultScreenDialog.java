/*
 * Lets the user pick which of four screens is the default and stores the choice as DEFAULT_SCREEN
 * in the MY_PREF preferences: 0 dialer, 1 contacts, 2 favorites, 3 call log. onCreate reads the
 * stored value and checks the matching box. Each of the four rows sends its clicks to onClick,
 * which checks that row's box, clears the other three, saves the number and closes the dialog
 * shortly after. Text is drawn in the font picked through the FONT preference.
 */
package com.ixmetia.callerpad.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixmetia.callerpad.R;

public class ChooseDefaultScreenDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * One box per screen; after any handled click exactly one of them is checked.
     */
    private CheckBox cbxDialer, cbxContacts, cbxFavorites, cbxCallLog;
    private Context mContext;

    public ChooseDefaultScreenDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_default_screen);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Same lookup as the other dialogs: "font" plus the stored FONT number (default 1) names a
        // string resource that holds the typeface's asset path.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(mContext.getResources().getIdentifier("font"+ mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1), "string", mContext.getPackageName()) ) );


        TextView txtDialogSetDefaultScreen = findViewById(R.id.txtDialogSetDefaultScreen);
        txtDialogSetDefaultScreen.setTypeface(typeface);

        {
            View btnDialer = findViewById(R.id.btnDialer);
            // Clicks land on the whole row view, and onClick matches them by the row's id.
            btnDialer.setOnClickListener(this);

            TextView txtDialer = findViewById(R.id.txtDialer);
            txtDialer.setTypeface(typeface);

            cbxDialer = findViewById(R.id.cbxDialer);
        }

        {
            View btnContacts = findViewById(R.id.btnContacts);
            btnContacts.setOnClickListener(this);

            TextView txtContacts = findViewById(R.id.txtContacts);
            txtContacts.setTypeface(typeface);

            cbxContacts = findViewById(R.id.cbxContacts);
        }

        {
            View btnFavorites = findViewById(R.id.btnFavorites);
            btnFavorites.setOnClickListener(this);

            TextView txtFavorites = findViewById(R.id.txtFavorites);
            txtFavorites.setTypeface(typeface);

            cbxFavorites = findViewById(R.id.cbxFavorites);
        }

        {
            View btnCallLog = findViewById(R.id.btnCallLog);
            btnCallLog.setOnClickListener(this);

            TextView txtCallLog = findViewById(R.id.txtCallLog);
            txtCallLog.setTypeface(typeface);

            cbxCallLog = findViewById(R.id.cbxCallLog);
        }

         // A missing preference gives 0, so the dialer box is checked the first time. A stored
         // value outside 0 to 3 matches no case and leaves the boxes as the layout set them.
         switch (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("DEFAULT_SCREEN", 0)) {

             case 0:
                 cbxDialer.setChecked(true);
                 cbxContacts.setChecked(false);
                 cbxFavorites.setChecked(false);
                 cbxCallLog.setChecked(false);

                 break;
             case 1:
                 cbxDialer.setChecked(false);
                 cbxContacts.setChecked(true);
                 cbxFavorites.setChecked(false);
                 cbxCallLog.setChecked(false);

                 break;
             case 2:
                 cbxDialer.setChecked(false);
                 cbxContacts.setChecked(false);
                 cbxFavorites.setChecked(true);
                 cbxCallLog.setChecked(false);

                 break;
             case 3:
                 cbxDialer.setChecked(false);
                 cbxContacts.setChecked(false);
                 cbxFavorites.setChecked(false);
                 cbxCallLog.setChecked(true);

                 break;
        }


    }

    @Override
    public void onClick(View v) {
        // The ids matched here are the four rows registered in onCreate. The number saved for each
        // row equals the case number that onCreate uses to restore it.
        switch (v.getId()) {
            case R.id.btnDialer:
                cbxDialer.setChecked(true);
                cbxContacts.setChecked(false);
                cbxFavorites.setChecked(false);
                cbxCallLog.setChecked(false);

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later read of DEFAULT_SCREEN already sees the new value.
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("DEFAULT_SCREEN", 0).apply();
                break;
            case R.id.btnContacts:
                cbxDialer.setChecked(false);
                cbxContacts.setChecked(true);
                cbxFavorites.setChecked(false);
                cbxCallLog.setChecked(false);

                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("DEFAULT_SCREEN", 1).apply();
                break;
            case R.id.btnFavorites:
                cbxDialer.setChecked(false);
                cbxContacts.setChecked(false);
                cbxFavorites.setChecked(true);
                cbxCallLog.setChecked(false);

                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("DEFAULT_SCREEN", 2).apply();
                break;
            case R.id.btnCallLog:
                cbxDialer.setChecked(false);
                cbxContacts.setChecked(false);
                cbxFavorites.setChecked(false);
                cbxCallLog.setChecked(true);

                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("DEFAULT_SCREEN", 3).apply();
                break;
        }

        // Dismissing after 250 ms leaves the newly checked box visible briefly. The Handler is
        // created on the thread running onClick, so dismiss runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250L);
    }
}
