/*
 * Stand-in for the QooApp open SDK (com.qooapp.opensdk.QooAppOpenSDK, not served): sign-in and
 * billing of the QooApp store. There is no QooApp store here, so nothing is ever paid: initialize
 * signs in a guest, restorePurchases finds nothing owned, queryProducts lists no products, purchase
 * answers unpaid (onError), consume finds no such purchase. Answers are JSON strings in the shapes
 * the callers read, delivered on the main thread.
 */
package com.qooapp.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONObject;

public class QooAppOpenSDK {

    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private QooAppOpenSDK() {
    }

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void initialize(final QooAppCallback callback, Activity activity) {
        INSTANCE.handler.post(() -> callback.onSuccess(
                "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":\"guest\",\"name\":\"Guest\"}}"));
    }

    public void restorePurchases(final QooAppCallback callback) {
        handler.post(() -> callback.onSuccess("{\"code\":0,\"message\":\"success\",\"data\":[]}"));
    }

    public void queryProducts(final QooAppCallback callback) {
        handler.post(() -> callback.onSuccess("{\"code\":0,\"message\":\"success\",\"data\":[]}"));
    }

    /** Arguments after the callback: activity, product id, order id, channel. Never paid here. */
    public void purchase(final PaymentCallback callback, Activity activity, String productId, String orderId,
                         String channel) {
        handler.post(() -> callback.onError("{\"code\":1,\"message\":"
                + JSONObject.quote("unpaid: order " + orderId + " for product " + productId + " was not paid") + "}"));
    }

    public void consume(final QooAppCallback callback, String purchaseId, String token) {
        handler.post(() -> callback.onError("{\"code\":1,\"message\":"
                + JSONObject.quote("no such purchase: " + purchaseId) + "}"));
    }

    /** No payment screen is ever open here. */
    public void closePaymentUI() {
    }
}
