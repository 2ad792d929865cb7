package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;

/**
 * Pay parameters for a stand-alone (single player) game that has no role or server data.
 */
public class StandAloneRepository {

    /**
     * One item at the given price; the order id is made from the product id and the time.
     */
    public static NafPayParams buildDefaultPayParams(int price, String productId, String productName) {
        long now = System.currentTimeMillis();
        NafPayParams params = new NafPayParams();
        params.setOrderId(productId + "_" + now);
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productName);
        params.setBuyNum(1);
        params.setPer_price(price);
        params.setTotalPrice(price);
        params.setRatio(1);
        params.setRoleId("");
        params.setRoleName("");
        params.setServerName("");
        params.setPartyName("");
        params.setVip("");
        params.setCallBackUrl("");
        params.setExtension("");
        params.setTime(now);
        return params;
    }
}
