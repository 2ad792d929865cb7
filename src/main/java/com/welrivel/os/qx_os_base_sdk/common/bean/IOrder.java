package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * 下单接口的返回，各渠道的订单类实现它
 */
public interface IOrder {

    /**
     * 0 成功，1179 需要实名，1180 未成年人充值受限
     */
    int getCode();

    String getMsg();
}
