/*
 * Long-press callback for a list row, given the view and its phone number.
 */
package com.ixmetia.callerpad.interfaces;

import android.view.View;

public interface RecyclerLongClickListener {
    void onItemLongClickListener(View view, String number);
}
