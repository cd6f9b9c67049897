/*
 * Formats the current moment and parses or converts date-time strings built on the M/dd/yyyy date
 * pattern. Methods without arguments format now, and most choose HH or hh with AM/PM from the
 * device's 24-hour setting, read through the application context. Overloads taking a string parse
 * it back to a Date and return null when parsing fails. Each call builds its own SimpleDateFormat,
 * so no formatter instance is shared between threads, and Locale.ENGLISH keeps the AM/PM markers
 * in English whatever the device language.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.text.format.DateFormat;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeNow {
    public static final String TAG = DateTimeNow.class.getSimpleName();

    public static final String beginningOfTimeString = "01/01/1970 12:00 AM";

    /** Returns date in string
     in the format M/dd/yyyy **/
    public static String getDateToday() {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        Date today = new Date();
        return form.format(today);
    }

    /**
     * Retrieves time in system time format
     */
    public static String getTimeNow() {
        SimpleDateFormat form;

        // is24HourFormat reads the user's clock setting, so the same moment prints as '13:05' on a
        // 24-hour device and as '1:05 PM' otherwise.
        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    /** Returns the current date and time in string
     in the format M/dd/yyyy HH:mm or M/dd/yyyy hh:mm aa, following the system time format **/
    public static String getFormattedDateTime() {
        SimpleDateFormat form;

        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    /**
     * Retrieves current date and time in UTC timezone
     */
    public static String getFormattedDateTimeUTC(){
        SimpleDateFormat form;

        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);

        // Only this formatter is switched to UTC; the other methods use the device's default time
        // zone.
        form.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date now = new Date();
        return form.format(now);
    }

    /** Returns the current date and time in 12-hour format (AM|PM) in string
     in the format M/dd/yyyy h:mm aa **/
    public static String getFormattedDateTime_12hr() {
        // Always uses the 12-hour pattern, ignoring the device setting.
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy h:mm aa", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    public static Date getFormattedDateTime(String dateText) {
        // Parsing always expects a 12-hour time with AM or PM, whatever the device setting. Text
        // without the marker makes parse throw, and null is returned.
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Date formattedDate = null;
        try {
            formattedDate = form.parse(dateText);
        } catch (ParseException e) { }
        return formattedDate;
    }



    /**
     * The zz field appends the short time zone name. The parsing overload below expects that name
     * after a 12-hour time with AM or PM.
     */
    public static String getFormattedDateTimeWithZone() {
        SimpleDateFormat form;

        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("M/dd/yyyy HH:mm zz", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("M/dd/yyyy hh:mm aa zz", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    public static Date getFormattedDateTimeWithZone(String dateText) {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy hh:mm aa zz", Locale.ENGLISH);
        Date formattedDate = null;
        try {
            formattedDate = form.parse(dateText);
        } catch (ParseException e) { }
        return formattedDate;
    }

    public static String getFormattedDate() {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    /**
     * Unlike its neighbours this is an instance method, so callers need a DateTimeNow object. Text
     * that does not parse gives null.
     */
    public Date getFormattedDate(String dateText) {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        Date formattedDate = null;
        try {
            formattedDate = form.parse(dateText);
        } catch (ParseException e) { }
        return formattedDate;
    }

    /**
     * Uses the same patterns as the no-argument getFormattedDateTime.
     */
    public static String getFormattedDateTimeWithMeridian() {
        SimpleDateFormat form;

        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    /**
     * Retrieves date given in dateText in M/dd/yyyy hh:mm aa format
     */
    public static Date getFormattedDateTimeWithMeridian(String dateText) {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Date formattedDate = null;
        try {
            formattedDate = form.parse(dateText);
        } catch (ParseException e) { }
        return formattedDate;
    }

    public static String getFormattedDateTimeWithSecondsAndMeridian() {
        SimpleDateFormat form;

        if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            form = new SimpleDateFormat("M/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        else
            form = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);

        Date now = new Date();
        return form.format(now);
    }

    /**
     * Tries the 12-hour pattern with seconds first and falls back to 24-hour. Text ending in
     * 13:05:00 has no AM or PM, so it fails the first pattern and is parsed by the second. When
     * both fail, the first exception is logged and null is returned.
     */
    public static Date getFormattedDateTimeWithSecondsAndMeridian(String dateText) {
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
        Date formattedDate = null;
        try {
            formattedDate = form.parse(dateText);
        } catch (Exception e) {
            try {
                formattedDate = new SimpleDateFormat("M/dd/yyyy HH:mm:ss", Locale.ENGLISH).parse(dateText);
            } catch (Exception e24) {
                Log.v(TAG, "An exception occurred while parsing date time. The exception is as follows: " + e);
            }
        }
        return formattedDate;
    }

    public static String get24HrDateTimeWithSecondsAndMeridian(String dateText) {
        // First check if the time format is 24-hour
        if (!android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
            return dateText;

        // On a 24-hour device the text is parsed as 12- or 24-hour and rewritten with HH, so a
        // time of 01:05:00 PM becomes 13:05:00. On a 12-hour device, or when parsing fails, the
        // input is returned as given.
        SimpleDateFormat form = new SimpleDateFormat("M/dd/yyyy HH:mm:ss", Locale.ENGLISH);

        Date dateTimeSecondsMeridianParsed = getFormattedDateTimeWithSecondsAndMeridian(dateText);

        if (dateTimeSecondsMeridianParsed != null)
            dateText = form.format(dateTimeSecondsMeridianParsed);


        return dateText;
    }

    /**
     * Input must be a 12-hour time with seconds and AM or PM. It is parsed and reformatted without
     * seconds according to the device setting, and text that does not parse is returned unchanged.
     */
    public static String getFormattedDateTimeWithoutSeconds(String dateText) {
        SimpleDateFormat formatInput = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);


        SimpleDateFormat form;

        try {
            Date formattedDate = formatInput.parse(dateText);

            if(android.text.format.DateFormat.is24HourFormat(NektarApplication.getAppContext()))
                form = new SimpleDateFormat("M/dd/yyyy HH:mm", Locale.ENGLISH);
            else
                form = new SimpleDateFormat("M/dd/yyyy hh:mm aa", Locale.ENGLISH);

            dateText = form.format(formattedDate);
        } catch (ParseException parseEx) {

        }
        return dateText;
    }

    public static String getConvertedTimeFrom24Hours(int hour, int minute) {
        String amOrPM;
        // Converts a 24-hour clock reading to 12-hour text: (0, 5) gives '12:05 AM', (12, 30)
        // gives '12:30 PM' and (13, 7) gives '1:07 PM'. Minutes below 10 get a leading zero.
        if(hour < 12)	amOrPM = "AM";
        else amOrPM = "PM";
        if(hour == 0)  hour = 12;
        if(hour > 12) hour = hour - 12;
        Integer hourInteger = hour;
        String minuteStr = Integer.toString(minute);
        if (minute < 10) minuteStr = "0" + Integer.toString(minute);
        return hourInteger.toString() + ":" + minuteStr + " " + amOrPM;
    }

    public static String getConvertedTimeFrom12To24Hrs(String timeStr) {
        if (timeStr == null)
            return "";

        if (timeStr.isEmpty())
            return "";

        // Accepts the marker with or without a preceding space, so '3:45PM' is rewritten as '3:45
        // PM' and parsed to '15:45'. Text with no marker, or text that fails to parse, is returned
        // unchanged.
        if (!timeStr.contains(" AM") && !timeStr.contains(" PM")) {
            if (timeStr.endsWith("AM")) {
                timeStr = timeStr.replace("AM", " AM");
            }
            else if (timeStr.endsWith("PM")) {
                timeStr = timeStr.replace("PM", " PM");
            }
            else
                return timeStr;
        }

        SimpleDateFormat formatInput = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat form = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        try
        {
            Date dt = formatInput.parse(timeStr);
            return form.format(dt);
        }
        catch (ParseException e){

        }

        return timeStr;
    }

    public static boolean checkIfDateHasPassed(String timeTest) {
        Date now = new Date();

        // Returns true only when the text parses and the current moment is strictly later. Text
        // that does not parse counts as not passed.
        Date comparedTime = getFormattedDateTimeWithSecondsAndMeridian(timeTest);

        if (comparedTime != null) {
            if (now.after(comparedTime))
                return true;
        }

        return false;
    }

    /**
     * Retrieves difference between two dates
     * @param first Date
     * @param second Date
     * @return difference in milliseconds
     */
    public static long getDateDiffInMillis(Date first, Date second) {
        if (first == null || second == null) return 0L;
        long diff = first.getTime() - second.getTime();

        // The sign is dropped, so the order of the arguments does not matter, and a null argument
        // gives 0.
        if(diff < 0L) diff = diff * -1;
        return diff;
    }

    public static long getDateDiffInMinutes(Date first, Date second) {
        long diffInMillis = getDateDiffInMillis(first, second);
        // toMinutes truncates, so 150,000 ms gives 2 minutes.
        return TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
    }

    public static long getDateDiffInHours(Date first, Date second) {
        long diffInMillis = getDateDiffInMillis(first, second);

        // toHours truncates as well, so a difference of 119 minutes gives 1 hour.
        return TimeUnit.MILLISECONDS.toHours(diffInMillis);
    }
}
