/*
 * Shows a yes/no prompt with a title supplied by the caller, drawn in the font picked through the
 * FONT value in the MY_PREF preferences. Each button passes its own view id to the
 * OnDialogClickInterface given at construction and then closes the dialog. The caller tells the
 * answers apart by comparing that id with R.id.btnDialogAutoStartYes or R.id.btnDialogAutoStartNo.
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

public class AutoStartPermissionDialog extends Dialog {

    private OnDialogClickInterface mOnDialogClickInterface;
    private String tittle;
    private Context mContext;

    public AutoStartPermissionDialog(Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, otherwise the framework
        // throws. The transparent background set below leaves only the layout's own drawing
        // visible around the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auto_start_permission);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Builds a resource name from the stored FONT number, so the default 1 gives "font1". It
        // then loads the asset path that string holds. A stored number with no matching string
        // makes getIdentifier return 0, and getString then throws.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(mContext.getResources().getIdentifier("font"+ mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1), "string", mContext.getPackageName()) ) );

        TextView txtDialogAutoStartTittle = findViewById(R.id.txtDialogAutoStartTittle);
        txtDialogAutoStartTittle.setTypeface(typeface);
        txtDialogAutoStartTittle.setText(tittle);


        Button btnDialogAutoStartYes = findViewById(R.id.btnDialogAutoStartYes);
        btnDialogAutoStartYes.setTypeface(typeface);
        btnDialogAutoStartYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogAutoStartYes);
                dismiss();
            }
        });

        Button btnDialogAutoStartNo = findViewById(R.id.btnDialogAutoStartNo);
        btnDialogAutoStartNo.setTypeface(typeface);
        btnDialogAutoStartNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogAutoStartNo);
                dismiss();
            }
        });
    }
}
