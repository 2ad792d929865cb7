package com.welrivel.os.qx_os_base_sdk.common.api.request;

import java.util.Map;

/**
 * Init request; each entry of params is sent as a form field of its own.
 */
public class InitParams {
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
