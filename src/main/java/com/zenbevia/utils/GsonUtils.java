package com.zenbevia.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbevia.logic.TaskUtils;

import java.util.ArrayList;
import java.util.List;

/** JSON text to objects with the app's shared Gson. */
public class GsonUtils {

    /** A JSON array as a list of clazz; an empty list for empty or invalid text. */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (AbStrUtil.isEmpty(json)) return list;
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) return list;
            JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array) {
                list.add(TaskUtils.gson.fromJson(e, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A JSON object as clazz; null for empty or invalid text. */
    public static <T> T JsonToObject(String json, Class<T> clazz) {
        if (AbStrUtil.isEmpty(json)) return null;
        try {
            return TaskUtils.gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A phone number with its middle four digits masked: 13812345678 → 138****5678. */
    public static String Phone(String phone) {
        return AbStrUtil.conterPhone(phone);
    }
}
