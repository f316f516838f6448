package com.garvorio.utils.json;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.Map;

public class JsonObject extends JSONObject {
    public JsonObject(){
        super();
    }

    /**
     * A nested object of another type (the parser's own, or a Gson map) comes back copied into a JsonObject.
     */
    public JsonObject getJsonObject(String key) {
        JSONObject object = this.getJSONObject(key);
        if (object == null || object instanceof JsonObject) {
            return (JsonObject)object;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.putAll(object);
        return jsonObject;
    }

    /**
     * Round-trips through JSON text so Gson returns a plain Map. Gson reads numbers as Double, so
     * 1 comes back as 1.0. A missing key gives null.
     */
    public Map getMap(String key) {
        JsonObject obj = this.getJsonObject(key);
        return obj == null ? null : new Gson().fromJson(obj.toString(), Map.class);
    }
}
