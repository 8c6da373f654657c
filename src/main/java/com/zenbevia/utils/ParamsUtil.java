package com.zenbevia.utils;

import java.util.Map;

public class ParamsUtil {

    /** base with the map as URL-encoded query parameters. */
    public static String getUrl(String base, Map<String, ?> params) {
        return AbStrUtil.getUrl(base, params, true);
    }
}
