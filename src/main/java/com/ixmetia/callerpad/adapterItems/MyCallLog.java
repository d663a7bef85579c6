/*
 * Holds one call-log entry prepared for display. The constructor formats the call date once into a
 * short label and decides which text shows as the title and which as the subtitle; after that, the
 * fields are only read through getters. When the stored name itself matches the platform
 * phone-number pattern, the number becomes the title and the label "Unsaved number" goes
 * underneath. Otherwise the name and number are shown as they are. Titles longer than 25
 * characters are shortened when read.
 */
package com.ixmetia.callerpad.adapterItems;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyCallLog {
    private String callID;
    private String contactName;
    private String contactNumber;
    private String callDuration;
    private String callType;
    private String callDate;
    private int callRead;
    private String displayNumber;
    private String displayName;
    private Bitmap contactPhoto;

    public MyCallLog(String callID,
                     String callName,
                     String callPhoneNumber,
                     String callDuration,
                     String callType,
                     Date callDate,
                     int callRead, Bitmap contactPhoto) {
        this.callID = callID;
        this.contactName = callName;
        this.contactNumber = callPhoneNumber;
        this.callDuration = callDuration;
        this.callType = callType;
        this.callRead = callRead;
        // The label is formatted once here, so "today" or "this week" is judged at construction
        // time, not when the row is shown. callDate must not be null.
        this.callDate = getDateFormatted(callDate);
        this.contactPhoto = contactPhoto;
        // An empty or null name fails this check, so it takes the else branch and is used as the
        // title unchanged.
        if(isValidPhoneNo(callName)) {
            this.displayName = callPhoneNumber;
            this.displayNumber = "Unsaved number";
        } else {
            this.displayName = callName;
            this.displayNumber = callPhoneNumber;
        }
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    public String getCallID() {
        return callID;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallType() {
        return callType;
    }

    public String getCallDate() {
        return callDate;
    }

    public int getCallRead() {
        return callRead;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getDisplayName() {
        // Keeps the result at most 25 characters. For example, a 30-character name becomes its
        // first 22 characters plus "...", which is 25.
        if(displayName.length() <= 25) {
            return displayName;
        } else {
            return displayName.substring(0, 22) + "...";
        }
    }

    private String getDateFormatted(Date callDate){
        SimpleDateFormat sdf;

        // The cases are checked from the narrowest range outward: today gives hours and minutes,
        // the same week gives the short weekday name, and anything else gives the day and short
        // month.
        if(DateUtils.isToday(callDate.getTime())) {
            sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else if (isTheSameWeek(callDate.getTime())) {
            sdf = new SimpleDateFormat("EEE", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("d MMM", Locale.getDefault());
        }

        return sdf.format(new Date(callDate.getTime()));
    }

    private boolean isTheSameWeek(long dateMillisecs) {
        int myCurrentWeekNo, myDateWeekNo;
        long myCurrentYear, myDateYear;

        Calendar myCurrentDate = Calendar.getInstance();
        myCurrentYear = myCurrentDate.get(Calendar.YEAR);
        myCurrentWeekNo = myCurrentDate.get(Calendar.WEEK_OF_YEAR);
        Calendar myDate = Calendar.getInstance();
        myDate.setTimeInMillis(dateMillisecs);
        myDateYear = myDate.get(Calendar.YEAR);
        myDateWeekNo = myDate.get(Calendar.WEEK_OF_YEAR);

        // Both the year and the week number must match, since WEEK_OF_YEAR alone repeats every
        // year. Week boundaries follow the default-locale Calendar.
        return myCurrentYear == myDateYear && myCurrentWeekNo == myDateWeekNo;
    }

    private boolean isValidPhoneNo(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }
}
