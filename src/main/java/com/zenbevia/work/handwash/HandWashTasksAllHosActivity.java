/*
 * All-hospital variant of the hand-wash task screen. It keeps the parent's timers and indications,
 * swaps in the all-hospital list adapter, and seeds three default people into the inherited list.
 */
package com.zenbevia.work.handwash;

import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.PlanListDb;
import com.zenbevia.work.handwash.adapter.FiveMethodsAllhosListAdapter;
import com.zenbevia.work.handwash.adapter.FiveMethodsListAdapter;
import com.zenbevia.work.handwash.bean.IndicationBean;

import java.util.List;

public class HandWashTasksAllHosActivity extends HandWashTasksActivity {

    @Override
    public String setTimers() {
        return super.setTimers();
    }

    @Override
    public List<IndicationBean> getIndications() {
        return super.getIndications();
    }


    @Override
    public FiveMethodsListAdapter getTimersAdapter(List<IndicationBean> indications) {
        return new FiveMethodsAllhosListAdapter(mcontext, indications);
    }



    @Override
    public void addDefultJob() {

        // Creates one entry for each personItem index from 0 to 2. When jobs are loaded, entries
        // 0, 1 and 2 map to the 医疗, 医技 and 工勤 jobs.
        for (int i = 0; i < 3; i++) {
            PlanListDb planListDb = new PlanListDb();
            planListDb.setPname(personItem[i]);
            if (jobList.size() > 0) {
                JobListVo jobListVo = null;
                switch (i) {
                    case 0:
                        jobListVo = getJobByJobName("医疗");
                        break;
                    case 1:
                        jobListVo = getJobByJobName("医技");
                        break;
                    case 2:
                        jobListVo = getJobByJobName("工勤");
                        break;
                }

                // Each job looked up must exist in jobList and have at least one child, and that
                // first child supplies the post nature. The hospital field holds the loop index as
                // text.
                planListDb.setHospital(i + "");
                planListDb.setPpost(jobListVo.getId());
                planListDb.setPpostName(jobListVo.getName());
                planListDb.setPostNatureId(((JobListVo) jobListVo.getChildren().get(0)).getId());
                planListDb.setPostNatureName(((JobListVo) jobListVo.getChildren().get(0)).getName());
            }
            list.add(planListDb);
        }

    }

}
