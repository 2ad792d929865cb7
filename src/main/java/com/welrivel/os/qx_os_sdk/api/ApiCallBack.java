package com.welrivel.os.qx_os_sdk.api;

/**
 * Reply of an {@link ApiClient} request, on the main thread: the reply's text, or "" when the
 * server could not be reached.
 */
public interface ApiCallBack {
    void onFinish(String response);
}
