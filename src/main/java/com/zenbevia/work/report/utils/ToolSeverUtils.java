package com.zenbevia.work.report.utils;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/** Calls of the tool library, tasks, units and the problem pool, sent through MainBizImpl. */
public class ToolSeverUtils {

    private static final int ROWS = 10;
    private static volatile ToolSeverUtils instance;

    public static ToolSeverUtils getInstace() {
        if (instance == null) {
            synchronized (ToolSeverUtils.class) {
                if (instance == null) instance = new ToolSeverUtils();
            }
        }
        return instance;
    }

    /** bean's fields (may be null), then the key/value pairs; collections become arrays. */
    private static JSONObject data(Object bean, Object... keyValues) {
        JSONObject job;
        try {
            job = bean == null ? new JSONObject() : new JSONObject(TaskUtils.gson.toJson(bean));
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object v = keyValues[i + 1];
                if (v instanceof Collection) v = new JSONArray(TaskUtils.gson.toJson(v));
                job.put((String) keyValues[i], v == null ? JSONObject.NULL : v);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return job;
    }

    private static void send(RequestInterface l, int code, JSONObject data, String path) {
        MainBizImpl.getInstance().onComomReq(l, code, data, path);
    }

    /** Request code of queryToolsTypePermisionListByUser's reply. */
    public static final int TOOLS_TYPE_PERMISSIONS = 6280;

    // ---- tool (checklist) library ----

    /** The tools (with their task types) the user may use; reply code TOOLS_TYPE_PERMISSIONS. */
    public static void queryToolsTypePermisionListByUser(RequestInterface l) {
        send(l, TOOLS_TYPE_PERMISSIONS, data(null), "tools/queryToolsTypePermisionListByUser");
    }

    /** Platform (isSys 1) or hospital sheets matching the label filter, one page. */
    public void searchPlatformOrCompanyIndexList(int code, Object labelFilter, Object page, RequestInterface l) {
        send(l, code, data(labelFilter, "page", page, "rows", ROWS), "index/searchPlatformOrCompanyIndexList");
    }

    public void searchPlatformOrCompanyIndexList(int code, Object page, RequestInterface l) {
        searchPlatformOrCompanyIndexList(code, null, page, l);
    }

    /** Sheets the user used lately, one page. */
    public void searchHistoryIndexListByUser(int code, Object labelFilter, Object page, RequestInterface l) {
        send(l, code, data(labelFilter, "page", page, "rows", ROWS), "index/searchHistoryIndexListByUser");
    }

    /** The user's favourite sheets, one page. */
    public void getUserCommonIndexList(int code, Object labelFilter, Object page, RequestInterface l) {
        send(l, code, data(labelFilter, "page", page, "rows", ROWS), "index/getUserCommonIndexList");
    }

    /** Sheets of a tool for the home search. */
    public void getToolIndexForIndexPage(int code, Object toolsId, String keyword, RequestInterface l) {
        send(l, code, data(null, "toolsId", toolsId, "keyword", keyword), "index/getToolIndexForIndexPage");
    }

    /** Counts a report view / share / download (type) of a report template. */
    public void updateTemplateStatisticsData(int code, Object reportId, int type, RequestInterface l) {
        send(l, code, data(null, "reportId", reportId, "type", type), "report/updateTemplateStatisticsData");
    }

    // ---- tasks ----

    /** Whether the user may do the task in the unit with that check type. */
    public void checkDoTaskPermission(Object taskId, Object wardId, Object checkType, int code, RequestInterface l) {
        send(l, code, data(null, "taskId", taskId, "wardId", wardId, "checkType", checkType), "taskV2/checkDoTaskPermission");
    }

    /** Units of the hospital's running inspection tasks. */
    public void getTaskDeptDetail(int code, String comId, Object insId, Object wardId, String name, RequestInterface l) {
        send(l, code, data(null, "comId", comId, "insId", insId, "wardId", wardId, "name", name), "task/getTaskDeptDetailV2");
    }

    /** Units with tasks in progress. */
    public void getTaskWardInfoWorking(int code, String comId, RequestInterface l) {
        send(l, code, data(null, "comId", comId), "task/getTaskWardInfoWorking");
    }

    /** A task's header: name, finishDeptCnt, totalDeptCnt, finishRate, list[]. */
    public void getTaskInfoDetail(Object taskId, Object searchTag, int code, RequestInterface l) {
        send(l, code, data(null, "taskId", taskId, "searchTag", searchTag), "taskV2/getTaskInfoDetail");
    }

    /** A task's units, one page. */
    public void getForDeptTaskDetailPage(Object toolsName, Object taskId, Object searchTag, Object page, int code, RequestInterface l) {
        send(l, code, data(null, "toolsName", toolsName, "taskId", taskId, "searchTag", searchTag, "page", page, "rows", ROWS),
                "taskV2/getForDeptTaskDetailPage");
    }

    /** A task's sheets with their progress, one page. */
    public void getCheckIndexProcess(Object taskId, Object searchTag, Object page, int code, RequestInterface l) {
        send(l, code, data(null, "taskId", taskId, "searchTag", searchTag, "page", page, "rows", ROWS), "taskV2/getCheckIndexProcess");
    }

    /** One unit's sheets within a task. */
    public void getDeptCheckIndexDetail(Object taskId, String keywords, Object wardId, Object searchTag, int code, RequestInterface l) {
        send(l, code, data(null, "taskId", taskId, "keywords", keywords, "wardId", wardId, "searchTag", searchTag),
                "taskV2/getDeptCheckIndexDetail");
    }

    /** Reminds the given units (wardIds) of a task. */
    public void sendNotifyMsgByParam(Object taskId, Object toolsId, Object indexLibId, Object wardIds, int code, RequestInterface l) {
        send(l, code, data(null, "taskId", taskId, "toolsId", toolsId, "indexLibId", indexLibId, "wardIds", wardIds),
                "taskV2/sendNotifyMsgByParam");
    }

    /** Reminds the given people (comma-separated empIds) to use a tool's sheet. */
    public void sendNotifyMsgByTool(Object toolsId, Object indexLibId, String empIds, Object type, int code, RequestInterface l) {
        send(l, code, data(null, "toolsId", toolsId, "indexLibId", indexLibId, "empIds", empIds, "type", type),
                "taskV2/sendNotifyMsgByTool");
    }

    // ---- units and people ----

    /** The hospital's branch → department → unit tree; onlyManaged limits it to the user's units. */
    public void getWardTrees(int comId, Object isAdmin, boolean onlyManaged, int code, RequestInterface l) {
        send(l, code, data(null, "comId", comId, "isAdmin", isAdmin, "onlyManaged", onlyManaged), "dept/getWardTrees");
    }

    public void getWardTrees(int comId, boolean onlyManaged, int code, RequestInterface l) {
        getWardTrees(comId, null, onlyManaged, code, l);
    }

    /** Departments with their units, one page, optionally for a role (postId). */
    public void getNewDepartMentList(Object page, String keyword, Object postId, Object type, int code, RequestInterface l) {
        send(l, code, data(null, "page", page, "keyword", keyword, "postId", postId, "type", type), "dept/getNewDepartMentList");
    }

    public void getNewDepartMentList(Object page, String keyword, Object type, int code, RequestInterface l) {
        getNewDepartMentList(page, keyword, null, type, code, l);
    }

    /** The hospital's people, one page. */
    public void getSearchUserList(Object page, String keyword, int code, RequestInterface l) {
        send(l, code, data(null, "page", page, "keyword", keyword), "user/getSearchUserList");
    }

    /** Whether the current user may certify or edit that person. */
    public void checkAuthOrModRihgt(String name, Object userId, int code, RequestInterface l) {
        send(l, code, data(null, "name", name, "userId", userId), "user/checkAuthOrModRight");
    }

    /** Asks the server to start a call with these people; true once the request is sent. */
    public boolean callIMService(Object userNames, int code, RequestInterface l) {
        send(l, code, data(null, "userNames", userNames), "im/callIMService");
        return true;
    }

    // ---- problem pool ----

    public void getProblemPoolStatisticData(Object filter, int code, RequestInterface l) {
        send(l, code, data(filter), "problemPool/getProblemPoolStatisticData");
    }

    public void searchEchartsData(Object searchType, Object filter, int code, RequestInterface l) {
        send(l, code, data(filter, "searchType", searchType), "problemPool/searchEchartsData");
    }

    public void searchMoreData(Object searchType, Object filter, int code, RequestInterface l) {
        send(l, code, data(filter, "searchType", searchType), "problemPool/searchMoreData");
    }

    public void getMoreDataByDimensionId(Object searchType, Object dimensionId, Object filter, int code, RequestInterface l) {
        send(l, code, data(filter, "searchType", searchType, "dimensionId", dimensionId), "problemPool/getMoreDataByDimensionId");
    }

    /** One page of problem rows for a dimension value (unit, answer type, …; 0 for all). */
    public void searchTableData(Object searchType, Object dimensionId, Object filter, Object page, int code, RequestInterface l) {
        send(l, code, data(filter, "searchType", searchType, "dimensionId", dimensionId, "page", page, "rows", ROWS),
                "problemPool/searchTableData");
    }

    /** Builds the export of the selected problem rows; the reply holds the file's URL. */
    public void downloadProblemTableData(Object tableData, int code, RequestInterface l) {
        send(l, code, data(tableData), "problemPool/downloadProblemTableData");
    }
}
