package com.zenbevia.acaide.sensory.server;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.vo.ComonFilterVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the quality-control centre, home tools and PDCA counters. */
public class SensoryServer {

    /** Request code of notice(): the province notice list. */
    public static final int NOTICE = 2;
    /** Request code of selectPdcaSettings(). */
    public static final int PDCA_SETTINGS = 489313;
    public static final int QC_CENTER_LIST = 0x7101;
    public static final int QC_CENTER_USER = 0x7102;
    public static final int QC_CENTER_TREE = 0x7103;

    private static JSONObject toJson(Object bean) {
        try {
            return bean == null ? new JSONObject() : new JSONObject(TaskUtils.gson.toJson(bean));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject json(String key, Object value) {
        JSONObject job = new JSONObject();
        try {
            job.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }

    private static void send(RequestInterface l, int code, JSONObject data, String path) {
        MainBizImpl.getInstance().onComomReq(l, code, data, path);
    }

    /** How many sample reports the tool has: {toolsId} on path (report/hasSummaryReportExampleCount). */
    public static void ReportExampleCount(int code, Object toolsId, RequestInterface l, String path) {
        send(l, code, json("toolsId", toolsId), path);
    }

    /** The latest province notices, `rows` of them. */
    public static void notice(int rows, RequestInterface l) {
        JSONObject job = json("page", 1);
        try {
            job.put("rows", rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(l, NOTICE, job, "notice/searchNoticeInfos");
    }

    /** The quality-control centre tree. */
    public static void findQcCenter(int code, RequestInterface l, String path) {
        send(l, code, new JSONObject(), path);
    }

    /** Hospitals under a centre; the filter bean is sent as data. */
    public static void findCompanyInfoList(int code, Object filter, RequestInterface l, String path) {
        send(l, code, toJson(filter), path);
    }

    /** One page of a centre's members; the filter bean (page, rows, name, …) is sent as data. */
    public static void getQcCenterUserType(Object filter, String path, RequestInterface l) {
        send(l, QC_CENTER_LIST, toJson(filter), path);
    }

    /** The same member list, reloaded after an edit. */
    public static void getQcCenterType(Object filter, RequestInterface l) {
        send(l, QC_CENTER_LIST, toJson(filter), "qcCenter/findOrganInfoList");
    }

    /** One centre member's profile. */
    public static void getQcCenterUserType(int userId, RequestInterface l) {
        send(l, QC_CENTER_USER, json("userId", userId), "qcCenter/getQcCenterUserInfo");
    }

    /** Stores which workbench tools the user shows: a JSON array of {toolsId, openState, toolsShort}. */
    public static void saveUserToolsSettings(int code, String settingsJson, RequestInterface l) {
        JSONArray array;
        try {
            array = new JSONArray(settingsJson);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        MainBizImpl.getInstance().onComomReq(l, code, array, "tools/saveUserToolsSettings");
    }

    /** Counts per PDCA tab (TAG_BACKLOG, TAG_IMROVING, TAG_OVERTIME, …) for the filter. */
    public static void getPdcaTabCountMap(ComonFilterVo filter, int code, RequestInterface l) {
        send(l, code, toJson(filter), "pdcaFlow/getPdcaTabCountMap");
    }

    /** The hospital's PDCA settings (reply code PDCA_SETTINGS). */
    public static void selectPdcaSettings(RequestInterface l, String comId) {
        send(l, PDCA_SETTINGS, json("comId", comId), "pdcaFlow/selectPdcaSettings");
    }

    /** Counts per problem-book state (old supervision book) for the filter. */
    public static void getTypeDataCount(ComonFilterVo filter, String comId, int code, RequestInterface l) {
        JSONObject job = toJson(filter);
        try {
            job.put("comId", comId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(l, code, job, "problem/getTypeDataCount");
    }
}
