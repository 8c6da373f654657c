/*
 * Builds JSON bodies for the checklist and questionnaire endpoints and sends each through
 * MainBizImpl.onComomReq, passing a request code and the caller's RequestInterface; the int
 * constants are those codes. Most methods build the body and send it in one step.
 * submitIndexResultForCache first runs its attachments through uploadAttachments, uploadAttachment
 * and doUploadFile, which replace each local file path with the server file id in place. It sends
 * the form only when no attachment still holds a path.
 */
package com.zenbevia.work.checklist.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistSeverUtils {
    static ChecklistSeverUtils problemSeverUtils;
    public final static int GET_INDEX_ENTRYINFO = 120;
    public final static int SETOR_REMOVEUSER_COMMONINDEX = 1305;
    public static final int SAVE_INDEX_RESULT_FOR_CACHE = 1329;
    public static final int GET_COMSUPERVISED_USERLIST = 1328;
    public static final int DELETE_INDEX_RESULT_BY_ID = 1330;
    // 获取问卷main
    public static final int GET_INDEX_BASE_ENTRYINFO = 1321;
    public static final int SUBMIT_CTX_RESULT = 1314;
    public static final int SUBMIT_ENTRY_RESULT = 1315;
    public static final int GET_POST = 1316;
    public static final int MAJOR_SUCESS = 1318;
    public static final int TITLE_SUCESS = 1319;
    public static final int SUBMIT_INDEX_RESULT_FOR_CACHE = 1320;
    public final static int GET_TOOLSTYPE_CFG_INFO = 1313;


    public static ChecklistSeverUtils getInstace() {
        if (problemSeverUtils == null) {
            return new ChecklistSeverUtils();
        }
        return problemSeverUtils;
    }

    public void getIndexEntryInfo(int toolsId, int IndexLibId, int copyResultId,
                                  int resultId, int patientId, RequestInterface iRequest){
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("toolsId", toolsId);
            resObj.put("indexLibId", IndexLibId);
            // Ids of 0 or below are put as null, which removes the key, so for resultId 0 the body
            // has no resultId at all.
            resObj.put("resultId", resultId>0 ?resultId:null);
            resObj.put("copyResultId", copyResultId>0 ?copyResultId:null);
            resObj.put("patientId",patientId>0 ?patientId:null);
            MainBizImpl.getInstance().onComomReq(iRequest,GET_INDEX_ENTRYINFO,
                    resObj, "index/getIndexEntryInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消或追加为个人常用问卷
     *
     * @param useBean
     * @param iRequest
     */
    public void setOrRemoveUserCommonIndex(TheUseBean useBean, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("toolsId", useBean.getToolsId());
            resObj.put("indexLibId", useBean.getIndexLibId());
            // isCommon 0 sends delFlag N, and any other value sends Y.
            resObj.put("delFlag", (useBean.getIsCommon() == 0) ? "N" : "Y");
            MainBizImpl.getInstance().onComomReq(iRequest,
                    SETOR_REMOVEUSER_COMMONINDEX,
                    resObj, "index/setOrRemoveUserCommonIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除历史记录
     * @param id
     * @param indexLibId
     * @param iRequest
     */

    public void deleteIndexResultById(int id, int indexLibId, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            // Both ids go as strings, so id 42 is sent as "42".
            resObj.put("id", id + "");
            resObj.put("indexLibId", indexLibId + "");
            MainBizImpl.getInstance().onComomReq(iRequest, DELETE_INDEX_RESULT_BY_ID,
                    resObj, "index/deleteIndexResultById");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *通过名称搜索问卷
     * @param iRequest
     */
    public void searchEvaIndexInfoByName(int comId, String indexName, Integer packageId, int page, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("comId", comId);
            resObj.put("indexName", indexName);
            // The package id is sent under toolsId, and a null package id leaves that key out. The
            // request is passed with code 272.
            resObj.put("toolsId", packageId);
            resObj.put("page", page);

            MainBizImpl.getInstance().onComomReq(iRequest, 272,
                    resObj, "index/searchEvaIndexInfoByName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *根据问卷结果id查找问卷基本情况
     * @param resultId
     * @param indexLibId
     * @param iRequest
     */
    public void getIndexBaseResult(int resultId, int indexLibId, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("resultId", resultId);
            resObj.put("indexLibId", indexLibId);
            MainBizImpl.getInstance().onComomReq(iRequest, GET_INDEX_BASE_ENTRYINFO,
                    resObj, "index/getIndexBaseResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取被督查用户列表
     *
     * @param comId
     * @param iRequest
     */

    public void getComSupervisedUserList(String comId, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("comId", comId);
            MainBizImpl.getInstance().onComomReq(iRequest, GET_COMSUPERVISED_USERLIST,
                    resObj, "user/getComSupervisedUserList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工具的类型和开关
     *
     * @param comId
     * @param iRequest
     */
    public void getToolsTypeCfgInfo(String comId, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("comId", comId);
            MainBizImpl.getInstance().onComomReq(iRequest, GET_TOOLSTYPE_CFG_INFO,
                    resObj, "tools/getToolsTypeCfgInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取字典列表
     *
     * @param request
     * @param iRequest
     */
    public void getJobLists(String comId, String classCode, int request, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("comId", comId);
            resObj.put("classCode", classCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent with the caller's request code even if building the body failed; the
        // body then holds whatever keys were put before the error.
        MainBizImpl.getInstance().onComomReq(iRequest, request, resObj, "common/getDictList");

    }
    /**
     * 问卷填写进行暂存和提交
     *
     * @param indexInfo
     * @param iRequest
     */
    public void submitIndexResultForCache(CtxParamsModel indexInfo, Integer isFinish, int type, RequestInterface iRequest) {
        try {
            // Uploads come first because they rewrite each attachment's media id to the server
            // file id, and the JSON built below serializes those ids.
            for (IndexEntryInfo indexEntryInfo : indexInfo.getIndexEntryInfoList()) {
                if (!ListUtils.isEmpty(indexEntryInfo.getFileObjList())) {
                    uploadAttachments(indexEntryInfo.getFileObjList());
                    // A file left with its local path was not uploaded: the listener hears of it
                    // and the questionnaire is not sent without it.
                    for (LocalMedia media : indexEntryInfo.getFileObjList()) {
                        // A media id that contains / is still a local path, so that file has no
                        // server id yet.
                        if (media.getMediaId().contains("/")) {
                            // The error is posted to the main looper, so the listener runs on the
                            // main thread whatever thread called this. Its code is the same one a
                            // send of this type would use.
                            new Handler(Looper.getMainLooper()).post(() -> iRequest.onRequestErro("附件上传失败，请重试",
                                    type == 0 ? SUBMIT_INDEX_RESULT_FOR_CACHE : SAVE_INDEX_RESULT_FOR_CACHE));
                            return;
                        }
                    }
                }
            }
            // The whole model is serialized first. Its three list fields are then replaced by
            // result-list keys built from the same lists.
            String ctxString = TaskUtils.gson.toJson(indexInfo);
            JSONObject ctxObj = new JSONObject(ctxString);

            String ctxResString = TaskUtils.gson.toJson(indexInfo.getCtxStartInputOptionList());
            JSONArray ctxResObj = new JSONArray(ctxResString);

            String entryResString = TaskUtils.gson.toJson(indexInfo.getIndexEntryInfoList());
            JSONArray entryResObj = new JSONArray(entryResString);

            // The inspector signature URL is added only when the switch is above 0 and a URL is
            // present.
            if (indexInfo.getIndexBaseInfo() != null && AbStrUtil.getNotNullInt(indexInfo.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0
                    && !AbStrUtil.isEmpty(indexInfo.getIndexBaseInfo().getInspectorSignatureUrl())) {
                ctxObj.put("inspectorSignatureUrl", indexInfo.getIndexBaseInfo().getInspectorSignatureUrl());
            }


            // Syncing the default signature needs the flag to be exactly 1 and a non-empty
            // signature.
            if (indexInfo.getIndexBaseInfo() != null && indexInfo.getIndexBaseInfo().getIsSynSignatureDefault()!=null && indexInfo.getIndexBaseInfo().getIsSynSignatureDefault()==1
                    && !AbStrUtil.isEmpty(indexInfo.getIndexBaseInfo().getUserDefaultSignature())) {
                ctxObj.put("isSynSignatureDefault", 1);
                ctxObj.put("userDefaultSignature", indexInfo.getIndexBaseInfo().getUserDefaultSignature());
            }

            ctxObj.put("ctxResultList", ctxResObj);
            ctxObj.put("entryResultList", entryResObj);

            // patientCtxResultList is present only when there are patient options.
            if (!ListUtils.isEmpty(indexInfo.getPatientCtxOptionsList())) {
                String patientResString = TaskUtils.gson.toJson(indexInfo.getPatientCtxOptionsList());
                JSONArray patientResObj = new JSONArray(patientResString);
                ctxObj.put("patientCtxResultList", patientResObj);
            }
            ctxObj.put("isFinish", isFinish);
            //移除无直接影响的属性
            ctxObj.remove("ctxStartInputOptionList");
            ctxObj.remove("indexEntryInfoList");
            ctxObj.remove("patientCtxOptionsList");

            // Type 0 sends with SUBMIT_INDEX_RESULT_FOR_CACHE (1320), and any other type sends
            // with SAVE_INDEX_RESULT_FOR_CACHE (1329); both go to the same endpoint.
            MainBizImpl.getInstance().onComomReq(iRequest,
                    type == 0 ? SUBMIT_INDEX_RESULT_FOR_CACHE : SAVE_INDEX_RESULT_FOR_CACHE,
                    ctxObj, "index/submitIndexResultForCache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取岗位字典列表
     *
     * @param request
     * @param iRequest
     */
    public void getPost(String comId, int request, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            resObj.put("comId", comId);
            // The dictionary class is fixed here, whereas in getJobLists the caller chooses it.
            resObj.put("classCode", "POST_TYPE_CONTROL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainBizImpl.getInstance().onComomReq(iRequest, request, resObj, "common/getDictListByComId");

    }
    /**
     * 获取相关考题和视频
     *
     * @param bean
     */
    public void getRecommendedStudy(String bean, int GET_RECOMMENDED_STUDY, RequestInterface iRequest) {
        JSONObject resObj = new JSONObject();
        try {
            // The string is sent unchanged under id.
            resObj.put("id", bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(iRequest, GET_RECOMMENDED_STUDY, resObj, "index/getRecommendedStudy");
    }
    /**
     * 上传图片列表
     *
     * @param list
     */
    public boolean uploadAttachments(List<LocalMedia> list) {
        // Returns true when uploadAttachment succeeded for at least one entry whose id held a
        // path. It returns false for an empty list, when no entry held a path, or when every
        // upload failed. The loop walks a snapshot and writes each element back at its own index
        // m, so order is kept. For example, a list of one server id and one local path returns
        // true after a good upload, and the second entry then holds its server id.
        if (ListUtils.isEmpty(list)) return false;
        boolean uploadSuccess = false;
        CopyOnWriteArrayList<LocalMedia> copy = new CopyOnWriteArrayList<LocalMedia>();
        copy.addAll(list);

        int m = 0;
        for (LocalMedia attachment : copy) {
            String source = attachment.getMediaId();
            if (!source.contains("/")) {
                list.set(m, attachment);
            } else if (uploadAttachment(attachment)) {
                list.set(m, attachment);
                uploadSuccess = true;
            }
            m++;
        }
        return uploadSuccess;
    }

    /**
     * doUploadFile runs at most twice. After a first failure the counter goes to 1 and it tries
     * again; a second failure sets it to 2, logs the media id and stops. The result is that of the
     * last try.
     */
    public boolean uploadAttachment(LocalMedia attachment) {
        boolean uploadOk = doUploadFile(attachment);
        int a = 0;
        // at most one retry after the first attempt
        while (!uploadOk) {
            a++;
            if (a == 2) {
                Log.d("json", "图片失败次数" + a + attachment.getMediaId());
                break;
            }
            uploadOk = doUploadFile(attachment);
        }

        return uploadOk;
    }

    /**
     * State "2" marks an attachment as already uploaded, which returns true without a request. On
     * success the media id becomes the server file id, the state becomes "2" and the date is
     * cleared. On failure the media id keeps the local path, so a retry uploads the file again.
     */
    private boolean doUploadFile(LocalMedia attachment) {
        if (attachment.getState().equals("2")) return true;
        String imgName = null;
        try {
            JSONObject obj = MainBizImpl.getInstance().syncUploadPicture(attachment.getMediaId());
            if (obj != null && obj.has("data"))

                imgName = obj.optJSONObject("data").optString("fileId");
        } catch (Exception e) {
            // A failed or thrown upload leaves imgName null, so the attachment keeps its local
            // path and false is returned.
            Log.e("upload", e.getMessage() + "");
            e.printStackTrace();
        }
        if (imgName != null) {
            attachment.setMediaId(imgName);
            attachment.setState("2");
            attachment.setDate("");
        }
        return imgName != null;
    }
}
