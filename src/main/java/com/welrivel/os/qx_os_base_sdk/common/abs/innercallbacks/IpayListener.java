/*
 * Receives the channel payment outcome, success or failure, each with a message text.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

/**
 * 渠道支付结果回调
 */
public interface IpayListener {

    void onPaySuc(String msg);

    void onPayFail(String msg);
}
