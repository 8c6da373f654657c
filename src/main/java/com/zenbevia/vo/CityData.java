/*
 * Static helpers that build filter option lists, one parsed from a bundled JSON asset and one from
 * a fixed table of codes and names. Neither keeps state, and each call returns a new list.
 */
package com.zenbevia.vo;

import android.content.Context;
import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

public class CityData implements Serializable {

    /** The cities of the region list, read from the asset city.json ([{"area_name":...}]). */
    public static List<CityItem> getProviceCityList(Context context) {
        List<CityItem> list = new ArrayList<>();
        // try-with-resources closes the asset stream even if reading or parsing throws.
        try (InputStream in = context.getAssets().open("city.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Decoded as UTF-8 so non-ASCII area names come through intact.
            JSONArray arr = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < arr.length(); i++) {
                list.add(new Gson().fromJson(arr.getJSONObject(i).toString(), CityItem.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The supervision states offered by the filter: userName holds the state code, cnName its name. */
    public static List<ReformVo> getRemavoList(Context context) {
        // Each pair is a state code and its display name. The list keeps this table's order.
        String[][] states = {{"101", "待督导"}, {"102", "待确认"}, {"201", "待整改"}, {"301", "待验收"}, {"611", "已完成"}};
        List<ReformVo> list = new ArrayList<>();
        for (String[] s : states) {
            ReformVo vo = new ReformVo();
            vo.setUserName(s[0]);
            vo.setCnName(s[1]);
            list.add(vo);
        }
        return list;
    }
}
