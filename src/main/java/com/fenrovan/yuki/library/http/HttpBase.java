/*
 * Static helpers around one shared Gson instance, reused for every call.
 */
package com.fenrovan.yuki.library.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON for the order server's requests and answers.
 */
public class HttpBase {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Null for null, empty or broken JSON.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
