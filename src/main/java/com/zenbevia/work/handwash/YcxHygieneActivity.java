package com.zenbevia.work.handwash;

import java.util.HashMap;
import java.util.Map;

/**
 * One-off observation tool home (extras "toolsId", "toolCode"): the surgical tool home's screen with its own
 * title and statistics page.
 */
public class YcxHygieneActivity extends WksxdHygieneActivity {

    @Override
    protected Map<String, String> statisticsQuery() {
        Map<String, String> map = new HashMap<>();
        map.put("ycxPage", "surgicalReport");
        return map;
    }

    @Override
    protected String getScreenTitle() {
        return "一次性观察";
    }
}
