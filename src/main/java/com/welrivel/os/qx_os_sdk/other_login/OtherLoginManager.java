/*
 * Maps a third-party channel name to the fully qualified class name of its login implementation;
 * only "facebook" is recognized, and any other input, including null or empty, yields an empty
 * string.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.text.TextUtils;

/**
 * @Description: 三方登录管理类
 */

public class OtherLoginManager {
    /**
     * 第三方facebook渠道
     */
    public static final int TYPE_FACEBOOK = 1;

    /**
     * 第三方渠道类型
     */
    public static final String FACEBOOK = "com.welrivel.os.qx_os_sdk.other_login.FaceBook";


    /**
     * @use  解析sdk渠道
     */
    public static String parseThirdChannel(String third_channel) {
        if (TextUtils.isEmpty(third_channel)) {
            return "";
        } else {
            if (third_channel.equals("facebook")) {
                return FACEBOOK;
            }
        }
        return "";
    }

}
