/*
 * Builds the JSON bodies for the patient endpoints and sends each through MainBizImpl.onComomReq
 * with its own int tag, so the RequestInterface caller can tell the replies apart by tag. Apart
 * from the shared instance it keeps no state; every method builds a new JSONObject and sends a
 * request.
 */
package com.zenbevia.work.problems_xh;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientSeverUtils {

    /**
     * The tags run from 327681 to 327689, one for each request kind; callers compare against these
     * in their success and failure callbacks.
     */
    public static final int QUERY_PATIENT_LIST = 327681;
    public static final int GET_PATIENT_BY_ID = 327682;
    public static final int GET_PATIENT_BY_KEY = 327683;
    public static final int ADD_OR_EDIT_PATIENT = 327684;
    public static final int QUERY_COM_PATIENT_INDEX = 327685;
    public static final int QUERY_COMMON_PATIENT_INDEX = 327686;
    public static final int QUERY_CHECK_RECORD_BY_PATIENT = 327687;
    public static final int GET_PATIENT_FOR_EDIT = 327688;
    public static final int DELETE_PATIENT_BY_ID = 327689;

    static PatientSeverUtils patientSeverUtils;
    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static PatientSeverUtils getInstance() {
        if(patientSeverUtils == null) {
            patientSeverUtils = new PatientSeverUtils();
        }
        return patientSeverUtils;
    }


    /**
     * 获取患者列表
     *
     * @param searchType 搜索类型
     * @param keyword 搜索的关键字
     * @param page
     * @param wardId 科室id，非必传
     */
    public void queryPatientList(String searchType, String keyword, int page, String wardId, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("searchType", searchType);
            data.put("keyWord", keyword);
            data.put("page", page);
            // The ward filter is left out when wardId is null or empty.
            if (wardId != null && !wardId.isEmpty()) {
                data.put("wardId", wardId);
            }
            // The send is inside the try, so if building the body throws, no request goes out and
            // the caller gets no callback.
            MainBizImpl.getInstance().onComomReq(ri, QUERY_PATIENT_LIST, data, "patient/queryPatientList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据病历号获取患者详情
     *
     * @param patientId
     * @param ri
     */
    public void getPatientInfoByPatientId(String patientId, RequestInterface ri) {
        // The private helper is given the GET_PATIENT_BY_ID tag here.
        queryPatientInfoByPatientId(GET_PATIENT_BY_ID, patientId, ri);
    }

    /**
     * 根据Id查询患者详情（编辑页使用）
     *
     * @param id
     */
    public void getPatientInfoForEdit(String id, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same endpoint as getPatientInfoById but tag GET_PATIENT_FOR_EDIT, so the edit
        // screen's replies can be told apart from the detail screen's. Here the request is sent
        // even if the put fails.
        MainBizImpl.getInstance().onComomReq(ri, GET_PATIENT_FOR_EDIT, data, "patient/getById");
    }

    /**
     * 根据病历号获取患者详情
     *
     * @param patientId
     * @param ri
     */
    private void queryPatientInfoByPatientId(int type, String patientId, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("patientId", patientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(ri, type, data, "patient/getPatientInfoByPatientId");
    }

    /**
     * 根据ID查询
     *
     * @param id
     * @param ri
     */
    public void getPatientInfoById(String id, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(ri, GET_PATIENT_BY_KEY, data, "patient/getById");
    }

    /**
     * 添加或更新患者信息
     *
     * @param patientVo
     * @param ri
     */
    public void addOrEditInpatientInfo(String id, PatientInfoVo patientVo, String wardId, RequestInterface ri) {
        JSONObject jsonObject;
        try {
            // The body starts as the Gson form of patientVo; id and wardId are added only when
            // non-empty.
            String jsonStr = TaskUtils.gson.toJson(patientVo);
            jsonObject = new JSONObject(jsonStr);
            if (id != null && !id.isEmpty()) {
                jsonObject.put("id", id);
            }
            if (wardId != null && !wardId.isEmpty()) {
                jsonObject.put("wardId", wardId);
            }
            // Sends state "0" for a disabled patient and "1" otherwise.
            jsonObject.put("state", patientVo.isDisabled() ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, an empty object is still sent under ADD_OR_EDIT_PATIENT.
            jsonObject = new JSONObject();
        }
        MainBizImpl.getInstance().onComomReq(ri, ADD_OR_EDIT_PATIENT, jsonObject, "patient/addOrEditInpatientInfo");
    }

    /**
     * 查询机构患者索引
     * @param page
     * @param ri
     */
    public void queryComPatientIndex(String indexName, int page, RequestInterface ri) {
        queryPatientIndex(QUERY_COM_PATIENT_INDEX, "patient/queryComPatientIndex", indexName, page, ri);
    }

    /**
     * 查询我的患者索引
     * @param page
     * @param ri
     */
    public void queryCommonPatientIndex(String indexName, int page, RequestInterface ri) {
        queryPatientIndex(QUERY_COMMON_PATIENT_INDEX, "patient/queryCommonPatientIndex", indexName, page, ri);
    }

    /**
     * Shared by the organisation-wide and personal index queries, which differ only in tag and
     * path.
     */
    private void queryPatientIndex(int type, String path, String indexName, int page, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("indexName", indexName);
            data.put("page", page);
            MainBizImpl.getInstance().onComomReq(ri, type, data, path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sending rule as queryPatientList: the ward is optional, and a failed put means no
     * request is sent.
     */
    public void queryCheckRecordByPatient(String id, String searchType, String wardId, int page, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("searchType", searchType);
            if (wardId != null && !wardId.isEmpty()) {
                data.put("wardId", wardId);
            }
            data.put("page", page);
            MainBizImpl.getInstance().onComomReq(ri, QUERY_CHECK_RECORD_BY_PATIENT, data, "patient/queryCheckRecordByPaient");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deletePatientById(String id, RequestInterface ri) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            MainBizImpl.getInstance().onComomReq(ri, DELETE_PATIENT_BY_ID, data, "patient/deleteById");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
