/*
 * Holds one call entry from a single number's history. The date is kept as the raw millisecond
 * string and converted to text each time a getter asks for it. The duration is turned from seconds
 * into an hh:mm:ss string once, in the constructor. An empty or null number type falls back to
 * "Mobile". getDateFormatted gives a short relative label, while getCallDate gives a fixed
 * time-and-date form.
 */
package com.ixmetia.callerpad.adapterItems;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyCurrentCallLog {
    private String callID;
    private String callDate;
    private String callDuration;
    private String callType;
    private int callRead;
    private String callNumber;
    private String callNumberType;

    public MyCurrentCallLog(String callID,
                            String callDate,
                            String callDuration,
                            String callType,
                            int callRead,
                            String callnumber,
                            String callNumberType) {
        this.callID = callID;
        this.callDate = callDate;
        // callDuration must be a decimal count of seconds; Integer.parseInt throws
        // NumberFormatException on null or on any other text.
        this.callDuration = getDurationString(Integer.parseInt(callDuration));
        this.callType = callType;
        this.callRead = callRead;
        this.callNumber = callnumber;
        if(callNumberType == null || callNumberType.length() == 0) {
            this.callNumberType = "Mobile";
        } else {
            this.callNumberType = callNumberType;
        }
    }

    public String getDateFormatted(){
        SimpleDateFormat sdf;
        // this.callDate must hold epoch milliseconds as digits, or Long.valueOf throws.
        Date callDate = new Date(Long.valueOf(this.callDate));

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

        return myCurrentYear == myDateYear && myCurrentWeekNo == myDateWeekNo;
    }

    public String getCallID() {
        return callID;
    }

    public String getCallDate() {
        // Always shows the time, then the day and short month, however far the date is from today.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm , d/MMM ", Locale.getDefault());

        return sdf.format(new Date(Long.valueOf(this.callDate)));
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallType() {
        return callType;
    }

    public int getCallRead() {
        return callRead;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallNumberType() {
        return callNumberType;
    }

    private String getDurationString(int seconds) {
        // Worked example: 3725 seconds gives 1 hour with 125 seconds left over, which is 2 minutes
        // and 5 seconds, shown as "01:02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        } else if(number / 10 != 0) {
            return String.valueOf(number);
        } else {
            return "0" + number;
        }
    }
}
