/*
 * Shows a yes/no question with a title supplied by the caller, drawn in the font picked through
 * the FONT preference. Each button passes its own view id, R.id.btnDialogUniversalYes or
 * R.id.btnDialogUniversalNo, to the OnDialogClickInterface and then dismisses the dialog. One
 * listener can therefore serve both answers by checking the id.
 */
package com.ixmetia.callerpad.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

public class UniversalDialog extends Dialog {

    private OnDialogClickInterface mOnDialogClickInterface;
    private String mTittle;
    private Context mContext;

    public UniversalDialog(Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        mTittle = tittle;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // With FONT stored as 4, the lookup name is "font4", and the string it names is the asset
        // path handed to createFromAsset. A FONT value with no matching string makes getIdentifier
        // return 0, and getString then throws.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(mContext.getResources().getIdentifier("font"+ mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1), "string", mContext.getPackageName()) ) );

        TextView txtDialogUniversalTittle = findViewById(R.id.txtDialogUniversalTittle);
        txtDialogUniversalTittle.setTypeface(typeface);
        txtDialogUniversalTittle.setText(mTittle);


        Button btnDialogUniversalYes = findViewById(R.id.btnDialogUniversalYes);
        btnDialogUniversalYes.setTypeface(typeface);
        btnDialogUniversalYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss. A null listener given to the constructor
                // makes this click throw before the dialog closes.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });

        Button btnDialogUniversalNo = findViewById(R.id.btnDialogUniversalNo);
        btnDialogUniversalNo.setTypeface(typeface);
        btnDialogUniversalNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });
    }
}
