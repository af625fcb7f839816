package com.galnelor.zeroner_pro.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers with Gson and org.json.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The int under key of a JSON object; 0 when missing or not JSON. */
    public static int getInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The boolean under key of a JSON object; false when missing or not JSON. */
    public static boolean getBoolean(String json, String key) {
        try {
            return new JSONObject(json).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }
}
