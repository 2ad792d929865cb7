package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Order request, built by the channel module from the game's pay params. user_id is the
 * logged-in user (user id or session id); amount is the total price.
 */
public class OrderParams {
    private String user_id;
    private String cp_order_id;
    private String product_id;
    private String product_name;
    private int amount;
    private String role_id;
    private String server_id;
    private String extension;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
