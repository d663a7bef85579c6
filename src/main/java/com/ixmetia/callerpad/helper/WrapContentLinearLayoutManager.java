/*
 * Adds nothing to LinearLayoutManager: both constructors pass straight through, so it lays out
 * rows exactly as its parent does.
 */
package com.ixmetia.callerpad.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
