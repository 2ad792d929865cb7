package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * Login-verify answer. login_nonage 1: a minor outside the allowed play time (login_next_allow
 * names the next start); 0 with login_lave -1: no limit; 0 with login_lave >= 0: seconds left.
 */
public class LoginResponse extends BasePostResponse {
    private String user_id;
    private String kn_user_id;
    private String user_name;
    private long timestamp;
    private int login_nonage;
    private long login_lave = -1;
    private String login_next_allow;

    public String getUser_id() {
        return user_id;
    }

    public String getKn_user_id() {
        return kn_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLogin_nonage() {
        return login_nonage;
    }

    public long getLogin_lave() {
        return login_lave;
    }

    public String getLogin_next_allow() {
        return login_next_allow;
    }
}
