/*
 * Stand-in for the QooApp open SDK (com.qooapp.opensdk, not served): QooAppCallback.
 */
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
