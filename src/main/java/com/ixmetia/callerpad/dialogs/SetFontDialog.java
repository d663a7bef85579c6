/*
 * Lets the user choose one of six fonts and stores its number, 1 to 6, as FONT in the MY_PREF
 * preferences. The other dialogs turn that number into "font1" to "font6" to load their typeface.
 * onCreate loads all six typefaces, draws each row's label in its own font as a preview, checks
 * the box of the stored font and gives the title that font. Each row sends clicks to onClick,
 * which checks its box, clears the rest, saves the number and closes the dialog after a short
 * delay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmetia.callerpad.R;

public class SetFontDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * One box per font; after any handled click exactly one is checked.
     */
    private CheckBox cbxFont1, cbxFont2, cbxFont3, cbxFont4, cbxFont5, cbxFont6;
    private Context mContext;

    public SetFontDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before setContentView, so it precedes the layout here.
        setContentView(R.layout.dialog_set_font);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface typeface1, typeface2, typeface3, typeface4, typeface5, typeface6;
        // The six string resources hold asset paths. createFromAsset throws if a path does not
        // name a loadable font file, so one bad resource stops onCreate.
        typeface1 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font1));
        typeface2 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font2));
        typeface3 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font3));
        typeface4 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font4));
        typeface5 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font5));
        typeface6 = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font6));

        // The title gets no typeface here; the switch further down gives it the typeface of the
        // stored font.
        TextView txtDialogSetFontTittle = findViewById(R.id.txtDialogSetFontTittle);

        {
            RelativeLayout btnFont1 = findViewById(R.id.btnFont1);
            // The whole row is the click target, and onClick identifies it by R.id.btnFont1. The
            // same pattern repeats for rows 2 to 6.
            btnFont1.setOnClickListener(this);

            TextView txtFont1 = findViewById(R.id.txtFont1);
            // Each label is drawn in the font it stands for, so the row previews that font
            // whichever one is saved.
            txtFont1.setTypeface(typeface1);

            cbxFont1 = findViewById(R.id.cbxFont1);
        }

        {
            RelativeLayout btnFont2 = findViewById(R.id.btnFont2);
            btnFont2.setOnClickListener(this);

            TextView txtFont2 = findViewById(R.id.txtFont2);
            txtFont2.setTypeface(typeface2);

            cbxFont2 = findViewById(R.id.cbxFont2);
        }

        {
            RelativeLayout btnFont3 = findViewById(R.id.btnFont3);
            btnFont3.setOnClickListener(this);

            TextView txtFont3 = findViewById(R.id.txtFont3);
            txtFont3.setTypeface(typeface3);

            cbxFont3 = findViewById(R.id.cbxFont3);
        }

        {
            RelativeLayout btnFont4 = findViewById(R.id.btnFont4);
            btnFont4.setOnClickListener(this);

            TextView txtFont4 = findViewById(R.id.txtFont4);
            txtFont4.setTypeface(typeface4);

            cbxFont4 = findViewById(R.id.cbxFont4);
        }

        {
            RelativeLayout btnFont5 = findViewById(R.id.btnFont5);
            btnFont5.setOnClickListener(this);

            TextView txtFont5 = findViewById(R.id.txtFont5);
            txtFont5.setTypeface(typeface5);

            cbxFont5 = findViewById(R.id.cbxFont5);
        }

        {
            RelativeLayout btnFont6 = findViewById(R.id.btnFont6);
            btnFont6.setOnClickListener(this);

            TextView txtFont6 = findViewById(R.id.txtFont6);
            txtFont6.setTypeface(typeface6);

            cbxFont6 = findViewById(R.id.cbxFont6);
        }

        // Fonts are numbered from 1, unlike DEFAULT_SCREEN, and a missing preference gives 1, the
        // same default the other dialogs use when loading their typeface. A value outside 1 to 6
        // matches no case, leaving the boxes and the title as the layout set them.
        switch (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1)) {

            case 1:
                cbxFont1.setChecked(true);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                txtDialogSetFontTittle.setTypeface(typeface1);
                break;
            case 2:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(true);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                txtDialogSetFontTittle.setTypeface(typeface2);
                break;
            case 3:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(true);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                txtDialogSetFontTittle.setTypeface(typeface3);
                break;
            case 4:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(true);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                txtDialogSetFontTittle.setTypeface(typeface4);
                break;
            case 5:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(true);
                cbxFont6.setChecked(false);
                txtDialogSetFontTittle.setTypeface(typeface5);
                break;
            case 6:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(true);
                txtDialogSetFontTittle.setTypeface(typeface6);
                break;

        }


    }

    @Override
    public void onClick(View v) {
        // A click updates the boxes and the saved number but leaves the title in the font it
        // opened with. Other dialogs pick up the new font the next time their onCreate builds its
        // typeface.
        switch (v.getId()) {
            case R.id.btnFont1:
                cbxFont1.setChecked(true);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                // The saved number must stay in step with the string resource names. Storing 3
                // makes the next dialog look up "font3", and a number without a matching font
                // string would make that lookup throw.
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 1).apply();
                break;
            case R.id.btnFont2:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(true);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 2).apply();
                break;
            case R.id.btnFont3:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(true);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 3).apply();
                break;
            case R.id.btnFont4:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(true);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(false);
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 4).apply();
                break;
            case R.id.btnFont5:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(true);
                cbxFont6.setChecked(false);
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 5).apply();
                break;
            case R.id.btnFont6:
                cbxFont1.setChecked(false);
                cbxFont2.setChecked(false);
                cbxFont3.setChecked(false);
                cbxFont4.setChecked(false);
                cbxFont5.setChecked(false);
                cbxFont6.setChecked(true);
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FONT", 6).apply();
                break;
        }

        // The 250 ms delay keeps the new check mark on screen briefly before the dialog closes.
        // The Handler is bound to the thread that runs onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250L);
    }
}
