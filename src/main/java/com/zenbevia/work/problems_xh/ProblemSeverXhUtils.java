/*
 * Sends the problem-flow (pdcaFlow), task, AI and video requests of the app. Each method builds a
 * JSON body, either by hand or by turning a bean into JSON with TaskUtils.gson, and passes it to
 * MainBizImpl.onComomReq with an endpoint path and an action code. The listener then tells the
 * replies apart by that code. Forms that carry LocalMedia attachments upload them first, one file
 * at a time, through synchronous calls. Each uploaded file's mediaId is swapped for the server
 * fileId and its state set to "2". If any file still holds a local path, the request is not sent
 * and the listener gets an error. Operator name, user id and hospital are read from the
 * MyAppliaction Tools preferences.
 */
package com.zenbevia.work.problems_xh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.BeatbackVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ProblemMapsVo;
import com.zenbevia.vo.RecordBean;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题处理管理
 */
public class ProblemSeverXhUtils {
    /**
     * Instance that getInstace hands back when the field is set.
     */
    static ProblemSeverXhUtils problemSeverUtils;

    /**
     * Returns the stored instance if there is one, otherwise a new object. The class holds no
     * per-call state, so either works the same.
     */
    public static ProblemSeverXhUtils getInstace() {
        if (problemSeverUtils == null) {
            return new ProblemSeverXhUtils();
        }
        return problemSeverUtils;
    }

    /**
     * 质量安全填报 新增
     */
    public static final int ADD_EVALUATE = 0x20002;

