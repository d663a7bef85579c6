/*
 * Holds one contact's ID, name, number and optional photo for the block-list adapter, which shows
 * a default picture when the image is null.
 */
package com.ixmetia.callerpad.adapterItems;

import android.graphics.Bitmap;

public class MyContact {
    private String contactID;
    private String name;
    private String number;
    private Bitmap contactImage = null;

    public MyContact(String contactID,
                     String name,
                     String number,
                     Bitmap contactImage) {
        this.contactID = contactID;
        this.name = name;
        this.number = number;
        this.contactImage = contactImage;
    }

    public String getContactID() {
        return contactID;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Bitmap getContactImage() {
        return contactImage;
    }
}
