/*
 * Stand-in for the QooApp open SDK (com.qooapp.opensdk, not served): PaymentCallback.
 */
package com.qooapp.opensdk.common;

public interface PaymentCallback {
    void onComplete(String response);

    void onError(String error);

    void onCancel();
}
