/*
 * Drives one payment through a PayWay as a chain of callbacks: start initializes the channel, init
 * success calls connect, connect success fires queryAndConsumePurchase and then queryPurchases,
 * and query success calls pay. A failure reported by init, connect, query or pay goes straight to
 * OnResultListener.onFail with the channel's text, so no later step runs. Pay success and cancel
 * map to onSuccess and onCancel. The Activity, PayWay and listener are set once in the constructor
 * and shared by every callback.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayProcedure {
    private Activity activity;
    private OnResultListener onResultListener;
    private PayWay payWay;

    public PayProcedure(Activity activity, PayWay payWay, OnResultListener onResultListener) {
        this.activity = activity;
        this.onResultListener = onResultListener;
        this.payWay = payWay;
    }

    // 主流程
    public void start() {
        // Each later step starts only inside the previous step's success callback, so the order
        // init, connect, query, pay holds however late the channel answers.
        payWay.init(activity, new PayWay.InitListener() {
            @Override
            public void initSuccess() {
                // 初始化成功
                connect();
            }

            @Override
            public void initFailed(String reason) {
                // 初始化失败
                onResultListener.onFail(reason);
            }
        });
    }

    // 连接支付渠道
    private void connect() {
        payWay.connect(new PayWay.ConnectListener() {
            @Override
            public void connectSuccess() {
                // 连接成功，查询消耗
                queryAndConsumePurchase();
                // queryAndConsumePurchase reports nothing back and is not awaited, so the product
                // query and payment go ahead whether or not leftover purchases were consumed.
                queryPurchases();
            }

            @Override
            public void connectFail(String reason) {
                // 连接失败，支付失败
                onResultListener.onFail(reason);
            }

            @Override
            public void reConnect() {
                //重认证
            }
        });
    }

    // 查询消耗
    private void queryAndConsumePurchase() {
        payWay.queryAndConsumePurchase();
    }

    // 查询商品信息
    private void queryPurchases() {
        payWay.queryPurchases(new PayWay.QueryListener() {
            @Override
            public void querySuccess() {
                // 查询商品成功
                pay();
            }

            @Override
            public void queryFailed(String error) {
                // 查询商品失败
                onResultListener.onFail(error);
            }
        });
    }

    // 启动支付渠道支付
    public void pay() {
        // Public as well as the last step of start; calling it directly skips init, and
        // QooAppPayWay.pay hands the SDK the Activity that only its init stores.
        payWay.pay(new PayWay.PayListener() {
            @Override
            public void paySuccess(Bundle bundle) {
                // 支付成功
                onResultListener.onSuccess(bundle);
            }

            @Override
            public void payFailed(String error) {
                // 支付失败
                onResultListener.onFail(error);
            }

            @Override
            public void payCancel() {
                // 支付取消
                onResultListener.onCancel();
            }
        });
    }

    // 支付结果回调
    public interface OnResultListener {
        void onSuccess(Bundle purchaseInfo);

        /**
         * Carries whatever reason or error text the failing step passed on, which need not be a
         * code.
         */
        void onFail(String errorCode);

        void onCancel();
    }
}
