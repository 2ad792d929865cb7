package com.welrivel.os.qx_os_sdk.util;

/**
 * Reflection helper.
 */
public class RefInvoke {

    /**
     * A new instance of the named class through its no-arg constructor, or null when it can't be
     * made.
     */
    public static Object createObject(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.d("createObject " + className + " failed: " + e);
            return null;
        }
    }
}
