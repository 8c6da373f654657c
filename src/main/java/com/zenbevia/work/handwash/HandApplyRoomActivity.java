/*
 * Reuses the HandWashTasksActivity hand-wash task screen and changes only the default plan rows
 * and the timer adapter. addDefultJob fills the inherited list with three preset people from
 * personItem, and getTimersAdapter shows indications through HandApplyRoomListAdapter. The
 * indication and timer overrides simply return the parent's values.
 */
package com.zenbevia.work.handwash;

import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.PlanListDb;
import com.zenbevia.work.handwash.adapter.FiveMethodsListAdapter;
import com.zenbevia.work.handwash.adapter.HandApplyRoomListAdapter;
import com.zenbevia.work.handwash.bean.IndicationBean;

import java.util.List;

public class HandApplyRoomActivity extends HandWashTasksActivity {



    @Override
    public List<IndicationBean> getIndications() {
        return super.getIndications();
    }

    @Override
    public String setTimers() {
        return super.setTimers();
    }


    @Override
    public void addDefultJob() {
        for (int i = 0; i < 3; i++) {
            PlanListDb item = new PlanListDb();
            item.setPname(personItem[i]);
            // With jobList empty, each row gets only its name. Otherwise getJobByJobName must
            // return a job that has at least one child.
            if (jobList.size() > 0) {
                JobListVo post = null;
                switch (i) {
                    // Rows 0 and 1 take the job named 护理, and row 2 takes 工勤.
                    case 0:
                    case 1:
                        post = getJobByJobName("护理");
                        break;
                    case 2:
                        post = getJobByJobName("工勤");
                        break;
                }
                // Stores the row index as text ("0", "1", "2") in the hospital field.
                item.setHospital("" + i);
                item.setPpost(post.getId());
                item.setPpostName(post.getName());
                // The post nature is always taken from the job's first child.
                item.setPostNatureId(post.getChildren().get(0).getId());
                item.setPostNatureName(post.getChildren().get(0).getName());
            }
            list.add(item);

        }
    }

    @Override
    public FiveMethodsListAdapter getTimersAdapter(List<IndicationBean> list) {
        return new HandApplyRoomListAdapter(mcontext, list);
    }


}
