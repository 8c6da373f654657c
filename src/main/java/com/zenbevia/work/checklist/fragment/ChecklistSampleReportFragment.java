package com.zenbevia.work.checklist.fragment;

import com.zenbevia.acaide.main.business.SampleReportFragment;

/** The sample-report tab of a checklist tool's home: the same list as the hand-hygiene tool's. */
public class ChecklistSampleReportFragment extends SampleReportFragment {

    public static ChecklistSampleReportFragment newInstance(int toolsId, String toolsCode) {
        ChecklistSampleReportFragment fragment = new ChecklistSampleReportFragment();
        fragment.setArguments(toolArgs(toolsId, toolsCode));
        return fragment;
    }
}
