package com.zenbevia.work.problems;

import android.content.Intent;
import android.view.View;

import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.work.problems_xh.ProblemHistoryXhActivity;

/**
 * PDCA history of the old version: the same list and filters as the new version, but a record
 * opens in the old record screen.
 */
public class ProblemHistoryActivity extends ProblemHistoryXhActivity {

    @Override
    public void OnItemClick(int pos, View view) {
        if (pos < 0 || pos >= dataBeanList.size()) return;
        ProblemDataVo data = new ProblemDataVo();
        data.setId((int) dataBeanList.get(pos).getId());
        Intent intent = new Intent(this, ProblemProgressAcivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
