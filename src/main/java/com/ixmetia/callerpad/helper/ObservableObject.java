/*
 * Process-wide broadcast point: there is one shared instance, and updateValue marks it changed and
 * then passes the data to every registered Observer on the caller's thread.
 */
package com.ixmetia.callerpad.helper;

import java.util.Observable;

public class ObservableObject extends Observable {

    private static ObservableObject instance = new ObservableObject();

    public static ObservableObject getInstance() {
        return instance;
    }

    private ObservableObject() {
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
