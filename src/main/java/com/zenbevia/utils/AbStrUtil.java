package com.zenbevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zenbevia.work.myTask.model.ExecuteQYBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String and value helpers, plus the user-role (postId) tests.
 *
 * Role ids (postId) as the app uses them:
 * 1 感控科主任, 2 感控专职, 3 兼职感控员, 4 其他 (临床人员), 5 暗访, 6 护士长, 7 科主任,
 * 8 督导员, 9 督导组长, 10 质控中心人员.
 */
public class AbStrUtil {

    public static final int POST_ZR = 1;
    public static final int POST_ZZ = 2;
    public static final int POST_JZ = 3;
    public static final int POST_QT = 4;
    public static final int POST_AN = 5;
    public static final int POST_DDY = 8;
    public static final int POST_DDZ = 9;
    public static final int POST_CENTER = 10;

    /** Review accounts of the Huawei app store (none are configured). */
    private static final List<String> HUAWEI_REVIEW_MOBILES = new ArrayList<>();

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public static String getNotNullStr(Object obj) {
        if (obj == null) return "";
        String s = obj.toString();
        return "null".equals(s) ? "" : s;
    }

    public static int getNotNullInt(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number) return ((Number) obj).intValue();
        String s = obj.toString().trim();
        if (s.length() == 0) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static long getNotNullLong(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number) return ((Number) obj).longValue();
        String s = obj.toString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** base + "?k=v&..." (or "&" when base already has a query); encode=true URL-encodes values. Null values are left out. */
    public static String getUrl(String base, Map<String, ?> map, boolean encode) {
        StringBuilder sb = new StringBuilder(getNotNullStr(base));
        if (map == null || map.isEmpty()) return sb.toString();
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (e.getValue() == null) continue;
            sb.append(first ? "?" : "&");
            first = false;
            String v = e.getValue().toString();
            if (encode) {
                try {
                    v = URLEncoder.encode(v, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            sb.append(e.getKey()).append("=").append(v);
        }
        return sb.toString();
    }

    /** Joins the non-empty parts with sep: ("3病区", "-", "内科") gives "3病区-内科". */
    public static String strContactStr(String a, String sep, String b) {
        boolean ea = isEmpty(a), eb = isEmpty(b);
        if (ea && eb) return "";
        if (ea) return b;
        if (eb) return a;
        return a + sep + b;
    }

    /** Infection-control department staff (主任 or 专职). */
    public static boolean isPostId(int postId) {
        return postId == POST_ZR || postId == POST_ZZ;
    }

    public static boolean isPostIdzr(int postId) {
        return postId == POST_ZR;
    }

    public static boolean isPostIdzz(int postId) {
        return postId == POST_ZZ;
    }

    public static boolean isPostzrAndzz(int postId) {
        return postId == POST_ZR || postId == POST_ZZ;
    }

    public static boolean isPostIdjz(int postId) {
        return postId == POST_JZ;
    }

    public static boolean isPostQt(int postId) {
        return postId == POST_QT;
    }

    public static boolean isAn(int postId) {
        return postId == POST_AN;
    }

    /** 督导员 */
    public static boolean isPostIdddy(int postId) {
        return postId == POST_DDY;
    }

    /** Supervision roles (督导员, 督导组长). */
    public static boolean isPostDDId(int postId) {
        return postId == POST_DDY || postId == POST_DDZ;
    }

    /** Roles that belong to the whole hospital rather than to a unit. */
    public static boolean isAnHospital(int postId) {
        return postId == POST_AN || postId == POST_CENTER;
    }

    /**
     * Appends code to the comma-separated event chain; when the chain already holds code it is cut
     * back to end there.
     */
    public static String processStringByCondition(String chain, String code) {
        if (isEmpty(code)) return getNotNullStr(chain);
        if (isEmpty(chain)) return code;
        List<String> parts = new ArrayList<>(Arrays.asList(chain.split(",")));
        int idx = parts.indexOf(code);
        if (idx >= 0) {
            return join(parts.subList(0, idx + 1), ",");
        }
        parts.add(code);
        return join(parts, ",");
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(p);
        }
        return sb.toString();
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email.trim());
    }

    public static boolean strCompareStr(int a, int b) {
        return a == b;
    }

    public static boolean strCompareStr(String a, String b) {
        return a != null && a.equals(b);
    }

    public static boolean strCompareStr(String[] values, String value) {
        if (values == null || value == null) return false;
        for (String v : values) {
            if (value.equals(v == null ? null : v.trim())) return true;
        }
        return false;
    }

    /** Number of entries in all lists of the map. */
    public static int getMapSize(Map<String, ? extends List<ChrangeTwoChildren>> map) {
        int size = 0;
        if (map == null) return 0;
        for (List<ChrangeTwoChildren> list : map.values()) {
            if (list != null) size += list.size();
        }
        return size;
    }

