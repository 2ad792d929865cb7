package com.welrivel.os.qx_os_base_sdk.common.components;

/**
 * 全局开关
 */
public class KSMode {

    /**
     * 是否输出日志
     */
    public static boolean SHOW_LOG = true;

    /**
     * 是否现网，由manifest的ks_online决定
     */
    public static boolean ON_LINE = true;
}
