package com.welrivel.os.qx_os_sdk.api;

import com.welrivel.os.qx_os_sdk.entry.Session;

/**
 * Result of the channel login screens.
 */
public interface LoginCallBack {
    void loginSuccess(Session session);

    void loginFail(String msg);
}
