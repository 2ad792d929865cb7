package com.welrivel.os.qx_os_sdk.api;

/**
 * Result of the channel init: code 0 = success, 1 = failure.
 */
public interface InitCallBack {
    void callback(int code, String msg);
}
