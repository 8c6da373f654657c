package com.zenbevia.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Current-period bounds and date shifting, as yyyy-MM-dd texts unless a format is given. */
public class TimeUtil {

    private static final String DAY = "yyyy-MM-dd";

    private static String fmt(Date d, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(d);
    }

    /** 1 when a is later than b, -1 when earlier, 0 when equal or unreadable. */
    public static int compare_date(String a, String b, String format) {
        return DateUtil.compareDate(a, b, format);
    }

    /** The date moved by the given number of months, in format; "" when unreadable. */
    public static String getTimeMonthData(String date, String format, int months) {
        Date d = DateUtil.parse(date, format);
        if (d == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.MONTH, months);
        return fmt(c.getTime(), format);
    }

    /** The date moved by the given number of years, in format; "" when unreadable. */
    public static String getTimeYearData(String date, String format, int years) {
        Date d = DateUtil.parse(date, format);
        if (d == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.YEAR, years);
        return fmt(c.getTime(), format);
    }

    public static String getCurrentDate() {
        return fmt(new Date(), DAY);
    }

    public static String getCurrentDate(String format) {
        return fmt(new Date(), format);
    }

    public static String getCurrentMonthFirstDay() {
        return fmt(DateUtil.getFirstDayOfMonth(new Date()), DAY);
    }

    public static String getCurrentMonthLastDay() {
        return fmt(DateUtil.getLastDayOfMonth(new Date()), DAY);
    }

    public static String getCurrentQuarterFirstDay() {
        return fmt(DateUtil.getFirstDayOfQuarter(new Date()), DAY);
    }

    public static String getCurrentQuarterLastDay() {
        return fmt(DateUtil.getLastDayOfQuarter(new Date()), DAY);
    }

    public static String getCurrentYearFirstDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, 1);
        return fmt(c.getTime(), DAY);
    }

    public static String getCurrentYearLastDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        return fmt(c.getTime(), DAY);
    }

    /** A date text read with format; null when unreadable. */
    public static Date getDateByFormat(String date, String format) {
        return DateUtil.parse(date, format);
    }

    /** Today one year ago. */
    public static String getLastYens(String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        return fmt(c.getTime(), format);
    }

    /**
     * count consecutive days in format: the days after today (today+1 … today+count), or, when
     * past is true, the days up to today (today-count+1 … today).
     */
    public static List<String> getDateList(int count, String format, boolean past) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        if (past) c.add(Calendar.DAY_OF_MONTH, -count);
        for (int i = 0; i < count; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            list.add(fmt(c.getTime(), format));
        }
        return list;
    }

    /** Seconds from the given date-time to now (positive when it has passed); 0 when unreadable. */
    public static long dateDiffSs(String date) {
        Date d = DateUtil.parse(date, DateUtil.getFormat(date));
        if (d == null) return 0;
        return (System.currentTimeMillis() - d.getTime()) / 1000;
    }
}
