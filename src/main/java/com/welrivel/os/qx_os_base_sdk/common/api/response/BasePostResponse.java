package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * The {code, msg} every server answer carries; code 0 is success.
 */
public class BasePostResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg=" + msg + "}";
    }
}