    /**
     * 质量安全填报 新增
     *
     * @param bean
     * @param inter
     */
    public void addPdcaFlow(ProblemDataXhVo bean, RequestInterface inter) {
        // Evaluation form: upload the attachments, stamp the operator, convert the whole bean to
        // JSON and post it to pdcaFlow/addEvaluate under ADD_EVALUATE. A JSONException is only
        // printed, so the listener hears nothing in that case.
        try {

            //检查情况附件
            if (!ListUtils.isEmpty(bean.getAttachmentList())) {
                // Uploading must come before the gson step, because the upload rewrites each
                // mediaId in place and the JSON has to carry server fileIds, not local paths. On
                // failure the method returns before the operator fields are set.
                if (!attachmentsUploaded(bean.getAttachmentList(), inter, ADD_EVALUATE)) return;
            }
            Tools tools = MyAppliaction.getTools();
            bean.setOperName(tools.getValue("name"));
            // user_id is kept as a string in preferences and sent as an int.
            bean.setOperId(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
            String json = TaskUtils.gson.toJson(bean);
            JSONObject jsonObject = new JSONObject(json);

            MainBizImpl.getInstance().onComomReq(inter, ADD_EVALUATE, jsonObject, "pdcaFlow/addEvaluate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 2.0接口数据新增
     *
     * @param bean
     * @param inter
     */
    public void addPdcaFlow(ProblemDataXhVo bean, RequestInterface inter, int type) {
        // The V2 form uses an action code chosen by the caller. It uploads the check attachments
        // and then every problem map's answer attachments. The first failing list stops the whole
        // submit.
        try {

            //检查情况附件
            if (!ListUtils.isEmpty(bean.getCheckAttachmentList())){
                if (!attachmentsUploaded(bean.getCheckAttachmentList(), inter, type)) return;
            }
            //整改上传图片
            List<ProblemMapsVo> pblemMaps = bean.getProblemMaps();
            if (!ListUtils.isEmpty(pblemMaps)) {
                // If a later map fails, the files of earlier maps are already marked uploaded in
                // the bean. A retry of the same bean therefore skips them and only sends what is
                // still local.
                for (ProblemMapsVo p : pblemMaps) {
                    if (!ListUtils.isEmpty(p.getAnswerAttachmentList())) {
                        if (!attachmentsUploaded(p.getAnswerAttachmentList(), inter, type)) return;
                    }
                }

            }

            Tools tools = MyAppliaction.getTools();
            bean.setOperName(tools.getValue("name"));
            bean.setOperId(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
            String json = TaskUtils.gson.toJson(bean);
            JSONObject jsonObject = new JSONObject(json);
            // When there are no problem maps, the key is removed, so the request carries no
            // problemMaps entry at all.
            if (ListUtils.isEmpty(bean.getProblemMaps())) {
                jsonObject.remove("problemMaps");
            }
            MainBizImpl.getInstance().onComomReq(inter, type, jsonObject, "pdcaFlow/addPdcaFlowV2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 一线整改 新增
     */
    public static final int ADD_COMPLETE = 0x20004;

    public void submitDeptCheckIndex(long taskId, List<ExecuteBean.ExecuteChindBean> bean, RequestInterface inter) {
        // Each child bean has its files uploaded, then gets taskId, recordId copied from
        // resultIds, and comId from the hospital preference. The list is sent as a JSON array to
        // taskV2/submitDeptCheckIndex. A null list sends nothing and calls no listener.
        try {
            //改善情况附件
            if (bean != null) {
                for (ExecuteBean.ExecuteChindBean b : bean) {
                    if (!ListUtils.isEmpty(b.getFilelist())) {
                        // A failed upload returns at once. Children already handled keep the
                        // taskId and ids written to them.
                        if (!attachmentsUploaded(b.getFilelist(), inter, ADD_COMPLETE)) return;
                    }
                    b.setTaskId(taskId);
                    b.setRecordId(b.getResultIds());
                    b.setComId(MyAppliaction.getTools().getValue("hospital"));
                }
                String json = TaskUtils.gson.toJson(bean);
                JSONArray jsonObject = new JSONArray(json);

                MainBizImpl.getInstance().onComomReq(inter, ADD_COMPLETE, jsonObject, "taskV2/submitDeptCheckIndex");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 一线整改 重新提交
     */
    public static final int READD_PDCAFLOW = 0x20003;

    public void reAddPdcaFlow(String operName, String postName, int wardId, long taskId, RequestInterface inter) {
        // Hand-built body: operName, postId (filled from postName), wardId, and id (from taskId).
        try {
            JSONObject object = new JSONObject();
            object.put("operName", operName);
            object.put("postId", postName);
            object.put("wardId", wardId);
            object.put("id", taskId);
            MainBizImpl.getInstance().onComomReq(inter, READD_PDCAFLOW, object, "pdcaFlow/reAddPdcaFlow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 一线整改 详情获取
     */
    public static final int GET_DETAIL_BY_ID = 0x20001;

    /**
     * 查看详情
     */
    public static final int GET_DETAIL_COMIRT = 0x10001;

    /**
     * Detail request with the fixed code GET_DETAIL_BY_ID.
     */
    public void getPdcaFlowDetail(long id, RequestInterface inter) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            MainBizImpl.getInstance().onComomReq(inter, GET_DETAIL_BY_ID, object, "pdcaFlow/getPdcaFlowDetailV2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申诉不通过时的请求方式
     */
    public static final int GET_DETAIL_BY_FALSE_ID = 0x20009;

    /**
     * Same endpoint, but the caller picks the code, such as GET_DETAIL_BY_FALSE_ID or
     * GET_DETAIL_BY_8AND9_ID. This lets several screens share the listener and still tell the
     * replies apart.
     */
    public void getPdcaFlowDetail(long id, RequestInterface inter, int action) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/getPdcaFlowDetailV2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面8和9的详情
     */
    public static final int GET_DETAIL_BY_8AND9_ID = 0x20089;

    /**
     * 修改页面三参数备注
     */
    public void modifyConfirmRemark(long id, String remark, RequestInterface inter, int action) {
        // Sends the remark as headNurseConfirmRemark for the flow id.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("headNurseConfirmRemark", remark);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/modifyConfirmRemark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 护士长继续通知
     */
    public void continueSendNoteMsg(long id, String phone, RequestInterface inter, int action) {
        // The single phone number becomes a string through concatenation and goes into a
        // one-element JSON array under continueSendPhone.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            List<String> mList = new ArrayList<>();
            mList.add("" + phone);
            object.put("continueSendPhone", new JSONArray(mList));
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/continueSendNoteMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 护士长继续通知
     */
    public void continueSendAppMsg(long id, int personId, RequestInterface inter, int action) {
        // personId is turned into text in a one-element array, so 17 is sent as ["17"]. The
        // current operator's name is added from preferences.
        JSONObject object = new JSONObject();
        List<String> mList = new ArrayList<>();
        mList.add("" + personId);
        try {
            object.put("id", id);
            object.put("continueSendPersons", new JSONArray(mList));
            object.put("operName", MyAppliaction.getTools().getValue("name"));
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/continueSendAppMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到下一进度
     */
    public void jumpToNextProgress(long id, RequestInterface inter, int action) {
        // Only the flow id is sent. The server decides which progress step comes next.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/jumpToNextProgress");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一线填报 退回上传
     */
    public void backToUploading(long id, String peosonId, RequestInterface inter, int action) {
        // operId is sent here as the string passed in, whereas addPdcaFlow sends it as an int.
        JSONObject object = new JSONObject();
        try {
            object.put("operId", peosonId);
            object.put("id", id);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/backToUploading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一线和二级复核参数
     */
    public static final int GET_DETAIL_ONE = 0x10007;

    /**
     * The operator id is sent under the key userId.
     */
    public void getUserSignatureInfo(int operId, RequestInterface inter, int action) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", operId);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/getUserSignatureInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修复申诉
     *
     * @param data
     * @param inter
     * @param action
     */
    public void beatbackByType(BeatbackVo data, RequestInterface inter, int action) {
        //改善情况附件
        try {
            // The beat attachments are uploaded before the beat-back attachments. A failure in the
            // first list skips the second list and the request.
            if (!ListUtils.isEmpty(data.getBeatAttachmentList())) {
                if (!attachmentsUploaded(data.getBeatAttachmentList(), inter, action)) return;
            }
            if (!ListUtils.isEmpty(data.getBeatBackAttachmentList())) {
                if (!attachmentsUploaded(data.getBeatBackAttachmentList(), inter, action)) return;
            }
            // Only operName is stamped here, not operId.
            data.setOperName(MyAppliaction.getTools().getValue("name"));
            String json = TaskUtils.gson.toJson(data);
            JSONObject jsonObject = new JSONObject(json);
            MainBizImpl.getInstance().onComomReq(inter, action, jsonObject, "pdcaFlow/beatbackByType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论院感，护工，护士长列表
     */
    public void getInfecUsers(long id, int wardId, RequestInterface inter, int action) {
        // Body holds the flow id and wardId.
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("wardId", wardId);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/getInfecUsers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AI相关开关
     */
    public void isCanUseAi(String objectType, String objectId, RequestInterface inter, int limitUseAiModule, int action) {
        // Parameters go under other key names: objectType becomes operUser and objectId becomes
        // comId. checkType is always 1.
        JSONObject object = new JSONObject();
        try {
            object.put("operUser", objectType);
            object.put("comId", objectId);
            object.put("checkType", 1);
            object.put("limitUseAiModule", limitUseAiModule);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "commonAi/isCanUseAi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 医疗智控参考依据
     */
    public void referenceRecord(RecordBean data, RequestInterface inter, int action) {
        // After the gson conversion, entryIds is written again as a JSONArray built from the list,
        // but only when the list has items. Otherwise the gson output is left as it is.
        try {
            String json = TaskUtils.gson.toJson(data);
            JSONObject jsonObject = new JSONObject(json);
            if (!ListUtils.isEmpty(data.getEntryIds())){
                jsonObject.put("entryIds", new JSONArray(data.getEntryIds()));
            }
            MainBizImpl.getInstance().onComomReq(inter, action, jsonObject, "commonAi/referenceRecord");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取科主任，和院感，护理部，安全生产部
     * 根据wardId找到护理部
     */
    public void listConfirmUsers(Long id, RequestInterface inter, int action) {
        // id is added only when it is non-null and above zero. A null or 0 sends an empty object
        // {}.
        JSONObject object = new JSONObject();
        try {
            if (id != null && id > 0) {
                object.put("id", id);
            }
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/listConfirmUsers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频的信息
     */
    public void onVideoRequest(Context mContext, List<String> model, RequestInterface inte, int action) {
        // The list of strings is sent as the request body, a JSON array, to vod/getVideoUrlBatch.
        JSONArray arry = null;
        try {
            arry = new JSONArray(TaskUtils.gson.toJson(model));
            MainBizImpl.getInstance().onComomReq(inte, action, arry, "vod/getVideoUrlBatch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据WardId获取责任护士
     */
    public void getReformUser(Long id, int wardId, RequestInterface inter, int action) {
        // wardId is always sent. id follows the same rule as in listConfirmUsers: only when it is
        // non-null and above zero.
        JSONObject object = new JSONObject();
        try {
            object.put("wardId", wardId);
            if (id != null && id > 0) {
                object.put("id", id);
            }
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlow/getReformUser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据流程Id发湾流加入弹框
     */
    public void ebStream(Long id, int operUser, RequestInterface inter, int action) {
        // The flow id goes under problemId, along with operUser.
        JSONObject object = new JSONObject();
        try {
            object.put("problemId", id);
            object.put("operUser", operUser);
            MainBizImpl.getInstance().onComomReq(inter, action, object, "pdcaFlowAi/ebStream");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //VOD点播获取token
    public JSONObject getToken(LocalMedia file, String title) {
        // Media already in state "2" returns null with no request. Otherwise realPath is used when
        // it is not empty, else path.
        if (file.getState().equals("2")) {
            return null;
        }
        try {
            String path = !AbStrUtil.isEmpty(file.getRealPath()) ? file.getRealPath() : file.getPath();
            // The file name is the text after the last "/": "/sdcard/a/v.mp4" gives "v.mp4". With
            // no "/", lastIndexOf gives -1, so the whole path is used.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            JSONObject object = new JSONObject();
            object.put("fileName", fileName);
            object.put("title", title);
            // A synchronous call. It returns the reply's data object, or null when data is missing
            // or any exception was logged.
            JSONObject jo = MainBizImpl.getInstance().sendSyncRequest("vod/getTokenForGk", object);
            if (jo != null && jo.has("data")) {
                JSONObject data = jo.optJSONObject("data");
                return data;
            }
        } catch (Exception e) {
            Log.e("upload", "" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 上传图片
     */
    public boolean uploadAttachments(List<LocalMedia> list) {
        // An empty or null list returns false. The loop runs over a copy-on-write copy while
        // list.set writes back into the caller's list by index.
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        boolean isUploadSuccess = false;
        List<LocalMedia> copyMedia = new CopyOnWriteArrayList<>();
        copyMedia.addAll(list);
        int i = 0;
        for (LocalMedia media : copyMedia) {
            if (!media.getMediaId().contains("/")) {
                //判断不包含'/' 一定是已上传成功的图片
                list.set(i, media);
            } else {
                // A failed upload leaves the element with its local path. attachmentsUploaded
                // checks for exactly that.
                if (uploadAttachment(media)) {
                    isUploadSuccess = true;
                    list.set(i, media);
                }
            }
            i++;
        }
        // True only if at least one file was uploaded in this pass. A list that was already fully
        // uploaded returns false.
        return isUploadSuccess;
    }

    /**
     * Uploads the list. When a file is left with its local path, the listener hears of it on the
     * main thread and false is returned, so the form is not sent without it.
     */
    private boolean attachmentsUploaded(List<LocalMedia> list, RequestInterface inter, int code) {
        // The return value is ignored because it only tells whether something was uploaded just
        // now. The mediaIds are checked instead: if every file was already uploaded, the call
        // returns false, yet no id holds "/", so the result here is true.
        uploadAttachments(list);
        for (LocalMedia media : list) {
            if (media.getMediaId().contains("/")) {
                // Only the first file still on a local path is reported. The action code lets the
                // listener match the error to the request it made.
                new Handler(Looper.getMainLooper()).post(() -> inter.onRequestErro("附件上传失败，请重试", code));
                return false;
            }
        }
        return true;
    }

    /**
     * 上传图片，失败时最多再重试一次
     */
    public boolean uploadAttachment(LocalMedia path) {
        // Trace: the first try fails, c becomes 1 and the upload is tried again. If that fails
        // too, c becomes 2, the failure is logged and false is returned. So there are at most two
        // attempts.
        boolean isUploadSuccess = doUploadFile(path);
        int c = 0;
        while (!isUploadSuccess) {
            c++;
            if (c == 2) {
                Log.d("json", "图片失败次数" + c + path.getMediaId());
                return isUploadSuccess;
            }
            isUploadSuccess = doUploadFile(path);
        }
        return isUploadSuccess;
    }

    private boolean doUploadFile(LocalMedia path) {
        // State "2" is set below after a successful upload, so such media counts as done with no
        // network call.
        if (path.getState().equals("2")) {
            return true;
        }
        String fileId = null;
        try {
            // The local path in mediaId is uploaded. Any exception, such as a network error or a
            // reply missing data, is logged and leaves fileId null, which counts as failure.
            JSONObject jo = MainBizImpl.getInstance().syncUploadPicture(path.getMediaId());
            if (jo != null && jo.has("data")) {
                JSONObject data = jo.optJSONObject("data");
                fileId = data.optString("fileId");
            }
        } catch (Exception e) {
            Log.e("upload", "" + e.getMessage());
            e.printStackTrace();
        }
        if (fileId == null) {
            return false;
        } else {
            // The server fileId replaces the path, so it no longer holds "/". The state "2" and
            // cleared date mark the media as uploaded for uploadAttachments, doUploadFile and
            // getToken.
            path.setMediaId(fileId);
            path.setState("2");
            path.setDate("");
            return true;
        }
    }

}
