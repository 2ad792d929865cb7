package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * Init answer: the SDK language to switch to (empty: keep) and the customer-service app id.
 */
public class InitResponse extends BasePostResponse {
    private String language;
    private String ks_app_id;

    public String getLanguage() {
        return language;
    }

    public String getKs_app_id() {
        return ks_app_id;
    }
}
