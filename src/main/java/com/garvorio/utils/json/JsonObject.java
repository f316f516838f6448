package com.garvorio.utils.json;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.Map;

public class JsonObject extends JSONObject {
    public JsonObject(){
        super();
    }

    public JsonObject getJsonObject(String key) {
        return (JsonObject)this.getJSONObject(key);
    }

    /**
     * Round-trips through JSON text so Gson returns a plain Map. Gson reads numbers as Double, so
     * 1 comes back as 1.0.
     */
    public Map getMap(String key) {
        JsonObject obj = this.getJsonObject(key);
        return new Gson().fromJson(obj.toString(), Map.class);
    }
}
