package com.welrivel.os.qx_os_sdk.other_login;

import java.util.HashMap;

/**
 * @Description: 第三方登录模块的回调 (初始化 + 登录结果)
 */
public interface IOthreLoginListener {

    void initSuc(String msg);

    void initFailed(String msg);

    /** values: the params the server's third-party login takes (input_token, third_channel). */
    void onLoginSuc(HashMap<String, String> values);

    void onLoginFailed(String msg);
}
