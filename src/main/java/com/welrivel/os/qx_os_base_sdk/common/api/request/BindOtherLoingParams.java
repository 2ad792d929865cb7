package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Bind a third-party account to a user; data is the JSON {"input_token":..,"third_channel":..}.
 */
public class BindOtherLoingParams {
    private String kn_user_id;
    private String data;

    public void setKn_user_id(String kn_user_id) {
        this.kn_user_id = kn_user_id;
    }

    public void setData(String data) {
        this.data = data;
    }
}
