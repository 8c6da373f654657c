package com.zenbevia.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared Gson, the current user's role tests, local-time texts, and the locally stored
 * hand-hygiene records (TaskVo).
 */
public class TaskUtils {

    public static Gson gson = new Gson();

    private static Tools tools() {
        return MyAppliaction.getTools();
    }

    private static int postId() {
        return AbStrUtil.getNotNullInt(tools().getValue("postid"));
    }

    /** The user is a part-time infection-control member (兼职). */
    public static boolean isPartTimeJob(Context context) {
        return AbStrUtil.isPostIdjz(postId());
    }

    /** Part-time member or supervisor (督导员): roles that check their own units themselves. */
    public static boolean isPartTimeJob2(Context context) {
        int p = postId();
        return AbStrUtil.isPostIdjz(p) || AbStrUtil.isPostIdddy(p);
    }

    /** The user's role is 其他 (clinical staff): their checks are practice data. */
    public static boolean isClinicalStaff() {
        return AbStrUtil.isPostQt(postId());
    }

    /** The user works in ward state (stored "wardState" is 1): checks start as self-checks. */
    public static boolean isWardState(Context context) {
        return "1".equals(tools().getValue("wardState"));
    }

    /** The unit is one of the user's own units (their ward, or one of their managed wardIds). */
    public static boolean isOtherJob(Context context, Object unitId) {
        String id = AbStrUtil.getNotNullStr(unitId);
        if (AbStrUtil.isEmpty(id)) return false;
        if (id.equals(String.valueOf(tools().getValue_int("wardId")))) return true;
        return AbStrUtil.strCompareStr(tools().getValue("wardIds").split(","), id);
    }

    /** Today as yyyy-MM-dd. */
    public static String getLoacalDate() {
        return getLoacalDate("yyyy-MM-dd");
    }

    /** Now in the given format. */
    public static String getLoacalDate(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** Now moved by the given number of days, in the given format. */
    public static String getLoacalDateForMouth(String format, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(format, Locale.CHINA).format(c.getTime());
    }

    /** Now as yyyy-MM-dd HH:mm. */
    public static String getLoaclTime() {
        return getLoacalDate("yyyy-MM-dd HH:mm");
    }

    /** The locally stored record with that task id, or null. */
    public static TaskVo onFindTaskById(Object taskId) {
        try {
            return DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext())
                    .findFirst(Selector.from(TaskVo.class).where("task_id", "=", taskId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the record's new state (status, failNum, …). */
    public static void onUpdateTaskById(TaskVo vo) {
        try {
            DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).update(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a stored hand-hygiene record in its form. Extras: "data" (the record), "taskType",
     * "toolsId", "toolsCode", "title" (its form's name), "position" (its index in the shown list), "isEdit" true.
     */
    public static void onStaractivity(Activity activity, TaskVo vo, String toolsCode, int toolsId, List<TaskVo> list) {
        if (activity == null || vo == null) return;
        int taskType = AbStrUtil.getNotNullInt(vo.getType());
        Intent intent = new Intent();
        if (toolsId == 400520) {
            intent.setClass(activity, HandWashTasksActivity.class);
        } else if (toolsId == 400521) {
            intent.setClass(activity, HandSanitizerActivity.class);
        } else if (taskType == 1) {
            intent.setClass(activity, HandWashTasksActivity.class);
        } else if (taskType == 2) {
            intent.setClass(activity, HandApplyRoomActivity.class);
        } else {
            intent.setClass(activity, HandWashTasksAllHosActivity.class);
        }
        intent.putExtra("data", vo);
        intent.putExtra("taskType", taskType);
        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolsCode", toolsCode);
        intent.putExtra("title", vo.getTitle());
        intent.putExtra("position", list == null ? -1 : list.indexOf(vo));
        intent.putExtra("isEdit", true);
        activity.startActivity(intent);
    }
}
