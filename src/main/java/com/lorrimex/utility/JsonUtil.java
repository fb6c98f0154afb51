/*
 * Converts between plain Java collections and org.json trees, all levels deep. toJSON and wrap
 * call each other: maps become JSONObjects, Collections and Java arrays become JSONArrays, null
 * becomes JSONObject.NULL, and other values pass through. toMap, toList and unwrap reverse this,
 * turning JSONObject.NULL back into null.
 */
package com.lorrimex.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between Maps/Lists and org.json objects/arrays, all levels deep.
 */
public class JsonUtil {

    public static JSONObject toJSON(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Keys go through String.valueOf, so a null key becomes "null", and keys 1 and "1"
            // land on the same name; the later entry in iteration order overwrites the earlier
            // one.
            json.put(String.valueOf(e.getKey()), wrap(e.getValue()));
        }
        return json;
    }

    private static Object wrap(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map) {
            return toJSON((Map) value);
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(wrap(item));
            }
            return array;
        } else if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(wrap(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        // Strings, numbers, booleans and any other object are handed to JSONObject.put or
        // JSONArray.put unchanged.
        return value;
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(json.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(unwrap(array.get(i)));
        }
        return list;
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
