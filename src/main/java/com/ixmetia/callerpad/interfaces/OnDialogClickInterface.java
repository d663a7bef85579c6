/*
 * Callback that receives the position of an item clicked in a dialog.
 */
package com.ixmetia.callerpad.interfaces;

public  interface OnDialogClickInterface {
    void onDialogItemClick(int position);
}
