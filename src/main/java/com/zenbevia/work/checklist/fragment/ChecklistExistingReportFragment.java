package com.zenbevia.work.checklist.fragment;

import com.zenbevia.acaide.main.business.ExistingReportFragment;

/** The existing-reports tab of a checklist tool's home: the same list as the hand-hygiene tool's. */
public class ChecklistExistingReportFragment extends ExistingReportFragment {

    public static ChecklistExistingReportFragment newInstance(int toolsId, String toolsCode) {
        ChecklistExistingReportFragment fragment = new ChecklistExistingReportFragment();
        fragment.setArguments(toolArgs(toolsId, toolsCode));
        return fragment;
    }
}
