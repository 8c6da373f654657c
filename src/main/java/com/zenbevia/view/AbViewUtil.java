/*
 * Groups stateless helpers for views. Some reach app-wide data: the analytics maps read user
 * values through Tools on the application context, and previews turn a bare file id into an
 * address under WebUrl.FULL_PIC. startIntent turns either kind of row into a StartIntentBean and
 * leaves the actual opening to the caller's StartLister.
 */
package com.zenbevia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenbevia.version.WebUrl;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.StartLister;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static view helpers: sizes, keyboard, image options, analytics maps, previews.
 */
public class AbViewUtil {

    public static int dip2px(Context context, float dp) {
        // applyDimension multiplies by the display density and the cast truncates, so 10 dp at
        // density 2.75 is 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dp2Px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Screen width and height in pixels. */
    public static int[] getDeviceWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Glide options showing the given drawable while loading and on error; 0 means none. */
    public static RequestOptions getOptions(int placeholderRes) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            // One drawable serves as both placeholder and error image; the calls return the
            // options to keep, so the result is reassigned.
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        return options;
    }

    /** Event parameters carrying who sends the event. */
    public static Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        // Values are read through Tools at each call, so they reflect whatever is stored at that
        // moment.
        Tools tools = new Tools(MyAppliaction.getContext());
        map.put("Um_Key_UserID", tools.getValue("user_id"));
        map.put("Um_Key_HospitalID", tools.getValue("hospital"));
        return map;
    }

    /** As getMap, plus the signed-in user's name and hospital name. */
    public static Map<String, String> getMapSign() {
        // Starts from getMap, so both ID keys are present, then adds the two name keys.
        Map<String, String> map = getMap();
        Tools tools = new Tools(MyAppliaction.getContext());
        map.put("Um_Key_UserName", tools.getValue("name"));
        map.put("Um_Key_HospitalName", tools.getValue("hospital_name"));
        return map;
    }

    /** Hides the soft keyboard of the activity behind context (a view's context may wrap it). */
    public static void colseVirtualKeyboard(Context context) {
        Context c = context;
        // Unwraps wrapper contexts until an Activity appears. A context that is neither an
        // Activity nor wraps one ends the loop, and the method then does nothing.
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) return;
        Activity activity = (Activity) c;
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the window, so the
        // keyboard can be hidden anyway.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void openVirtualKeyboard(Activity activity, EditText editText) {
        // Making the field focusable in touch mode first lets requestFocus succeed, and the
        // keyboard is requested for that focused field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Opens the full-screen preview of one stored file. */
    public static void openExternalPreview(Fragment fragment, String fileId, int position) {
        // The two overloads differ only in whether PictureSelector is bound to a fragment or to an
        // activity.
        PictureSelector.create(fragment).themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, mediaList(fileId));
    }

    public static void openExternalPreview(Activity activity, String fileId, int position) {
        PictureSelector.create(activity).themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, mediaList(fileId));
    }

    private static List<LocalMedia> mediaList(String fileId) {
        List<LocalMedia> list = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setMediaId(fileId);
        // The preview loads the path: a bare file id is fetched from the picture address.
        media.setPath(fileId.contains("/") ? fileId : WebUrl.FULL_PIC + fileId);
        list.add(media);
        return list;
    }

    /**
     * Colours the parts of content that lie between two sign characters. With removeSign the
     * signs themselves are dropped from the text.
     */
    public static SpannableStringBuilder setTextColorIndex(Context context, String content, String sign, boolean removeSign) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (content == null) {
            return builder;
        }
        // Every marked part gets this fixed blue.
        int color = Color.parseColor("#1E88E5");
        int from = 0;
        while (true) {
            int start = content.indexOf(sign, from);
            // The closing sign is searched after the opening one, so pairs never overlap; an
            // unpaired last sign is copied as plain text.
            int end = start < 0 ? -1 : content.indexOf(sign, start + sign.length());
            if (start < 0 || end < 0) {
                builder.append(content.substring(from));
                break;
            }
            builder.append(content.substring(from, start));
            // With sign "*", "a*bc*d" gives "abcd" with "bc" coloured when removeSign is set, and
            // otherwise "a*bc*d" with "*bc*" coloured.
            String marked = removeSign ? content.substring(start + sign.length(), end)
                    : content.substring(start, end + sign.length());
            int spanStart = builder.length();
            builder.append(marked);
            builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Continues after the closing sign, so the next pair is searched in the rest of the
            // text.
            from = end + sign.length();
        }
        return builder;
    }

    /** Draws the view as it is laid out into a new bitmap. */
    public static Bitmap save(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // A view not yet laid out is measured without limits and laid out at its natural size, at
        // least 1 by 1 pixel, so it can be drawn.
        if (w <= 0 || h <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = Math.max(1, view.getMeasuredWidth());
            h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes first, so transparent parts of the view come out white in the image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Opens the tool a row belongs to: the ward-supervision tool ("WS") through startWs, any other
     * tool through startCH.
     */
    public static void startIntent(Activity activity, Object bean, StartLister lister) {
        // Returns quietly for a finishing activity, a null bean or a bean of another type, and the
        // lister is then not called.
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        StartIntentBean intentBean;
        if (bean instanceof StartIntentBean) {
            intentBean = (StartIntentBean) bean;
        } else if (bean instanceof TheUseBean) {
            TheUseBean use = (TheUseBean) bean;
            intentBean = new StartIntentBean();
            // Only the id, short name and name are copied from a TheUseBean; no other
            // StartIntentBean field is set here.
            intentBean.setToolsId(use.getToolsId());
            intentBean.setToolsShort(use.getToolsShort());
            intentBean.setToolsName(use.getToolsName());
        } else {
            return;
        }
        // The literal comes first, so a null short name goes to startCH.
        if ("WS".equals(intentBean.getToolsShort())) {
            lister.startWs(intentBean);
        } else {
            lister.startCH(intentBean);
        }
    }
}
