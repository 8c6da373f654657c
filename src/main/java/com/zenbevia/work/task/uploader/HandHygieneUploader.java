/*
 * Serializes the record with TaskUtils.gson and adds the hospital id and an isYcx flag. It then
 * posts the record synchronously to the hand-wash add path. Only when the reply code is "0" does
 * it delete the local copy.
 */
package com.zenbevia.work.task.uploader;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.task.Tasker;

import org.json.JSONObject;

/** Sends a hand-hygiene record the way its form does (handHygiene/addTask). */
public class HandHygieneUploader extends BaseUploader {

    @Override
    public boolean Upload(TaskVo task) {
        try {
            JSONObject obj = new JSONObject(TaskUtils.gson.toJson(task));
            obj.put("comId", MyAppliaction.getTools().getValue("hospital"));
            // isYcx is 1 only for tool ids 400520 and 400521, and 0 for every other tool.
            obj.put("isYcx", task.getToolsId() == 400520 || task.getToolsId() == 400521 ? 1 : 0);
            JSONObject reply = MainBizImpl.getInstance().sendSyncRequest(HandWashTasksActivity.ADD_PATH, obj);
            if (!"0".equals(reply.optString("code"))) {
                return false;
            }
            // Runs only after a "0" reply. If it throws, the catch below still returns false.
            Tasker.deleteTask(task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
