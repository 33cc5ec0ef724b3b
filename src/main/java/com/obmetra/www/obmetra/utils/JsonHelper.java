/*
 * Reads values out of JSON text with org.json. Failures turn into null or into whatever was
 * collected before the error, and parse errors are printed, not thrown.
 */
package com.obmetra.www.obmetra.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 解析工具
 */
public class JsonHelper {

    /**
     * 取出 json 中 key 的值的文本; 数字为其十进制文本, 对象或数组为其 JSON 文本. key 不存在或 json 无效时返回 null
     */
    public static String getValue(String json, String key) {
        if (json == null) return null;
        try {
            Object value = new JSONObject(json).opt(key);
            // JSONObject.NULL is checked so that a JSON null yields Java null rather than the text
            // "null"; {"n":5} with key "n" gives "5".
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * JSON 数组转为列表, 每个元素取出 keys 中的字段
     */
    public static List<Map<String, Object>> jsonArraytoList(String jsonArray, String[] keys) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and parsed again by jsonStringToMap. An
                // element that is not an object throws and stops the loop, and the rows already
                // added are kept.
                list.add(jsonStringToMap(array.getJSONObject(i).toString(), keys, null));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 每个 map 中 key 的值的文本
     */
    public static List<String> getMapValueToList(List<Map<String, Object>> maps, String key) {
        List<String> values = new ArrayList<String>();
        for (Map<String, Object> map : maps) {
            // String.valueOf turns a missing key into the text "null", so the result always has
            // one entry per map.
            values.add(String.valueOf(map.get(key)));
        }
        return values;
    }

    /**
     * JSON 对象中 keys 的字段放入 map (为 null 时新建)
     */
    public static Map<String, Object> jsonStringToMap(String json, String[] keys, Map<String, Object> map) {
        if (map == null) map = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            for (String key : keys) {
                // Keys absent from the object are skipped, not stored as null. Values keep their
                // org.json types, such as Integer, JSONArray or JSONObject.NULL.
                if (object.has(key)) map.put(key, object.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return map;
    }
}
