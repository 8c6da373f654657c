/*
 * Wraps each message-related server call in one static helper that builds a JSON body from its
 * arguments and hands it, with an endpoint path, to the MainBizImpl singleton. updateMessageStatus
 * is the only synchronous call and turns the response into a boolean. All other helpers go through
 * onComomReq, which reports back to the caller's RequestInterface under the given requestCode.
 * That lets one screen tell apart several requests whose replies all arrive through the same
 * callbacks.
 */
package com.zenbevia.acaide.message;

import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.ProblemMapsVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageServer {

    /**
     * 标记消息已读（同步请求）
     *
     * @param messageId
     */
    public static boolean updateMessageStatus(long messageId) {

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("messageId", messageId);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The call blocks until the server replies, so the caller gets the outcome directly rather
        // than through a RequestInterface callback.
        JSONObject result = MainBizImpl.getInstance().sendSyncRequest("message/readMessage", jsonobj);
        // The result is true only when the response has a code field whose string value is exactly
        // "0". A missing code or any other value, such as "1", gives false.
        if (result.has("code") && result.optString("code").equals("0")) {

            return true;
        }
        return false;
    }

    /**
     * @desc 删除消息
     */
    public static void deletMessage(RequestInterface requestInterface, int requestCode, long id) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("id", id);
            // The request is sent inside the try block, so it goes out only if the body was built
            // without a JSONException.
            MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "message/deletMessage");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 一键清空消息
     */
    public static void ignoreAllMessage(RequestInterface requestInterface, int requestCode, String msgType,String msgTags) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("msgTags", msgTags);
            jsonobj.put("msgType", msgType);
            MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "message/ignoreAllMessage");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @param msgType
     * @param tagCode  查询编码,为空时不传
     * @desc 消息列表查询
     */
    public static void getMessage(String msgType, int page, String tagCode, int requestCode, RequestInterface requestInterface) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("msgType", msgType);
            jsonobj.put("page", page);
            // In org.json, putting a null value leaves the key out. An empty or null tagCode is
            // therefore not sent at all, rather than being sent as an empty string.
            jsonobj.put("tagCode", AbStrUtil.isEmpty(tagCode) ? null : tagCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "message/getMessageList");

    }

    /**
     * 获取模件常见问题
     *
     * @param vo      环节
     * @param version 作为 isPlatform 传递
     */
    public static void getCommonProblems(ProblemMapsVo vo, int version, int requestCode, RequestInterface requestInterface) {
        JSONObject jsonobj = new JSONObject();
        try {
            // Only the first entry of answerTypeList is read, and it is cast to JobListVo. The
            // list must be non-empty, and its first element must be a JobListVo.
            jsonobj.put("answerSubType", ((JobListVo) vo.getAnswerTypeList().get(0)).getAnswerSubType()
            );
            jsonobj.put("wardId", vo.getWardId());
            jsonobj.put("isPlatform", version);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "pdcaFlow/getCommonProblems");

    }


    /**
     * 根据呈现模块编号专科编号获取常见问题/优质案例
     *
     * @param list             indexId, entryId, operId, queryType
     * @param type             页码
     * @param requestCode
     * @param requestInterface
     */
    public static void getCommonProblemAndSuggestionsByEntryId(  List<Integer>list, int type,int requestCode, RequestInterface requestInterface) {
        JSONObject jsonobj = new JSONObject();
        try {
            // The list is read by position and must hold at least four entries in the fixed order
            // indexId, entryId, operId, queryType. Index 0 is always sent as indexId, and so on.
            jsonobj.put("indexId", list.get(0));
            jsonobj.put("entryId", list.get(1));
            jsonobj.put("operId", list.get(2));
            jsonobj.put("queryType", list.get(3));
            // The type argument is sent as the page number.
            jsonobj.put("page", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "index/getCommonProblemAndSuggestionsByEntryId");

    }



    /**
     * 获取任务执行记录
     *
     * @param time     消息时间
     * @param taskType 每项任务的 唯一编码
     */
    public static void getLogByMessageInfo(long time, String taskType, int userId, int requestCode,
                                           RequestInterface requestInterface) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("time", time);
            jsonobj.put("userId", userId);
            jsonobj.put("taskType", taskType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "task/getLogByMessageInfo");

    }

    /**
     * @desc 查询待审核人员数量
     */
    public static void getUserCountByAuthorState(String comId, String userId, int requestCode,
                                                 RequestInterface requestInterface) {
        JSONObject jsonobj = new JSONObject();
        try {
            // The hospital id.
            jsonobj.put("comId", comId);
            jsonobj.put("userId", userId);

            // "2,6" covers the same two isAuth states that PersonnelReviewedActivity lists and
            // labels as pending review and modification pending review. It is sent together with
            // queryWorkState 1, so this count uses the same filter as that screen's list query.
            jsonobj.put("isAuth", "2,6");
            jsonobj.put("queryWorkState", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(requestInterface, requestCode, jsonobj, "user/getUserCountByAuthorState");

    }


}
