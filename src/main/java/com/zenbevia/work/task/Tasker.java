package com.zenbevia.work.task;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.vo.TaskVo;

import java.util.ArrayList;
import java.util.List;

/** The hand-hygiene records kept in the local database (not yet accepted by the server). */
public class Tasker {

    /** Every locally stored record, never null. */
    public static List<TaskVo> getAllDbTask() {
        try {
            List<TaskVo> list = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(Selector.from(TaskVo.class));
            return list == null ? new ArrayList<>() : list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Removes the stored record with the task's task_id. */
    public static void deleteTask(TaskVo task) {
        if (task == null) return;
        try {
            TaskVo saved = TaskUtils.onFindTaskById(task.getTask_id());
            if (saved != null) DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).delete(saved);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
