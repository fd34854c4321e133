/*
 * Thin typed wrapper over one private SharedPreferences file: each get returns the stored value or
 * the caller's default, and each set writes one key with apply. getInstance builds a new wrapper
 * on every call, but all wrappers open the same file, so a value set through one is read through
 * another.
 */
package com.fenrovan.yuki.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's values kept across restarts, in one SharedPreferences file.
 */
public class SharedInfoService {
    private static final String FILE_NAME = "__yuki_shared_info";
    private final SharedPreferences sp;

    private SharedInfoService(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply returns at once; reads in the same process see the new value immediately, while
        // the disk write happens later.
        sp.edit().putString(key, value).apply();
    }
}
