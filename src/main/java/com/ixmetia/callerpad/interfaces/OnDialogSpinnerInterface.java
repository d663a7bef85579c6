/*
 * Callback that takes two ints, position and pos, for a dialog spinner click.
 */
package com.ixmetia.callerpad.interfaces;

public  interface OnDialogSpinnerInterface {
    void onDialogSpinnerInterfaceClick(int position, int pos);
}
