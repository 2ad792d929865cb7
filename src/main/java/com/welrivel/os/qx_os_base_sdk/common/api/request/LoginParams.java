package com.welrivel.os.qx_os_base_sdk.common.api.request;

import java.util.Map;

/**
 * Login-verify request; each entry of params ("data" = the channel login as JSON) is sent as a
 * form field of its own.
 */
public class LoginParams {
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
