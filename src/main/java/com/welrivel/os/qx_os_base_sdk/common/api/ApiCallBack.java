package com.welrivel.os.qx_os_base_sdk.common.api;

/**
 * Answer of one {@link ApiManager} call, delivered once on the main thread: the parsed response,
 * or, when the request failed, null (downtime, init, questionnaire) or a response whose code is
 * {@link ApiManager#CODE_REQUEST_FAILED}.
 */
public interface ApiCallBack<T> {
    void onFinish(T t);
}
