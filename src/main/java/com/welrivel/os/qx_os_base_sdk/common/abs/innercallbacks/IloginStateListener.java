/*
 * Receives channel login and logout outcomes; a successful login passes its parameters together
 * with an IverifyListener for the server check.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道登录、登出结果回调
 */
public interface IloginStateListener {

    /**
     * @param map            渠道登录参数，交给服务器验证
     * @param verifyListener 验证结果回调
     */
    void onLoginSuc(Map<String, String> map, IverifyListener verifyListener);

    void onLoginFailed(String errMsg);

    void onLogout(boolean result);
}
