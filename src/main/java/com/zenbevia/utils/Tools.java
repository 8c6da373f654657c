/*
 * Wraps the default MMKV key-value store so callers can save and read strings, ints, booleans and
 * longs under keys that all get one fixed prefix. It also offers a static helper that turns a
 * timestamp string into relative-time text. Writers reopen the default store if the field is null,
 * while readers use the field the constructor set. Callers pass the unprefixed key to put, get and
 * remove alike, since each adds the prefix itself.
 */
package com.zenbevia.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Tools {
    Context context;
    private MMKV sp;

    /************************************************************************
     * 构造方法区
     ************************************************************************/
    public Tools(Context context) {
        this.context = context;
        if (null == sp) {
            sp = MMKV.defaultMMKV();
        }
    }

    /************************************************************************
     * 共用方法区
     ************************************************************************/
    public void putValue(String key, String value) {
        if (sp == null) sp = MMKV.defaultMMKV();
        sp.encode("dygk2017_all" + key, value);
    }
    public void putValue(String key, int value) {
        if (sp == null) sp = MMKV.defaultMMKV();
        sp.encode("dygk2017_all" + key, value);
    }

    public void putValue(String key, boolean value) {
        if (sp == null) sp = MMKV.defaultMMKV();
        sp.encode("dygk2017_all" + key, value);
    }
    public void putValue(String key, long value){
        if (sp == null) sp = MMKV.defaultMMKV();
        sp.encode("dygk2017_all" + key, value);
    }

    public String getValue(String key) {
        try {
            // An absent key or a thrown decode both give an empty string, so a missing key looks
            // the same as a stored empty one.
            return sp.decodeString("dygk2017_all" + key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean getValue_boolean(String key) {
        try {
            return sp.decodeBool("dygk2017_all" + key, false);
        } catch (Exception e) {
            return false;
        }
    }

    public int getValue_int(String key) {

        // Exceptions from decoding are not caught here, unlike the string and boolean readers; an
        // absent key yields 0.
        return sp.decodeInt("dygk2017_all" + key, 0);
    }

    public int getValue_int(String key, int defaultValue) {

        return sp.decodeInt("dygk2017_all" + key, defaultValue);
    }
    public long getValue_long(String key, long defaultValue) {

        return sp.decodeLong("dygk2017_all" + key, defaultValue);
    }

    public void removeValue(String key){
        sp.remove("dygk2017_all" + key);
    }

    public static String formatTimeDisplay(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return "";
        try {
            // Input must match this minute-precision pattern; otherwise ParseException is caught
            // below and the input is returned unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            java.util.Date date = sdf.parse(dateStr);
            if (date == null) return dateStr;
            long now = System.currentTimeMillis();
            long diff = now - date.getTime();
            // Integer division truncates: a 90-minute difference gives minutes 90 and hours 1, so
            // the result is "1小时前".
            long minutes = diff / (60 * 1000L);
            long hours = diff / (60 * 60 * 1000L);
            long days = diff / (24 * 60 * 60 * 1000L);
            // A future time gives a negative difference, so it also lands here.
            if (minutes < 1) return "刚刚";
            if (minutes < 60) return minutes + "分钟前";
            if (hours < 24) return hours + "小时前";
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return fmt.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
    }
}
