/*
 * Speed-dial row click callback, given the view plus the entry's name and number.
 */
package com.ixmetia.callerpad.interfaces;

import android.view.View;

public interface RecyclerSpeedDialListener {
    void onItemClickListener(View view, String name, String number);
}
