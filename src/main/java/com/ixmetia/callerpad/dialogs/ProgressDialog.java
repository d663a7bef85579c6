/*
 * Wraps a title-less dialog whose title and message views are filled and made visible by setTitle
 * and setMessage. The layout is set in the constructor, so both calls work even before the dialog
 * is shown.
 */
package com.ixmetia.callerpad.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixmetia.callerpad.R;

public class ProgressDialog extends Dialog {


    private TextView txtMessage, txtTittle;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.progress_dialog);
        txtMessage = findViewById(R.id.txtDialogPopupMessage);
        txtTittle = findViewById(R.id.txtTittle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Titles over 73 characters are cut to 69 characters plus "...", so an 80-character title
     * becomes 72 characters. A null title throws on length().
     */
    public void setTitle(String tittle) {
        if(tittle.length() > 73) {
            tittle = tittle.substring(0, 69);
            tittle = tittle + "...";
        }
        txtTittle.setText(tittle);
        txtTittle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        txtMessage.setText(text);
        txtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

}
