/*
 * Click callbacks for list rows, overloaded to receive either a row ID or a phone number.
 */
package com.ixmetia.callerpad.interfaces;

import android.view.View;

public interface RecyclerClickListener {
    void onItemClickListener(View view, long _id);
    void onItemClickListener(View view, String number);
}
