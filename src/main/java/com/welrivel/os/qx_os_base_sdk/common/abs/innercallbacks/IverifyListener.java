/*
 * Receives the server's login verification: user data as JSON on success, or a message on failure.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

/**
 * 服务器登录验证结果回调，由渠道模块调用
 */
public interface IverifyListener {

    /**
     * @param json 验证成功后的用户数据
     */
    void onVerifySuccess(String json);

    void onVerifyFailed(String msg);
}
