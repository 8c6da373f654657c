package com.zenbevia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date arithmetic: period bounds, comparison and formatting. */
public class DateUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    private static Calendar cal(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date == null ? new Date() : date);
        return c;
    }

    public static Date getFirstDayOfMonth(Date date) {
        Calendar c = cal(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar c = cal(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static Date getFirstDayOfQuarter(Date date) {
        Calendar c = cal(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        return c.getTime();
    }

    public static Date getLastDayOfQuarter(Date date) {
        Calendar c = cal(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 2);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /** Monday of the date's week. */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = cal(date);
        int dow = c.get(Calendar.DAY_OF_WEEK);
        int back = dow == Calendar.SUNDAY ? 6 : dow - Calendar.MONDAY;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTime();
    }

    /** Sunday of the date's week. */
    public static Date getLastDayOfWeek(Date date) {
        Calendar c = cal(getFirstDayOfWeek(date));
        c.add(Calendar.DAY_OF_MONTH, 6);
        return c.getTime();
    }

    /** Now as yyyy-MM-dd HH:mm. */
    public static String getCurrentDayTimeStr() {
        return new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).format(new Date());
    }

    /** A date-time text (any format getFormat knows) re-written in format; the text itself when it cannot be read. */
    public static String getCurrentDayTimeStr(String time, String format) {
        if (AbStrUtil.isEmpty(time)) return "";
        Date d = parse(time, getFormat(time));
        if (d == null) return time;
        return new SimpleDateFormat(format, Locale.CHINA).format(d);
    }

    /** 1 when a is later than b, -1 when earlier, 0 when equal or unreadable. */
    public static int compareDate(String a, String b, String format) {
        Date da = parse(a, format), db = parse(b, format);
        if (da == null || db == null) return 0;
        return Long.compare(da.getTime(), db.getTime());
    }

    /** As compareDate(a, b, format), each text read with the pattern that fits it. */
    public static int compareDate(String a, String b) {
        Date da = parse(a, getFormat(a)), db = parse(b, getFormat(b));
        if (da == null || db == null) return 0;
        return Long.compare(da.getTime(), db.getTime());
    }

    /** Milliseconds of a date text; 0 when it cannot be read. */
    public static long getStringToDate(String time, String format) {
        Date d = parse(time, format);
        return d == null ? 0 : d.getTime();
    }

    /** The pattern that fits a date text, chosen by its length and separators. */
    public static String getFormat(String time) {
        if (time == null) return DEFAULT_FORMAT;
        String t = time.trim();
        String sep = t.contains("/") ? "/" : t.contains(".") && t.indexOf('.') == 4 ? "." : "-";
        String day = "yyyy" + sep + "MM" + sep + "dd";
        if (t.length() >= 19) return day + " HH:mm:ss";
        if (t.length() >= 16) return day + " HH:mm";
        if (t.length() >= 10) return day;
        if (t.length() >= 7) return "yyyy" + sep + "MM";
        return "yyyy";
    }

    /** A time (milliseconds as a number or text, or a date text) in format; "" when unreadable. */
    public static String getDateToString(Object time, String format) {
        if (time == null) return "";
        long millis;
        if (time instanceof Number) {
            millis = ((Number) time).longValue();
        } else {
            String t = time.toString().trim();
            if (t.matches("\\d{9,}")) {
                millis = Long.parseLong(t);
            } else {
                Date d = parse(t, getFormat(t));
                if (d == null) return t;
                millis = d.getTime();
            }
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static long dateDiff(String start, String end, String format) {
        Date ds = parse(start, format), de = parse(end, format);
        if (ds == null || de == null) return 0;
        return (de.getTime() - ds.getTime()) / (24L * 60 * 60 * 1000);
    }

    static Date parse(String time, String format) {
        if (AbStrUtil.isEmpty(time) || format == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
