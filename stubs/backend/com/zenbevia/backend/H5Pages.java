package com.zenbevia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's H5 pages: a plain HTML page per page name the app opens, titled from
 * seed.json's h5Titles, naming the record the query points at and showing that record as stored.
 */
final class H5Pages {

    /** Query keys that name the record a page shows, in the order they are looked for. */
    private static final String[] RECORD_KEYS = {"id", "entryTaskId", "taskId", "recordId", "entryId", "pdcaId", "comId", "userId"};

    /** The table a query key names; keys not listed here are looked up in every table. */
    private static final Map<String, String> RECORD_TABLES = Map.of(
            "entryTaskId", "task", "taskId", "task", "pdcaId", "pdca", "comId", "hospital", "userId", "user");

    static String page(Store store, String name, Map<String, String> query) {
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        JsonElement titles = store.ref("h5Titles");
        String title = titles != null && titles.getAsJsonObject().has(name)
                ? titles.getAsJsonObject().get(name).getAsString() : name;
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        String key = null;
        for (String k : RECORD_KEYS) {
            if (query.containsKey(k) && !query.get(k).isEmpty()) {
                key = k;
                break;
            }
        }
        if (key != null) {
            String id = query.get(key);
            sb.append("<p id=\"record\">记录 ").append(esc(key)).append(" = ").append(esc(id)).append("</p>");
            JsonObject row = RECORD_TABLES.containsKey(key)
                    ? store.anyById(id, RECORD_TABLES.get(key)) : store.anyById(id);
            if (row == null) {
                sb.append("<p>未找到该记录</p>");
            } else {
                sb.append("<table>");
                for (String k : row.keySet()) {
                    if (k.startsWith("pwd")) continue;
                    sb.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(str(row, k))).append("</td></tr>");
                }
                sb.append("</table>");
            }
        }
        if (!query.isEmpty()) {
            sb.append("<ul id=\"params\">");
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().toLowerCase().contains("token")) continue;
                sb.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</li>");
            }
            sb.append("</ul>");
        }
        return sb.append("</body></html>").toString();
    }

    /** A page showing the document at url by its content type: a picture shown, a PDF embedded, anything else linked by name. */
    static String preview(String url, String name, String type) {
        String src = esc(url);
        type = type == null ? "" : type;
        String shown = type.startsWith("image/") ? "<img src=\"" + src + "\" style=\"max-width:100%\">"
                : type.equals("application/pdf") ? "<embed src=\"" + src + "\" type=\"application/pdf\" width=\"100%\" height=\"600\">" : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>文件预览</title></head><body>" + shown
                + "<p><a href=\"" + src + "\">" + esc(name) + "</a></p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private H5Pages() {
    }
}
