package com.welrivel.os.qx_os_base_sdk.shell.callback;

/**
 * 回调接口
 */

public interface INafsdkListener {

    /**
     * 初始化成功回调
     * @param data 返回数据
     */
    void initSuc(String data);

    /**
     * 初始化失败回调
     * @param data 返回数据
     */
    void initFailed(String data);

    /**
     * 登录成功回调
     * @param data 返回数据
     */
    void onLoginSuc(String data);

    /**
     * 登录失败回调
     * @param data 返回数据
     */
    void onLoginFailed(String data);

    /**
     * 切换账号回调
     * @param bool 是否成功
     */
    void onLogout(boolean bool);

    /**
     * 支付成功回调
     * @param data 返回数据
     */
    void onPaySuc(String data);

    /**
     * 支付失败回调
     * @param data 返回数据
     */
    void onPayFail(String data);

    /**
     * 退出游戏
     */
    void onExit();

    /**
     * 其他回调
     * @param type 类型
     * @param data 返回数据
     */
    void onResult(int type, String data);

}
