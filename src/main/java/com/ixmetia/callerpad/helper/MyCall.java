/*
 * Holds one shared telecom Call through a lazily created instance, so one part of the app can
 * store the current call and another can read it.
 */
package com.ixmetia.callerpad.helper;

import android.telecom.Call;

public class MyCall {

    private static MyCall mMyCall;

    Call call;

    public MyCall() {
    }

    public static MyCall getMyCall() {
        if (mMyCall == null) {
            mMyCall = new MyCall();
        }
        return mMyCall;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return this.call;
    }

}
