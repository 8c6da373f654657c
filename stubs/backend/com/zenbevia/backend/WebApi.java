package com.zenbevia.backend;

import com.google.gson.JsonObject;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for web screens. The pages themselves come from
 * H5Pages (GET /h5/&lt;name&gt;), the documents they download from /file/pic/&lt;id&gt;.
 */
final class WebApi {

    private WebApi() {
    }

    static void register(StandInServer s, Store store) {
        // a tool page's report was downloaded (type 3) or otherwise used: one row per use
        s.authed("report/updateTemplateStatisticsData", r -> {
            String reportId = str(r.data, "reportId");
            if (reportId.isEmpty()) throw new StandInServer.ApiError("报告不存在");
            JsonObject row = new JsonObject();
            row.addProperty("reportId", reportId);
            row.addProperty("type", num(r.data, "type"));
            row.addProperty("userId", num(r.user, "id"));
            store.insert("reportUse", row);
            return null;
        });
    }
}
