package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Unbind the third-party account of one type (1 = Facebook) from a user.
 */
public class UnBindOtherParams {
    private String kn_user_id;
    private int type;

    public UnBindOtherParams(String userId, int type) {
        this.kn_user_id = userId;
        this.type = type;
    }
}
