/*
 * Produces "now" strings, dates and calendars and checks whether a moment falls inside an optional
 * start/end window. Most "today" helpers add OniApplication.getDistanceTime() to the device clock
 * and pass a caller tag to OniApplication.debugTime. The public isValidDateTime overloads turn
 * their input into a Date and delegate to the private Date overload, which parses the bounds with
 * parseDate. Failures are caught and printed, so formatters yield null and validity checks yield
 * false.
 */
package com.selraren.oni.utils;

import android.text.TextUtils;

import com.selraren.oni.OniApplication;
import com.selraren.oni.entity.MyEntity;
import com.selraren.oni.entity.data.DIDataObj;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class DateTimeUtils {

    public static final String FULL_DATE_FORMAT = "yyyy-MM-dd";
    public static final String FULL_DATE_FORMAT_2 = "yyyy/MM/dd";
    public static final String FULL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SHORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String SHORT_DATE_TIME_FORMAT_2 = "yyyy/MM/dd HH:mm";

    public static SimpleDateFormat getDateFormat(String pattern) {
        // A new formatter is created on each call with the default locale, so no SimpleDateFormat
        // instance is shared between callers or threads.
        return new SimpleDateFormat(pattern);
    }

    public static String getTodayFullDateTimeLocalStr() {
        // This helper uses the raw device clock, without the offset and without the debugTime
        // call.
        return getTodayLocalStr(FULL_DATE_TIME_FORMAT);
    }

    public static String getTodayShortDateTimeStr(String strURLData) {
        return getTodayStr(SHORT_DATE_TIME_FORMAT, strURLData);
    }

    public static String getTodayFullDateStr(String strURLData) {
        return getTodayStr(FULL_DATE_FORMAT, strURLData);
    }

    public static String getTodayShortDateTime2Str(String strURLData) {
        return getTodayStr(SHORT_DATE_TIME_FORMAT_2, strURLData);
    }

    public static String getTodayStr(String pattern, String strURLData) {
        String result = null;
        try {
            // The offset is added in milliseconds to the device clock, so a positive value moves
            // "today" forward.
            Date todayDate = new Date(System.currentTimeMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(todayDate.getTime(), strURLData);
            SimpleDateFormat s = getDateFormat(pattern);
            result = s.format(todayDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static String getTodayLocalStr(String pattern) {
        String result = null;
        try {
            SimpleDateFormat s = getDateFormat(pattern);
            result = s.format(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static Calendar getTodayCalendar(String strURLData) {
        Calendar rightNow = Calendar.getInstance();
        try {
            // The same offset is applied to a Calendar in the default time zone; if this fails,
            // the unadjusted calendar is returned.
            rightNow.setTimeInMillis(rightNow.getTimeInMillis() + OniApplication.getDistanceTime());
            OniApplication.debugTime(rightNow.getTimeInMillis(), strURLData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rightNow;
    }

    public static Date getTodayDate(String strURLData) {
        // Unlike the helpers above, this has no try/catch, so any exception from OniApplication
        // reaches the caller.
        Date todayDate = new Date(System.currentTimeMillis() + OniApplication.getDistanceTime());
        OniApplication.debugTime(todayDate.getTime(), strURLData);
        return todayDate;
    }

    public static boolean isValidDateTime(String strURLData, Map<String, DIDataObj> decodeBody) {
        return isValidDateTime(strURLData, new MyEntity(decodeBody));
    }

    public static boolean isValidDateTime(String strURLData, MyEntity data) {
        return isValidDateTime(strURLData, data.startDate, data.endDate);
    }

    public static boolean isValidDateTime(String strURLData, String strStartDate, String strEndDate) {
        boolean b = false;
        try {
            // With both bounds empty there is no window, and the result is true whatever the time.
            if (!TextUtils.isEmpty(strStartDate) || !TextUtils.isEmpty(strEndDate)) {
                // The first argument is parsed as the moment to test. When parseDate returns null,
                // because the value is null, unparseable or has no "-" or "/", the offset-adjusted
                // current time is used instead.
                Date currentDate = parseDate(strURLData);
                if (currentDate == null)
                    currentDate = getTodayDate("isValidDateTime");
                b = isValidDateTime(currentDate, strStartDate, strEndDate);
            } else {
                b = true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Does the same as the overload above for a moment given in epoch milliseconds.
     */
    public static boolean isValidDateTime(long currentDateTime, String strStartDate, String strEndDate) {
        boolean b = false;
        try {
            if (!TextUtils.isEmpty(strStartDate) || !TextUtils.isEmpty(strEndDate)) {
                Date currentDate = new Date(currentDateTime);
                b = isValidDateTime(currentDate, strStartDate, strEndDate);
            } else {
                b = true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return b;
    }

    private static boolean isValidDateTime(Date currentDate, String strStartDate, String strEndDate) {
        boolean b = false;
        Date startDate;
        Date endDate;
        boolean isBetweenStartDate = false;
        try {
            if (!TextUtils.isEmpty(strStartDate)) {
                // A 10-character date such as "yyyy-MM-dd" becomes "yyyy-MM-dd 00:00", so the
                // window opens at the start of that day.
                if (strStartDate.length() == 10)
                    strStartDate = strStartDate + " 00:00";
                startDate = parseDate(strStartDate);
                // The comparison is strict: a moment equal to the start, or a start that fails to
                // parse, gives false at once.
                if (startDate != null && startDate.before(currentDate))
                    isBetweenStartDate = true;
                else
                    return b;
            } else {
                isBetweenStartDate = true;
            }
            if (!TextUtils.isEmpty(strEndDate)) {
                // A date-only end becomes "... 23:59", so the window closes at the last minute of
                // that day; an unparseable end leaves the result false.
                if (strEndDate.length() == 10)
                    strEndDate = strEndDate + " 23:59";
                endDate = parseDate(strEndDate);
                //TODO: If currentDate == endDate will return valid false
                if (endDate != null && endDate.after(currentDate))
                    b = true;
            } else {
                b = true;
            }

            // Both halves must hold; an empty bound counts as satisfied.
            b = isBetweenStartDate && b;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return b;
    }

    public static Date parseDate(String strData) {
        Date dataResult = null;
        try {
            String strFormat = null;
            // The pattern is chosen by separator and length: 10 characters means date only, and
            // any other length means minute precision. Input with neither separator leaves the
            // pattern null, the constructor throws, and null is returned.
            if (strData.contains("-"))
                strFormat = strData.length() == 10 ? FULL_DATE_FORMAT : SHORT_DATE_TIME_FORMAT;
            else if (strData.contains("/"))
                strFormat = strData.length() == 10 ? FULL_DATE_FORMAT_2 : SHORT_DATE_TIME_FORMAT_2;
            SimpleDateFormat s = getDateFormat(strFormat);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over. The text after the pattern, such as the ":ss" of a "yyyy-MM-dd HH:mm:ss"
            // value, is left unparsed.
            s.setLenient(false);
            dataResult = s.parse(strData);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return dataResult;
    }

    public static boolean isExpirationFullDate(String strURLData, String strEndDate) {
        // Expired means the moment is not strictly before the end. An empty end date is never
        // expired, because the window check returns true.
        return !isValidDateTime(strURLData, null, strEndDate);
    }
}
