/*
 * Holds role data for ApiManager.submitData, which sends each field under its own name next to a
 * separate type field.
 */
package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Role data upload (data types 2, 3 and 4); every field is sent as text.
 */
public class SubmitDataParams {
    /**
     * Every field is a String, even levels, balance and fighting, so values are passed as text,
     * e.g. setRole_level("35"). A field left null is left out of the body rather than sent empty.
     */
    private String user_id;
    private String role_id;
    private String role_name;
    private String role_level;
    private String server_id;
    private String server_name;
    private String vip_level;
    private String balance;
    private String guild_name;
    private String guild_id;
    private String fighting;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setGuild_name(String guild_name) {
        this.guild_name = guild_name;
    }

    public void setGuild_id(String guild_id) {
        this.guild_id = guild_id;
    }

    public void setFighting(String fighting) {
        this.fighting = fighting;
    }
}
