package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Query which third-party accounts a user has bound.
 */
public class QueryOtherBindStatusParams {
    private String kn_user_id;

    public void setKn_user_id(String kn_user_id) {
        this.kn_user_id = kn_user_id;
    }
}
