/*
 * Converts JSON into entities with one shared Gson instance; a fastjson JSONObject is first
 * written out as text and then parsed by Gson.
 */
package com.garvorio.utils.gson;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * JSON文本转为实体
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * JSONObject转为实体
     */
    public static <T> T getBean(JSONObject object, Class<T> clazz) {
        // Gson maps fields from the text that fastjson writes, not from the object's keys
        // directly.
        return getBean(object.toJSONString(), clazz);
    }
}
