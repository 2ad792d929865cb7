/*
 * Declares the steps a payment channel implements and the listener each step answers through;
 * PayProcedure calls them in the order declared, with queryAndConsumePurchase fired just before
 * queryPurchases.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * No method here uses T; QooAppPayWay binds it to its restore-response bean.
 */
public interface PayWay<T> {

    // 初始化支付渠道
    void init(Activity activity, InitListener listener);

    // 连接客户端
    void connect(ConnectListener listener);

    // 查询并消耗未处理结束的订单
    void queryAndConsumePurchase();

    // 查询支付信息
    void queryPurchases(QueryListener listener);

    // 打开客户端支付页面
    void pay(PayListener listen);

    // 初始化监听器
    interface InitListener {
        void initSuccess();

        void initFailed(String errorStr);
    }

    // 连接监听器
    interface ConnectListener {
        void connectSuccess();

        void connectFail(String error);

        /**
         * PayProcedure's handler for this is empty, so calling it has no effect there.
         */
        void reConnect();
    }

    // 查询监听器
    interface QueryListener {
        void querySuccess();

        void queryFailed(String error);
    }

    // 支付监听器
    interface PayListener {
        void paySuccess(Bundle purchaseInfo);

        void payFailed(String error);

        void payCancel();
    }
}
