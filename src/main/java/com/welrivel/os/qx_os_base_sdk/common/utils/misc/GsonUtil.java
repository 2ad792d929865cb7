package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import com.google.gson.Gson;

/**
 * Gson wrapper of the base SDK.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }
}
