package com.galnelor.zeroner_pro.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON of server replies.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** The "retCode" of a reply; -1 when the text has none. */
    public static int getRetCode(String json) {
        try {
            return new JSONObject(json).optInt("retCode", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
