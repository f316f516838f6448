/*
 * Extends the fastjson array so JSON array text parses into a list of JsonObject elements.
 * parseJsonArray parses with the global parser config, runs the parser's resolve tasks and closes
 * it, then rebuilds each element through GsonUtils.getBean. getJsonObject and union cast elements,
 * so they expect that rebuilt form.
 */
package com.garvorio.utils.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.garvorio.utils.gson.GsonUtils;

public class JsonArray extends JSONArray {
    public JsonArray(){
        super();
    }

    public JsonObject getJsonObject(int index) {
        return (JsonObject)this.getJSONObject(index);
    }

    public static JsonArray parseJsonArray(String strJson) {
        if(strJson==null){
            return null;
        }
        DefaultJSONParser parser = new DefaultJSONParser(strJson, ParserConfig.getGlobalInstance());
        // 创建目标对象
        JsonArray array = new JsonArray();
        // 转换对象
        parser.parseArray(array);
        // 处理任务队列并获取最终对象结果
        parser.handleResovleTask(array);
        // 处理结束后，关闭parser对象
        parser.close();
        if (array==null) return array;
        JsonArray arrayNew = new JsonArray();
        // Each element is fetched with getJSONObject before conversion, so the input is expected
        // to be an array of objects.
        for(int i=0;i<array.size();i++){
            JSONObject object = array.getJSONObject(i);
            arrayNew.add(GsonUtils.getBean(object, JsonObject.class));
        }
        return arrayNew;
    }

    /**
     * Appends in order and keeps duplicates. The argument must be non-null and hold JsonObject
     * elements.
     */
    public void union(JsonArray array) {
        for(int i=0;i<array.size();i++){
            JsonObject object = array.getJsonObject(i);
            this.add(object);
        }
    }
}
