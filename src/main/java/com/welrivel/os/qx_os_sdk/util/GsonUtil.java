/*
 * Turns JSON text into an instance of the given class through one Gson instance shared by every
 * call.
 */
package com.welrivel.os.qx_os_sdk.util;

import com.google.gson.Gson;

/**
 * JSON to bean.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