    /** All entries of all lists of the map, in map order. */
    public static List<ChrangeTwoChildren> getMapList(Map<String, ? extends List<ChrangeTwoChildren>> map) {
        List<ChrangeTwoChildren> all = new ArrayList<>();
        if (map == null) return all;
        for (List<ChrangeTwoChildren> list : map.values()) {
            if (list != null) all.addAll(list);
        }
        return all;
    }

    /** True when the url's host is one of the white-listed domains or a sub-domain of one. */
    public static boolean isSafeUrl(String[] whiteDomains, String url) {
        if (whiteDomains == null || isEmpty(url)) return false;
        String host;
        try {
            host = new URI(url.trim()).getHost();
        } catch (Exception e) {
            return false;
        }
        if (isEmpty(host)) return false;
        host = host.toLowerCase(Locale.ROOT);
        for (String d : whiteDomains) {
            if (isEmpty(d)) continue;
            String domain = d.trim().toLowerCase(Locale.ROOT);
            if (domain.contains("://")) {
                try {
                    domain = new URI(domain).getHost();
                } catch (Exception e) {
                    continue;
                }
                if (domain == null) continue;
            }
            if (domain.startsWith(".")) domain = domain.substring(1);
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

    /** Opens this app's page in the system settings. */
    public static void goToSet(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** True for a Huawei store review account. */
    public static boolean isHuawei(String mobile, int comId, String token) {
        return !isEmpty(mobile) && HUAWEI_REVIEW_MOBILES.contains(mobile.trim());
    }

    /** Reads a UTF-8 text file from the assets; "" when it cannot be read. */
    public static String getAssetsStr(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The resource ids held by an array resource (e.g. a list of drawables). */
    public static int[] getRes(Context context, int arrayRes) {
        TypedArray ta = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }

    /** Field name → value of every non-static field of obj (superclasses included). */
    public static Map<String, Object> getObjectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new LinkedHashMap<>();
        if (obj == null) return map;
        Class<?> c = obj.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                if (!map.containsKey(f.getName())) map.put(f.getName(), f.get(obj));
            }
            c = c.getSuperclass();
        }
        return map;
    }

    /** The rows of data.list of a task-progress reply. */
    public static List<ExecuteQYBean> setExecuteList(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("list");
        if (array == null) return new ArrayList<>();
        return GsonUtils.getList(array.toString(), ExecuteQYBean.class);
    }

    /** Saves the bitmap as a JPEG in the app's cache dir and returns its path; "" on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return "";
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Base64 (no line breaks) of an image file; "" when it cannot be read. */
    public static String imageToBase64(String path) {
        return encodeBase64File(path);
    }

    /** Base64 (no line breaks) of a file; "" when it cannot be read. */
    public static String encodeBase64File(String path) {
        if (isEmpty(path)) return "";
        try (InputStream in = new FileInputStream(path)) {
            return android.util.Base64.encodeToString(readAll(in), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Time-range options per search type: "1" for tasks to do, "2" for done tasks. */
    public static Map<String, List<String>> getTimeData() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        map.put("0", Arrays.asList("全部", "本周", "本月", "本季度", "本年"));
        map.put("1", Arrays.asList("全部", "本周", "本月", "本季度", "本年"));
        map.put("2", Arrays.asList("全部", "近一个月", "近三个月", "近半年", "近一年"));
        return map;
    }

    /**
     * Default date range {start, end} as yyyy-MM-dd: the first day of the month of the given
     * date (today when null) to that date.
     */
    public static String[] getTime(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        if (!isEmpty(date)) {
            try {
                c.setTime(f.parse(date));
            } catch (Exception ignored) {
            }
        }
        String end = f.format(c.getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new String[]{f.format(c.getTime()), end};
    }

    /** Masks the middle four digits of a phone number: 13812345678 → 138****5678. */
    public static String conterPhone(String phone) {
        if (isEmpty(phone)) return "";
        String p = phone.trim();
        if (p.length() < 7) return p;
        int start = (p.length() - 4) / 2;
        if (p.length() == 11) start = 3;
        return p.substring(0, start) + "****" + p.substring(start + 4);
    }

    /** A number as text without a trailing ".0": 85.0 → "85", 85.5 → "85.5". */
    public static String floatTrans(Object value) {
        if (value == null) return "0";
        try {
            double d = Double.parseDouble(value.toString());
            if (d == Math.rint(d)) return String.valueOf((long) d);
            return String.valueOf(d).replaceAll("0+$", "");
        } catch (NumberFormatException e) {
            return value.toString();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
